/*
 * ARouter injection helper: casts the target to VideoGetAudioActivity and copies the launching
 * Intent's "path" string extra into its path field, after fetching the router's
 * SerializationService into a field.
 */
package com.eldarix.media.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoGetAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoGetAudioActivity substitute = (VideoGetAudioActivity)target;
    substitute.path = substitute.getIntent().getStringExtra("path");
  }
}

/*
 * Injects the launching intent's "json" string extra into a VideoAddAudioActivity's json field
 * when ARouter injection runs for it, after looking up ARouter's SerializationService into its own
 * field.
 */
package com.eldarix.media.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoAddAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoAddAudioActivity substitute = (VideoAddAudioActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
    
  }
}

/*
 * Copies the launch intent's extras into the activity. The serialization service is fetched first.
 * A missing "type" extra leaves type at its current value. A missing "msg" extra sets msg to null.
 */
package com.eldarix.media.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AudioFileSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AudioFileSelectActivity substitute = (AudioFileSelectActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.msg = substitute.getIntent().getStringExtra("msg");
  }
}

/*
 * Fills ConcatAudioActivity's json field from the launching intent's string extra of the same
 * name. The field is null when no such extra was sent.
 */
package com.eldarix.media.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConcatAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConcatAudioActivity substitute = (ConcatAudioActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

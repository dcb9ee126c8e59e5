/*
 * Fills a MixAudioActivity's routed fields. inject fetches the serialization service from the
 * router, casts the target and copies the intent's "json" string extra into its json field.
 */
package com.eldarix.media.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MixAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MixAudioActivity substitute = (MixAudioActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

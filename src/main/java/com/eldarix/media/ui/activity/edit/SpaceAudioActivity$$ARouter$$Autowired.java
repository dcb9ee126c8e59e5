/*
 * Copies the launching intent's "json" string extra into a SpaceAudioActivity's json field
 * whenever ARouter runs injection on that activity.
 */
package com.eldarix.media.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SpaceAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpaceAudioActivity substitute = (SpaceAudioActivity)target;
    // With no such extra this stays null, and initData then shows an error toast and closes the
    // screen.
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

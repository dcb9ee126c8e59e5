/*
 * Fills SpeedVideoActivity's json field from the string extra named "json" on the launch intent
 * when ARouter injects the activity. It also fetches ARouter's SerializationService, which this
 * injector does not use for a plain string field.
 */
package com.eldarix.media.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Generated ARouter injector that fills the activity's fields from its launch intent.
 */
public class SpeedVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpeedVideoActivity substitute = (SpeedVideoActivity)target;
    // Yields null when the extra is absent, and initData then closes the screen.
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

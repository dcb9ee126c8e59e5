/*
 * Fills SleepDetailActivity's path field from the launching intent's "path" string extra; the
 * object passed in must be that activity, or the cast fails.
 */
package com.eldarix.media.ui.activity.lib;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SleepDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SleepDetailActivity substitute = (SleepDetailActivity)target;
    // getStringExtra gives null when the extra is absent.
    substitute.path = substitute.getIntent().getStringExtra("path");
  }
}

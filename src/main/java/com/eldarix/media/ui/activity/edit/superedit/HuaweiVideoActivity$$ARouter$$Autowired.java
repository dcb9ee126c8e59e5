/*
 * ARouter injector for HuaweiVideoActivity: inject casts the target to that activity and copies
 * the "json" string extra from its intent into the json field.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HuaweiVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a HuaweiVideoActivity, or this cast throws ClassCastException.
    HuaweiVideoActivity substitute = (HuaweiVideoActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

/*
 * Fills MoreEditActivity's type field from the launching intent's "type" int extra and keeps the
 * field's current value when the extra is absent.
 */
package com.eldarix.media.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MoreEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a MoreEditActivity, because any other object makes this cast throw.
    MoreEditActivity substitute = (MoreEditActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}

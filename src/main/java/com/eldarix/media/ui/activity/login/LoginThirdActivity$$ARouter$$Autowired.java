/*
 * Sets LoginThirdActivity.type from the launching intent's int extra "type", using the field's
 * current value as the default, so a missing extra leaves it unchanged; also fetches ARouter's
 * SerializationService.
 */
package com.eldarix.media.ui.activity.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginThirdActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginThirdActivity substitute = (LoginThirdActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}

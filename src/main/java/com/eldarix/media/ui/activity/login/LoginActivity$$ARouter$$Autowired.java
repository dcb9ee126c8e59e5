/*
 * Fills LoginActivity's type field from the intent that launched it.
 */
package com.eldarix.media.ui.activity.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 注意：此类为自动生成，请勿修改此类内容
 */
public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    // When the extra is absent the field keeps its current value, which is 0 unless it was set
    // earlier.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}

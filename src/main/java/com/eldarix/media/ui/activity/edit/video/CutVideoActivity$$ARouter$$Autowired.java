/*
 * Copies the "json" string extra of a CutVideoActivity's launching intent into its json field.
 * inject casts the target, so any other type throws ClassCastException, and an absent extra leaves
 * json null.
 */
package com.eldarix.media.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CutVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CutVideoActivity substitute = (CutVideoActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

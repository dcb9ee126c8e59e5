/*
 * Injects routing arguments into an EqualizerActivity. The intent's string extra "json" is copied
 * into the activity's json field, which initView later parses; the field ends up null when the
 * extra is absent.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EqualizerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EqualizerActivity substitute = (EqualizerActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

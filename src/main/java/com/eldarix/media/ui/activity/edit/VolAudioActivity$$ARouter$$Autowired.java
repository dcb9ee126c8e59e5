/*
 * When ARouter injects a VolAudioActivity, this fills its json field from the "json" string extra
 * of the launching intent. The field is null if that extra is absent.
 */
package com.eldarix.media.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VolAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VolAudioActivity substitute = (VolAudioActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

/*
 * Router-generated injector: inject casts the target to GifVideoActivity and copies the launching
 * intent's "json" string extra into its json field, which initData later parses.
 */
package com.eldarix.media.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GifVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GifVideoActivity substitute = (GifVideoActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

/*
 * Fills the target activity's json field from the intent's "json" string extra when ARouter calls
 * inject, after first looking up the router's SerializationService; the target must be a
 * VideoWatermarkActivity for the cast to succeed.
 */
package com.eldarix.media.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoWatermarkActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoWatermarkActivity substitute = (VideoWatermarkActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

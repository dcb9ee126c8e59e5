/*
 * Fills ImageVideoActivity.json from the launching intent's "json" string extra, and does this
 * before initData parses it; a missing extra leaves the field null.
 */
package com.eldarix.media.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImageVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImageVideoActivity substitute = (ImageVideoActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

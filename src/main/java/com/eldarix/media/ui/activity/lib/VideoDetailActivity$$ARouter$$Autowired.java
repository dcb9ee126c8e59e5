/*
 * Implements ARouter's injection for VideoDetailActivity by reading the "json" string extra into
 * the package-visible field on inject. The activity's initData parses that field, so injection has
 * to come before it.
 */
package com.eldarix.media.ui.activity.lib;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Fills VideoDetailActivity.json from the "json" intent extra; it is null if the extra is absent.
 */
public class VideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoDetailActivity substitute = (VideoDetailActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

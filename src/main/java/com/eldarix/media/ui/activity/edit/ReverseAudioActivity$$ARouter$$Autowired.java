/*
 * Injector that ARouter runs for a ReverseAudioActivity: inject casts the target and copies its
 * launch extras into its @Autowired fields, here only json. It must run before initData reads
 * json, or json stays null and the activity reports a file error and finishes.
 */
package com.eldarix.media.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Called by ARouter to fill the fields of a ReverseAudioActivity from its launch intent.
 */
public class ReverseAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes inject receives the ReverseAudioActivity this injector belongs to.
    ReverseAudioActivity substitute = (ReverseAudioActivity)target;
    // Copies the "json" extra unchanged; the activity parses it itself in initData.
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}

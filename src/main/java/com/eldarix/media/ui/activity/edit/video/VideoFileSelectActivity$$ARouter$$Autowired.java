/*
 * Copies the "msg" string and "editType" int extras of the launching Intent into the matching
 * fields of a VideoFileSelectActivity when ARouter injects it.
 */
package com.eldarix.media.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoFileSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoFileSelectActivity substitute = (VideoFileSelectActivity)target;
    substitute.msg = substitute.getIntent().getStringExtra("msg");
    // If the Intent has no "editType" extra, the field keeps its current value, which is 0 unless
    // something set it earlier.
    substitute.editType = substitute.getIntent().getIntExtra("editType", substitute.editType);
  }
}

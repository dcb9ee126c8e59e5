/*
 * Copies the launching Intent's "path" string extra into RangingToneSetActivity.path when inject
 * is called. The cast means any other target type throws ClassCastException. It also fetches the
 * SerializationService from ARouter.
 */
package com.eldarix.media.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RangingToneSetActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RangingToneSetActivity substitute = (RangingToneSetActivity)target;
        substitute.path = substitute.getIntent().getStringExtra("path");
    }
}

/*
 * Analytics record whose constructor stores one fixed sdk_version entry via the inherited put.
 */
package com.huawei.hms.framework.network.grs.sdkinfo;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class SdkVersionData extends HianalyticsBaseData {
    public SdkVersionData() {

        // hms sdk version
        put("sdk_version", "6.0.8.300");

    }
}

// Stand-in for HMS framework-common's HianalyticsBaseData (outside code that cannot be had). Called members only.
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** Stands in for HMS framework-common's HianalyticsBaseData: the key/value pairs of an analytics event. */
public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        data.put(key, value);
        return this;
    }
}

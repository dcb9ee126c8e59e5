package com.huawei.hms.network.file;

/**
 * 定义资源ID <br>
 *
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int networkkit_httpdns_domain = 2131821169;
        public static final int spec_ip_0 = 2131821616;
        public static final int spec_ip_1 = 2131821617;
        public static final int spec_ip_2 = 2131821618;
        private string() {
        }
    }


    public static final class array {
        public static final int huawei_module_network_services = 2130903040;
        private array() {
        }
    }
}

// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
package com.qq.e.ads.nativ;

import com.qq.e.comm.StandIn;

public class NativeUnifiedADAppMiitInfo {
    private final String name;

    NativeUnifiedADAppMiitInfo(String name) {
        this.name = name;
    }

    public String getAppName() {
        return name;
    }

    public String getAuthorName() {
        return name + " developer";
    }

    public String getVersionName() {
        return "1.0";
    }

    public String getPermissionsUrl() {
        return page("permissions");
    }

    public String getPrivacyAgreement() {
        return page("privacy");
    }

    public String getDescriptionUrl() {
        return page("description");
    }

    private static String page(String kind) {
        return StandIn.url("/app/" + kind + ".html");
    }
}

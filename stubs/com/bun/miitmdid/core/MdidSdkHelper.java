// Stand-in for the MSA OAID SDK (com.bun.miitmdid): a plain replacement so the project's code runs; not the vendor's code.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Device identifier service. The certificate is the MSA SDK's licence, which only its vendor can
 * check: the stand-in refuses every one, so the OAID is never supported and none is given.
 */
public class MdidSdkHelper {
    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    public static void setGlobalTimeout(long millis) {
    }

    /** Answers the listener at once that the OAID is unsupported; returns 1, no certificate accepted. */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
                              IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return 1;
    }
}

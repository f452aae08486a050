// Stand-in for the MSA OAID SDK (com.bun.miitmdid): a plain replacement so the project's code runs; not the vendor's code.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Device identifier service. The id is a UUID derived from this device's ANDROID_ID (the build
 * fingerprint where there is none); it is only given once a PEM certificate has been set.
 */
public class MdidSdkHelper {
    private static volatile String cert;

    public static boolean InitCert(Context context, String pem) {
        cert = pem != null && pem.contains("-----BEGIN") ? pem : null;
        return cert != null;
    }

    public static void setGlobalTimeout(long millis) {
    }

    /** Answers the listener at once; returns 0, or 1 when no certificate was set. */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
                              IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId != null ? androidId : Build.FINGERPRINT;
        final boolean supported = cert != null;
        final String oaid = supported ? UUID.nameUUIDFromBytes(seed.getBytes()).toString() : "";
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return supported;
                }

                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return supported ? 0 : 1;
    }
}

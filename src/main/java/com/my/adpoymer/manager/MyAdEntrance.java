/*
 * Starts the ad SDK when the app launches. init records the start time and channel, initializes
 * each ad manager singleton with one shared config, and installs a process-wide crash handler and
 * activity-lifecycle tracking. On API 26 and later, while no OAID is stored yet, it also loads the
 * native library and starts the Mdid SDK to fetch and store one. Also provides a
 * personalized-recommendation switch kept in shared preferences, plus helpers that read an asset
 * file as text.
 */
package com.my.adpoymer.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.my.adpoymer.config.ActivityLifecycleTracker;
import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.util.storage.CrashHandler;
import com.my.adpoymer.util.SpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class MyAdEntrance {
    private static MyAdEntrance instance;

    public static MyAdEntrance getInstance() {
        if (instance == null) {
            instance = new MyAdEntrance();
        }
        return instance;
    }

    /**
     * Returns the asset's text, or an empty string if it cannot be opened or read.
     */
    public static String loadPemFromAssetFile(Context context, String assetsFile) {
        try {
            return getString(context.getAssets().open(assetsFile));
        } catch (IOException e) {
            return "";
        }
    }

    private static String getString(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine strips line breaks, so each line gets '\n' back; the text ends with one unless
        // the input is empty.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * 个性化推荐开关
     *
     * @param context
     * @param isAuth
     */
    public void PersonalRecommendSwitch(Context context, boolean isAuth) {
        try {
            // Stored as "switchState" in the My_AD_KEY preferences; apply writes asynchronously.
            context.getSharedPreferences("My_AD_KEY", Context.MODE_PRIVATE).edit().putBoolean("switchState", isAuth).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String lib = "msaoaidsec";
    private boolean isArchSupport = false;
    /**
     * Reads ro.product.cpu.abi by reflection on the hidden SystemProperties class; an ABI
     * containing x86 skips loading, any other loads the named library. Every failure is ignored:
     * if reflection throws first, the flag keeps its previous value, false at first, and the x86
     * text is returned.
     */
    public String loadLibrary(String archName) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            String archInfo = (String) getMethod.invoke(systemPropertiesClass, "ro.product.cpu.abi", "");
            if (archInfo.contains("x86")) {
                isArchSupport = false;
            } else {
                isArchSupport = true;
                System.loadLibrary(archName);
            }
        } catch (Throwable e) {
        }
        if (!isArchSupport) {
            return "Arch: x86\n";
        }
        return "Arch: Not x86";
    }

    /**
     * 初始化
     *
     * @param context
     * @param channel
     */
    public void init(Application context,String channel,final String authResString,final boolean isSupportApplistInstalled) {
        SpUtil.put(context, "init_time", Long.valueOf(System.currentTimeMillis()));
        // One config object, set to fetch the config each time, is shared by all five managers.
        AdConfig adConfig = new AdConfig(context).setConfigMode("config_everytime");
        InsertManager.getInstance(context).init(adConfig);
        BannerManager.getInstance(context).init(adConfig);
        NativeManager.getInstance(context).init(adConfig);
        VideoManager.getInstance(context).init(adConfig);
        ContentVideoManager.getInstance(context).init(adConfig);
        SpUtil.put(context, "appclentid", channel);
        SharedPreferences sharedPreferences = context.getSharedPreferences("My_AD_KEY", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("CHANNEL_KEY", channel).apply();
        // Replaces the process-wide default uncaught-exception handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        try {
            // The OAID lookup runs only on API 26 or later and only while none is cached, so it
            // stops once an OAID has been stored.
            if (Build.VERSION.SDK_INT >= 26) {
                String oaid = SpUtil.getString(context, "oaid");
                if ("".equals(oaid)) {
                    try {
                        // If loading the library fails, the UnsatisfiedLinkError is caught below
                        // and the whole Mdid setup is skipped.
                        System.loadLibrary(lib);
                        loadLibrary(lib);
                        try {
                            // The certificate text comes from the asset named by authResString; an
                            // Error from InitCert is printed and setup continues.
                            MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, authResString));
                        } catch (Error error) {
                            error.printStackTrace();
                        }
                        MdidSdkHelper.setGlobalTimeout(5000L);
                        MdidSdkHelper.InitSdk(context, false, true, false, false, new IIdentifierListener() {
                            @Override
                            public void onSupport(IdSupplier idSupplier) {
                                // When an OAID is supported, it is stored and the saved IMEI and
                                // MAC values are cleared.
                                if (idSupplier != null) {
                                    if (idSupplier.isSupported()) {
                                        SpUtil.put(context, "oaid", idSupplier.getOAID());
                                        SpUtil.put(context, "loc_imei", "");
                                        SpUtil.put(context, "loc_mac", "");
                                    }
                                }
                            }
                        });
                    } catch (Exception | UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs at every API level, unless an exception above skipped it.
            SpUtil.putBoolean(context, "SCREEN", false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads the Qumeng SDK implementation through RemoteLoader and records whether that worked. init
 * builds a config from a Context and hands it to initWithConfig. initWithConfig gives RemoteLoader
 * a mapping from local SDK types to implementation class names, together with this class's
 * constants. It then stores the loader's class loader and the success flag, and isReady requires
 * both.
 */
package sdk.qumeng;

import android.content.Context;

import com.qumeng.advlib.common.b;
import com.qumeng.advlib.common.d;
import com.qumeng.advlib.core.IADBrowser;
import com.qumeng.advlib.core.IInciteAd;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core._factory;
import com.qumeng.advlib.core.g;
import com.qumeng.advlib.ui.banner.Banner;

import sdk.remote.AdConfig2;
import sdk.remote.RemoteLoader;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * qumeng sdk 加载类
 * <p>
 * <br/> 此类加载sdk和初始化。
 */
public class QumengSdkLoader {

    private static String pendingKey;
    /**
     * Set only by initWithConfig, from the RemoteLoader.load result.
     */
    private static volatile boolean initialized;
    private static AtomicInteger initCounter = new AtomicInteger(0);

    public static final String SDK_NAME = "qumeng";
    public static final String VERSION = "10.424";
    public static final String CORE_VERSION = "3.459";

    static{
        // Runs once when the class loads, so these constants are in place before init is called.
        d.c = QumengSdkLoader.VERSION;
        d.d_3 = CORE_VERSION;
    }

    private volatile static ClassLoader classLoader = null;

    /**
     * 使用context初始化sdk。你可以使用ApplicationContext。 {@link Context#getApplicationContext()}
     */
    public static boolean init(final Context context){
        // Builds the config from the given context and delegates to initWithConfig, returning its
        // result.
        g config =
                new g.a().
                        a(context);
        return initWithConfig(config);
    }

    /**
     * 返回的是该sdk的version值
     * @return the ai sdk lib version.
     */
    public static String getAisdkLibVersion() {
        try {
            // Reads the static field "aisdk_lib_version" reflectively; any Throwable, or a value
            // that is not a String, yields an empty string.
            Field version_s = b.c().b(com.qumeng.advlib.core.d.class).getDeclaredField("aisdk_lib_version");
            version_s.setAccessible(true);
            Object obj = version_s.get(null);
            if (obj instanceof String) {
                return (String) obj;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     *     返回给sdk初始化是否成功
     */
    public static boolean isReady() { return classLoader != null && initialized; }

    /**
     * 初始化sdk，传入配置
     *
     * @param config  the config object
     */
    public static boolean initWithConfig(final g config){
        // load blocks until it returns; the class loader and flag below are read only afterwards.
        boolean loaded = RemoteLoader.load(config, new AdConfig2() {
            @Override
            public String getVersion() {
                return QumengSdkLoader.getAisdkLibVersion();
            }

            @Override
            public Map<Class, String> getClassMappings() {
                // LinkedHashMap keeps the put order below when RemoteLoader iterates the mappings.
                Map<Class, String> classNameMap = new LinkedHashMap<Class, String>();
                classNameMap.put(
                        _factory.class,
                        "com.qumeng.advlib.__remote__.core.ICliFactory");

                classNameMap.put(
                        Banner.class,
                        "com.qumeng.advlib.__remote__.ui.banner._imp_adbanner");

                classNameMap.put(
                        IADBrowser.class,
                        "com.qumeng.advlib.__remote__.ui.front._imp_adbrowser");

                classNameMap.put(
                        IInciteAd.class,
                        "com.qumeng.advlib.__remote__.ui.front._imp_inciteadactivity");

                classNameMap.put(
                        IMultiAdRequest.class,
                        "com.qumeng.advlib.__remote__.core.MultiAdRequest");
                classNameMap.put(
                        IMultiAdObject.class,
                        "com.qumeng.advlib.__remote__.core.MultiAdObject");

                classNameMap.put(com.qumeng.advlib.core.d.class, "com.qumeng.advlib.__remote__.__bootstrap__.LibInit");

                return classNameMap;
            }

            // These three getters each return one constant: the name gets CORE_VERSION, the token
            // SDK_NAME and the app key VERSION.
            @Override
            public String getName() {
                return QumengSdkLoader.CORE_VERSION;
            }

            @Override
            public String getToken() {
                return QumengSdkLoader.SDK_NAME;
            }

            @Override
            public String getAppKey() {
                return QumengSdkLoader.VERSION;
            }
        });
        // Both fields are assigned after load returns, whatever its result.
        classLoader = RemoteLoader.getClassLoader();
        initialized = loaded;
        return loaded;
    }

    public static ClassLoader getClassLoader() {
        return classLoader;
    }


}

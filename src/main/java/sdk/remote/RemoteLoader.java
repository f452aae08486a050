package sdk.remote;

import com.qumeng.advlib.core.g;

/**
 * Loads the SDK's remote core: a {@link DexLoader} resolves each class that
 * {@link AdConfig2#getClassMappings()} names and registers it for its interface.
 */
public class RemoteLoader {

    private static volatile DexLoader sLoader;

    /**
     * The core ships with the host app, so the loader gets no extra dex file and resolves the
     * classes through the host's class loader.
     */
    public static synchronized boolean load(g config, AdConfig2 adConfig) {
        DexLoader loader = new DexLoader("", null, null, RemoteLoader.class.getClassLoader());
        loader.injectClasses(adConfig.getClassMappings());
        sLoader = loader;
        return loader.isLoaded();
    }

    public static ClassLoader getClassLoader() {
        return sLoader;
    }
}

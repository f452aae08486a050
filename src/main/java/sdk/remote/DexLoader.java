/*
 * A DexClassLoader that, after loading a dex path, resolves mapped class names through itself and
 * registers each against a key class, recording that this pass has run.
 */
package sdk.remote;

import android.util.Base64;

import dalvik.system.DexClassLoader;

import java.util.Map;

public class DexLoader extends DexClassLoader {

    /**
     * Volatile so another thread calling isLoaded sees the write.
     */
    private volatile boolean loaded;

    public DexLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    // Resolves each mapped class name through this loader and registers it for its key class.
    public void injectClasses(Map<Class, String> redirectMap) {
        String decodedName = new String(Base64.decode("bG9hZENsYXNz", 3));
        // Failures are caught per entry, so other entries still run and loaded becomes true even
        // if all fail.
        for (Map.Entry<Class, String> dit : redirectMap.entrySet()) {
            try {
                com.qumeng.advlib.common.b.c().a(dit.getKey(), (Class) com.qumeng.advlib.common.c.a(this).a(decodedName, new Object[]{dit.getValue()}).c());
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}

package example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.interfaces.ContentVideoListener;
import com.my.adpoymer.interfaces.FloatWinListener;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.interfaces.VideoListener;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.ContentVideoManager;
import com.my.adpoymer.manager.FloatManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for one ad of each kind, as an app does, and prints every listener callback. The space ids
 * name the server stand-in's config files (stubs/server/data/config; others get default.json).
 * With -Dexample.platform=P every kind asks the space "fam-P", whose config names platform P only
 * (gdt, zxr, kuaishou, kuaishouzxr, toutiao, qumeng, qumengzxr, my).
 */
public class ExampleActivity extends Activity {
    public static final String SPLASH = space("gdt-1001");
    public static final String INSERT = space("insert-1001");
    public static final String BANNER = space("banner-1001");
    public static final String NATIVE = space("native-1001");
    public static final String VIDEO = space("video-1001");
    public static final String CONTENT = space("content-1001");
    public static final String FLOAT = space("zxr-1001");

    private static String space(String id) {
        String platform = System.getProperty("example.platform");
        return platform == null ? id : "fam-" + platform;
    }

    private SpreadAd splash;
    public ViewGroup splashBox;
    public ViewGroup bannerBox;
    public ViewGroup nativeBox;
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        splashBox = box(root, 800);
        bannerBox = box(root, 200);
        nativeBox = box(root, 600);
        setContentView(root);

        splash = new SpreadAd(this, SPLASH, splashBox, printer(SpreadListener.class, "splash", "onAdReceived"), 3000);
        InsertManager.getInstance(this).requestAd(this, INSERT, printer(InsertListener.class, "interstitial",
                "onRenderSuccess"), 1);
        BannerManager.getInstance(this).requestAd(this, BANNER, printer(BannerListener.class, "banner", "onAdReady"),
                bannerBox, 1, 0);
        NativeManager.getInstance(this).requestAd(this, NATIVE, 1, nativeBox, printer(NativeListener.class, "native",
                "OnAdViewReceived"), 360, 0);
        VideoManager.getInstance(this).request(this, VIDEO, "coins", "user-1", 1, 10, printer(VideoListener.class,
                "video", "onRewardVideoCached"));
        ContentVideoManager.getInstance(this).request(this, CONTENT, printer(ContentVideoListener.class,
                "content video", null));
        FloatManager.getInstance(this).requestAd(this, FLOAT, printer(FloatWinListener.class, "float", null));
    }

    private ViewGroup box(LinearLayout root, int height) {
        FrameLayout box = new FrameLayout(this);
        root.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return box;
    }

    /** What the app does after a callback: print the price, show the loaded interstitial and video, place native views. */
    private void next(String kind, Object[] args) {
        System.out.println("[" + kind + "] getEcpm() = " + ("splash".equals(kind) ? splash.getEcpm()
                : "interstitial".equals(kind) ? InsertManager.getInstance(this).getEcpm()
                : "banner".equals(kind) ? BannerManager.getInstance(this).getEcpm()
                : "video".equals(kind) ? VideoManager.getInstance(this).getEcpm() : NativeManager.getInstance(this).getEcpm()));
        if ("interstitial".equals(kind)) {
            InsertManager.getInstance(this).showAd();
        } else if ("video".equals(kind)) {
            VideoManager.getInstance(this).showAd();
        } else if ("native".equals(kind)) {
            for (View view : (List<? extends View>) args[0]) {
                nativeBox.addView(view);
                NativeManager.getInstance(this).NativeRender(view);
            }
        }
    }

    /** A listener of the given type that prints each call; after the call named then, runs next(kind). */
    private <T> T printer(Class<T> type, final String kind, final String then) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, final Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : kind;
                }
                System.out.println("[" + kind + "] " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                if (method.getName().equals(then)) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            next(kind, args);
                        }
                    });
                }
                return null;
            }
        }));
    }
}

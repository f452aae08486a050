package sdk.qumeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qumeng.advlib.__remote__.__bootstrap__.LibInit;
import com.qumeng.advlib.__remote__.core.ICliFactory;
import com.qumeng.advlib.__remote__.core.MultiAdObject;
import com.qumeng.advlib.__remote__.core.MultiAdRequest;
import com.qumeng.advlib.__remote__.ui.banner._imp_adbanner;
import com.qumeng.advlib.__remote__.ui.front._imp_adbrowser;
import com.qumeng.advlib.__remote__.ui.front._imp_inciteadactivity;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.common.b;
import com.qumeng.advlib.core.IADBrowser;
import com.qumeng.advlib.core.IInciteAd;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core._factory;
import com.qumeng.advlib.core.g;
import com.qumeng.advlib.ui.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.remote.DexLoader;

@RunWith(RobolectricTestRunner.class)
public class QumengSdkLoaderTest {
    @Test
    public void theSdksInitLoadsTheCoreClassForEachKeyAndItsRequestsAreOfTheRegisteredClass() {
        AiClkAdManager.getInstance().init(new g.a().a(RuntimeEnvironment.getApplication()));

        assertTrue(QumengSdkLoader.isReady());
        assertTrue(QumengSdkLoader.getClassLoader() instanceof DexLoader);
        assertEquals(ICliFactory.class, b.c().b(_factory.class));
        assertEquals(_imp_adbanner.class, b.c().b(Banner.class));
        assertEquals(_imp_adbrowser.class, b.c().b(IADBrowser.class));
        assertEquals(_imp_inciteadactivity.class, b.c().b(IInciteAd.class));
        assertEquals(MultiAdRequest.class, b.c().b(IMultiAdRequest.class));
        assertEquals(MultiAdObject.class, b.c().b(IMultiAdObject.class));
        assertEquals(LibInit.class, b.c().b(com.qumeng.advlib.core.d.class));
        assertEquals(QumengSdkLoader.CORE_VERSION, QumengSdkLoader.getAisdkLibVersion());
        assertEquals(MultiAdRequest.class, AiClkAdManager.getInstance().createAdRequest().getClass());
    }
}

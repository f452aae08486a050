package com.my.adpoymer.adapter.csj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomEventListener;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomEvents;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItemList;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CSJ mediation host's part in the tests: it creates an adapter by class name, hands it a slot
 * carrying the SDK's "config" and "prices" extras, and records what the adapter reports through
 * its call* helpers.
 */
final class CsjHost {
    final Map<String, Object[]> events = new ConcurrentHashMap<>();
    final ScoredItemList prices = new ScoredItemList();
    final AdConfig2.AdSpaceConfig config = new AdConfig2.AdSpaceConfig();

    CsjHost() {
        prices.setItems(new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    <T extends MediationCustomEvents> T create(String className) throws Exception {
        T adapter = (T) Class.forName(className).getDeclaredConstructor().newInstance();
        adapter.setEventListener(new MediationCustomEventListener() {
            @Override
            public void onEvent(String event, Object... args) {
                events.put(event, args);
            }
        });
        return adapter;
    }

    AdSlot slot(boolean withExtras) {
        MediationAdSlot.Builder mediation = new MediationAdSlot.Builder().setBidNotify(true);
        if (withExtras) {
            mediation.setExtraObject("config", config).setExtraObject("prices", prices);
        }
        return new AdSlot.Builder().setAdCount(1).setMediationAdSlot(mediation.build()).build();
    }

    /** The value of a private field: the platform's ad object an adapter keeps, or its recorded state. */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the main looper until the adapter has reported the event, and returns its arguments. */
    Object[] await(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.containsKey(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!events.containsKey(event)) {
            fail(event + " not reported; got " + events.keySet());
        }
        return events.get(event);
    }
}

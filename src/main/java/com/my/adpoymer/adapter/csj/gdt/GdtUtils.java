package com.my.adpoymer.adapter.csj.gdt;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.Map;

/**
 * Reads the GDT video duration limits (seconds) from the slot's mediation extras; 0 when absent.
 */
public class GdtUtils {

    public static int getGDTMaxVideoDuration(AdSlot adSlot) {
        return getInt(adSlot, "maxVideoDuration");
    }

    public static int getGDTMinVideoDuration(AdSlot adSlot) {
        return getInt(adSlot, "minVideoDuration");
    }

    private static int getInt(AdSlot adSlot, String key) {
        if (adSlot == null || adSlot.getMediationAdSlot() == null) {
            return 0;
        }
        Map<String, Object> extra = adSlot.getMediationAdSlot().getExtraObject();
        Object value = extra != null ? extra.get(key) : null;
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}

package com.my.adpoymer.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the loaders, adapters and views: platform ids and codes, prices, sizes and
 * the stored op config of a space.
 */
public class AdUtils {

    private static final String[] PLATFORMS = {"gdt", "zxr", "toutiao", "kuaishou", "kuaishouzxr",
            "qumeng", "qumengzxr", "jd", "jdzxr", "my"};

    /**
     * The adapter's platform id for a bid platform: render type 1 (or none) keeps the template
     * platform, any other type takes its self-render twin ("gdt" becomes "zxr", "kuaishou"
     * "kuaishouzxr").
     */
    public static String toPlatformId(String platformId, Integer type) {
        if (platformId == null || type == null || type == 1) {
            return platformId;
        }
        if ("gdt".equals(platformId)) {
            return "zxr";
        }
        if ("jd".equals(platformId) || "kuaishou".equals(platformId) || "qumeng".equals(platformId)) {
            return platformId + "zxr";
        }
        return platformId;
    }

    /**
     * The number a platform id is reported under (1 for "gdt" … 10 for "my"), 0 when unknown.
     */
    public static int getPlatformCode(String platformId) {
        for (int i = 0; i < PLATFORMS.length; i++) {
            if (PLATFORMS[i].equals(platformId)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The text handed to onAdDisplay: empty unless the op config's frequency check passed, else
     * "type_count".
     */
    public static String buildDisplayInfo(int type, boolean enabled, int count) {
        return enabled ? type + "_" + count : "";
    }

    /**
     * An eCPM text such as "123.6" as a whole price (123); 0 when it is empty or not a number.
     */
    public static int parseEcpm(String ecpm) {
        try {
            return (int) Double.parseDouble(ecpm);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The highest score of the list as a whole price, 0 for an empty list.
     */
    public static int getMaxPrice(ScoredItemList list) {
        double max = 0;
        if (list != null && list.getItems() != null) {
            for (ScoredItem item : list.getItems()) {
                if (item != null && item.getScore() > max) {
                    max = item.getScore();
                }
            }
        }
        return (int) max;
    }

    /**
     * The list's items, for callers that keep them under another element type.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getPriceList(ScoredItemList list) {
        if (list == null || list.getItems() == null) {
            return new ArrayList<>();
        }
        return (List<T>) (List<?>) list.getItems();
    }

    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The op config stored for a space under spaceId + "op_config", or null when none is stored.
     */
    public static AdStatsInfo getStatsInfo(Context context, String spaceId) {
        return JsonUtils.fromJson(SpUtil.getString(context, spaceId + "op_config"), AdStatsInfo.class);
    }

    /**
     * The entrance animation of the space's op config (its result code), 0 for none.
     */
    public static int getAnimationType(Context context, String spaceId) {
        AdStatsInfo info = getStatsInfo(context, spaceId);
        return info == null ? 0 : info.getResultCode();
    }

    /**
     * The space id as reported, "" for none.
     */
    public static String convertSpaceId(String spaceId) {
        return spaceId == null ? "" : spaceId.trim();
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

package com.my.adpoymer.util;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * The Kuaishou twin of BiddingNotifier: after setType, tells a Kuaishou ad the price it won at.
 * Type 0 is a won auction and 10 a direct (non-bidding) load; other types send nothing, since a
 * Kuaishou ad takes no loss notice here.
 */
public class KsReporter {
    private static int type = -1;

    public static void setType(int type) {
        KsReporter.type = type;
    }

    private static boolean isWin() {
        return type == 0 || type == 10;
    }

    public static void notifyBidding(KsSplashScreenAd ad, int price) {
        if (ad != null && isWin()) {
            ad.setBidEcpm(price);
        }
    }

    public static void notifyBidding(KsFeedAd ad, int price) {
        if (ad != null && isWin()) {
            ad.setBidEcpm(price);
        }
    }

    public static void notifyBidding(KsNativeAd ad, int price) {
        if (ad != null && isWin()) {
            ad.setBidEcpm(price);
        }
    }

    public static void notifyBidding(KsRewardVideoAd ad, int price) {
        if (ad != null && isWin()) {
            ad.setBidEcpm(price);
        }
    }

    public static void notifyBidding(KsInterstitialAd ad, int price) {
        if (ad != null && isWin()) {
            ad.setBidEcpm(price);
        }
    }
}

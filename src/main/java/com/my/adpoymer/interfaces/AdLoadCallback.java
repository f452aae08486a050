package com.my.adpoymer.interfaces;

import com.my.adpoymer.model.AdConfig2;

/**
 * Result of one platform's load in a bid round: its space config, price, status and message.
 */
public interface AdLoadCallback {

    void onLoadResult(AdConfig2.AdSpaceConfig adSpaceConfig, int price, int status, String message);

}

// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.core.api;

/** Takes an adapter's client-side bid result; the host (example or test) implements it. */
public interface ATBiddingListener {

    void onC2SBidResult(ATBiddingResult result);
}

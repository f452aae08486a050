// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.core.api;

/** An adapter's bid: a price with the token that the host hands back as payload when the bid wins, or a failure. */
public class ATBiddingResult {

    public final boolean isSuccess;
    public final double price;
    public final String token;
    public final String errorMsg;

    private ATBiddingResult(boolean isSuccess, double price, String token, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.token = token;
        this.errorMsg = errorMsg;
    }

    /** biddingNotice: the adapter's win/loss notice object, or null for none. */
    public static ATBiddingResult success(double price, String token, Object biddingNotice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, token, null);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, null, errorMsg);
    }
}

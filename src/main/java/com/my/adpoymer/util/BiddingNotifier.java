package com.my.adpoymer.util;

import com.qq.e.comm.pi.IBidding;

import java.util.HashMap;

public class BiddingNotifier {
    private static int type = -1;

    public static void setType(int type) {
        BiddingNotifier.type = type;
    }

    public static void notifyBidding(IBidding iBidding, double price) {
        switch (type) {
            case 0:
                HashMap<String, Object> params = new HashMap<>();
                params.put("expectCostPrice", price);
                iBidding.sendWinNotification(params);
                break;
            case 1:
            case 2:
            case 101:
            case 10001:
                HashMap<String, Object> lossParams = new HashMap<>();
                lossParams.put("winPrice", price);
                lossParams.put("lossReason", type);
                iBidding.sendLossNotification(lossParams);
                break;
            default:
                break;
        }
    }
}

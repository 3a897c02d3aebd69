// Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask. There is no Alipay client here, so no
// payment is ever made: payV2 always answers unpaid (resultStatus 6001, empty result).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Replaces the answer of payV2. Set ONLY by test code; null (the default) gives the unpaid answer. */
    public static volatile Answer testAnswer;

    public interface Answer {
        Map<String, String> payV2(String orderInfo);
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Answer answer = testAnswer;
        if (answer != null) return answer.payV2(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "未支付：本机没有支付宝客户端，没有进行付款");
        result.put("result", "");
        return result;
    }
}

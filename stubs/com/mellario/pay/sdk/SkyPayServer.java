/*
 * Plain stand-in for the pay SDK's service, which cannot be had here. Billing is not
 * rebuilt: every payment that it takes is answered unpaid (pay_status 101).
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.mellario.pay.SkyPayChecker;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SkyPayServer {
    private static final String TAG = "SkyPayServer";
    private static final SkyPayServer instance = new SkyPayServer();

    private Handler handler = null;

    public static SkyPayServer getInstance() {
        return instance;
    }

    public void init(Handler handler) {
        this.handler = handler;
    }

    // 签名参数：签名信息的各项，末尾附上含商户密码的MD5摘要
    public String getSignOrderString(SkyPaySignerInfo info) {
        String order = "merchantId=" + info.merchantId
                + "&appId=" + info.appId
                + "&appName=" + info.appName
                + "&appVersion=" + info.appVersion
                + "&payType=" + info.payType
                + "&price=" + info.price
                + "&orderId=" + info.orderId;
        return order + "&merchantSign=" + md5(order + "&key=" + info.merchantPasswd);
    }

    public int startActivityAndPay(Activity activity, String params) {
        Log.i(TAG, "pay params: " + params);
        if (!SkyPayChecker.isNetworkConnected(activity)) {
            return 1;
        }
        String price = "0";
        for (String pair : params.split("&")) {
            if (pair.startsWith("price=")) {
                price = pair.substring("price=".length());
            }
        }
        handler.sendMessage(handler.obtainMessage(1000,
                "msg_code=100&pay_status=101&pay_price=" + price));
        return 0;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

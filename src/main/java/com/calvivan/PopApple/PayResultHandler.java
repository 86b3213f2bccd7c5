/*
 * Handles payment results posted to this Handler as message 1000, whose obj is a query-style
 * string. It splits the string into key/value pairs and reads the status codes. The outcome is
 * recorded as 0 or 1 through PopApple.setPayResult and reported through PayProxyOfMore.paymore,
 * and a failure also shows a toast. PayStarter passes a new instance to SkyPayServer.init before
 * each payment, so each payment gets a fresh handler.
 */
package com.calvivan.PopApple;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.gamepark.paymore.PayProxyOfMore;

import java.util.HashMap;
import java.util.Map;

public class PayResultHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1000) {
            String payResultString = (String) msg.obj;
            Map<String, String> map = new HashMap<String, String>();
            // Splitting on either "&" or "=" gives a flat array with keys at even indices and
            // values at odd ones. For example, "msg_code=100&pay_status=102" becomes [msg_code,
            // 100, pay_status, 102], which maps msg_code to 100 and pay_status to 102. This
            // assumes no key or value itself contains "&" or "=".
            String[] parts = payResultString.split("&|=");

            // 解析返回结果，key与value交替排列
            for (int i = 0; i < parts.length; i += 2) {
                map.put(parts[i], parts[i + 1]);
            }

            /**-----------------读取返回码，MsgCode为100代表获取到了手机结果-----------------*/
            int msgCode = Integer.parseInt(map.get("msg_code"));
            // Only code 100 reaches the pay_status check. If pay_status is absent, no result is
            // set and nothing is reported.
            if (msgCode == 100) {
                /**-----------------获取返回值-----------------  */
                if (map.get("pay_status") != null) {
                    // 交易状态
                    int payStatus = Integer.parseInt(map.get("pay_status"));
                    // 交易金额
                    int payPrice = Integer.parseInt(map.get("pay_price"));
                    // 插件错误码
                    int errorCode = -1;
                    if (map.get("error_code") != null) {
                        errorCode = Integer.parseInt(map.get("error_code"));
                    }

                    /** =======================判断交易状态======================= */
                    if (payStatus == 101) {
                        // 交易失败
                        PopApple.setPayResult(0);
                        // The third paymore argument differs by outcome: 2 here, 1 on success and
                        // 3 when the plugin returned no result.
                        PayProxyOfMore.paymore(PopApple.context, 8, 2);
                        Toast.makeText(PopApple.context, PopApple.context.getString(cn.gamepark.mxixc.R.string.pay_failed), Toast.LENGTH_LONG).show();

                    } else if (payStatus == 102) {
                        // 交易成功
                        PopApple.setPayResult(1);
                        PayProxyOfMore.paymore(PopApple.context, 8, 1);

                    }
                }
            } else { // 异常状态码表示插件无法获取到手机结果
                // Failure is recorded and reported before error_code is parsed, so the 0 is set
                // even if that parse throws.
                PopApple.setPayResult(0);
                PayProxyOfMore.paymore(PopApple.context, 8, 3);

                int errorCode = Integer.parseInt(map.get("error_code"));

                Toast.makeText(PopApple.context, PopApple.context.getString(cn.gamepark.mxixc.R.string.pay_failed), Toast.LENGTH_LONG).show();

            }
        }
    }

}

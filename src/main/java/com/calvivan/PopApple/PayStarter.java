/*
 * Starts one payment. It registers a fresh PayResultHandler with the SkyPayServer singleton,
 * builds a signed parameter string from the merchant credentials and pay-point number, and
 * launches the payment activity. The real outcome arrives later in PayResultHandler. Here only a
 * nonzero return from startActivityAndPay is handled, by recording failure and showing a toast.
 * The static fields keep the latest handler, server and parameters, and each call replaces them.
 */
package com.calvivan.PopApple;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.Toast;

import cn.gamepark.mxixc.R;

import com.mellario.pay.sdk.SkyPayServer;
import com.mellario.pay.sdk.SkyPaySignerInfo;

public class PayStarter {

    /**
     * Replaced on every startPay call; it holds the handler most recently passed to init.
     */
    private static PayResultHandler payHandler = null;
    private static String payParams = null;
    private static SkyPayServer payServer = null;

    private static PackageManager packageManager = null;
    private static PackageInfo packageInfo = null;


    public static void startPay(Activity activity,
            String payMethod, String merchantPasswd, String merchantId,
            String appId, String num, String appVersion, String price, String operatName,
            String operatID, String payType, String programName, String appName) {
        // init must run before startActivityAndPay so results reach this handler. It runs even
        // when the credentials are missing and no payment is started.
        payHandler = new PayResultHandler();

        payServer = SkyPayServer.getInstance();
        // 初始化远程服务管理器
        payServer.init(payHandler);

        // Without both merchant id and password nothing is signed or launched, and no pay result
        // is set.
        if (null != merchantId && null != merchantPasswd) {
            // 订单号，取开机以来的毫秒数
            String orderId = String.valueOf(SystemClock.elapsedRealtime());

            SkyPaySignerInfo skyPaySignerInfo = new SkyPaySignerInfo();  // 签名信息
            skyPaySignerInfo.setMerchantPasswd(merchantPasswd);
            skyPaySignerInfo.setMerchantId(merchantId); // 商户Id
            skyPaySignerInfo.setAppId(appId); // appid
            skyPaySignerInfo.setAppName(appName); // appName
            skyPaySignerInfo.setAppVersion(appVersion); // appVersion

            skyPaySignerInfo.setPayType(payType); // 支付方式
            skyPaySignerInfo.setPrice(price); // price  计费点价格
            skyPaySignerInfo.setOrderId(orderId); // 订单号

            // num chooses the order description: "1" to "7" select pay_desc_p1 to pay_desc_p7, and
            // any other value keeps pay_desc_default. num must not be null, since equals is called
            // on it.
            String payPointDesc = activity.getString(R.string.pay_desc_default);
            if (num.equals("1")) {
                payPointDesc = activity.getString(R.string.pay_desc_p1);
            } else if (num.equals("2")) {
                payPointDesc = activity.getString(R.string.pay_desc_p2);
            } else if (num.equals("3")) {
                payPointDesc = activity.getString(R.string.pay_desc_p3);
            } else if (num.equals("4")) {
                payPointDesc = activity.getString(R.string.pay_desc_p4);
            } else if (num.equals("5")) {
                payPointDesc = activity.getString(R.string.pay_desc_p5);
            } else if (num.equals("6")) {
                payPointDesc = activity.getString(R.string.pay_desc_p6);
            } else if (num.equals("7")) {
                payPointDesc = activity.getString(R.string.pay_desc_p7);
            }


            /**
             * <p>计费参数：
             * <li>payMethod - 计费点方式
             * <li>systemId - 业务ID
             * <li>channelId - 业务子ID
             * <li>payPointNum - 计费点
             * <li>gameType - 业务类型
             * <li>orderDesc - 计费点名称/订单描述
             * <li>useAppUI - 是否使用插件UI
             *
             * <p>其后追加由SDK生成的签名参数
             */
            payParams = ""
                    + "payMethod=" + payMethod // 计费点方式
                    + "&systemId=" + operatName // 业务Id
                    + "&channelId=" + operatID // 业务子Id
                    + "&payPointNum=" + num // 计费点
                    + "&gameType=" + programName // 业务类型
                    + "&orderDesc=" + payPointDesc // 订单描述
                    + "&useAppUI=" + true // 是否使用插件UI
                    + "&" + payServer.getSignOrderString(skyPaySignerInfo);
            // The SDK-generated signed fields follow the fixed fields after a final "&". For num
            // "3" the string contains "&payPointNum=3". A return of 0 means the launch was
            // accepted, and any other value is treated as an immediate failure.
            int ret = payServer.startActivityAndPay(activity, payParams);
            if (ret != 0) {
                PopApple.setPayResult(0);
                Toast.makeText(activity, activity.getString(R.string.pay_failed), Toast.LENGTH_LONG).show();

            }
        }
    }

}

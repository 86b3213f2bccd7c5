/*
 * Runs the game's pay flow under Robolectric. Each test creates the activity and resets the stored
 * result to -1, so an untouched value shows. It then either starts a payment through PayStarter or
 * hands a result string straight to PayResultHandler. Finally it checks the stored result, the
 * latest toast and the logs of PayProxyOfMore and SkyPayServer.
 */
package com.calvivan.PopApple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.gamepark.mxixc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private PopApple activity;

    @Before
    public void openGame() {
        activity = Robolectric.setupActivity(PopApple.class);
        PopApple.setPayResult(-1);
    }

    private void startPay(String num) {
        PayStarter.startPay(activity, "3", "passwd", "7000001", "300001", num, "1.0", "100",
                "popapple", "1", "1", "game", "PopApple");
        // Runs the tasks queued on the main looper, so a posted pay answer is handled before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void handle(String result) {
        // Uses the same what value, 1000, that SkyPayServer posts its answers with.
        new PayResultHandler().handleMessage(Message.obtain(null, 1000, result));
    }

    @Test
    public void startPayIsAnsweredUnpaidThroughTheHandler() {
        // SkyPayServer answers pay_status 101 here. The test expects that to end as result 0, a
        // failure toast and a report with result 2. Num 2 should choose the pay_desc_p2 order
        // description.
        startPay("2");
        assertEquals(0, PopApple.getPayResult());
        assertEquals(activity.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("PayProxyOfMore", "channel=8 result=2"));
        assertTrue(logged("SkyPayServer", "orderDesc=" + activity.getString(R.string.pay_desc_p2) + "&"));
    }

    @Test
    public void startPayWithoutNetworkFailsAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, SkyPayServer returns 1 before posting anything, so no report is
        // logged. The result is still 0 with the failure toast, and num 9 falls back to
        // pay_desc_default.
        startPay("9");
        assertEquals(0, PopApple.getPayResult());
        assertEquals(activity.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("PayProxyOfMore").isEmpty());
        assertTrue(logged("SkyPayServer", "orderDesc=" + activity.getString(R.string.pay_desc_default) + "&"));
    }

    @Test
    public void paidResultIsKept() {
        // msg_code 100 with pay_status 102 must count as paid: result 1, a report with result 1,
        // and no toast at all.
        handle("msg_code=100&pay_status=102&pay_price=100");
        assertEquals(1, PopApple.getPayResult());
        assertTrue(logged("PayProxyOfMore", "channel=8 result=1"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pluginErrorIsUnpaid() {
        handle("msg_code=200&error_code=5");
        assertEquals(0, PopApple.getPayResult());
        assertTrue(logged("PayProxyOfMore", "channel=8 result=3"));
        assertEquals(activity.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
    }
}

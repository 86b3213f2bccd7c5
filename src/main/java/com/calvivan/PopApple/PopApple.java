/*
 * Keeps the created activity in a static context and the last pay result, which other code sets
 * and reads through static methods.
 */
package com.calvivan.PopApple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class PopApple extends Activity {

    /**
     * Null until onCreate runs; a later instance overwrites it.
     */
    public static Context context = null;
    // 最近一次支付结果：1 成功，0 失败
    private static int payResult = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public static void setPayResult(int result) {
        payResult = result;
    }

    public static int getPayResult() {
        return payResult;
    }
}

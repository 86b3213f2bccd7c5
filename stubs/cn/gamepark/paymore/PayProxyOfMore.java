/*
 * Plain stand-in for the game's pay report, which cannot be had here: it logs each report.
 */
package cn.gamepark.paymore;

import android.content.Context;
import android.util.Log;

public class PayProxyOfMore {

    public static void paymore(Context context, int channel, int result) {
        Log.i("PayProxyOfMore", "paymore channel=" + channel + " result=" + result);
    }
}

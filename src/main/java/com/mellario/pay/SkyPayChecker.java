/*
 * Checks the payment plugin APKs whose paths ApkStorage keeps, and reports network connectivity.
 * checkLocalApk compares the local plugin's first signer with a fixed certificate string and
 * compares its versionCode with PayEnvironment's local version. getVerifiedApkPath returns the
 * verified plugin's path only if its first signer matches a second fixed string. Each check first
 * needs the matching PayEnvironment read to return non-null. It then passes PayEnvironment's
 * environment to ApkStorage and ApkParser. A file that fails to parse or fails its signature check
 * is deleted.
 */
package com.mellario.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class SkyPayChecker {
	private static SkyLogger log=SkyLogger.create("[SkyPayChecker]");

	/**
	 * A null context gives false. Otherwise the result is true only when an active network exists
	 * and reports itself connected.
	 */
	public static boolean isNetworkConnected(Context context){
		if(context == null){
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();

	}

	/**
	 * APK验签
	 * @param context
	 * @return 1, 获取不到本地版本信息
	 * 		   2, 需要升级
	 * 	       0 ， 不需要升级
     * @throws PayCheckException 如果获取本地Apk或签名有异常，抛出.
	 */
	public static int checkLocalApk(final Context context) throws PayCheckException
	{
		// The -1 never reaches the caller: every path either returns a fixed code, throws, or
		// assigns 0 or 2 at the version comparison.
		int res = -1;

        //获取本地版本信息
        if(PayEnvironment.readLocalEnv(context) ==null){

            return 1;
        }
        //获取本地apk路径
		String localApkPath = ApkStorage.loadLocalPath(context);
		// If no path is stored, one is saved from the local environment and loaded once more. If
		// it is still null, the method returns 1, the same code as a missing environment.
		if (localApkPath == null) {
			ApkStorage.saveApkPath(context, PayEnvironment.getLocalEnv());
			localApkPath = ApkStorage.loadLocalPath(context);
			if (localApkPath == null) {
				return 1;
			}
		}

        File locapk = new File(localApkPath);
        //获取解析后得到的本地apk字段数据
        ParsedApk local = ApkParser.parseApk(
                context, localApkPath, PayEnvironment.getLocalEnv());
        // This check comes before signatures[0] is read, so a parse failure deletes the file and
        // throws code 10 instead of failing on the array. Only the first signature is compared.
        if (local == null || local.signatures == null ) {
            //删除本地apk
            locapk.delete();
            throw new PayCheckException(10,"解析本地apk失败！");
        }

        // Signature.toCharsString gives the certificate bytes as a hex string, which must equal
        // the fixed string exactly.
        String sign = local.signatures[0].toCharsString();

        //判断签名是否匹配
        if (!sign.equals("3082022930820192a003020102020451402bbb300d06092a864886f70d01010505003058310f300d06035504061306343330303030310b3009060355040813027a6a310b300906035504071302687a3110300e060355040a1307736b796d6f6269310b3009060355040b1302636e310c300a06035504031303736b793020170d3133303331333037333331355a180f33303132303731343037333331355a3058310f300d06035504061306343330303030310b3009060355040813027a6a310b300906035504071302687a3110300e060355040a1307736b796d6f6269310b3009060355040b1302636e310c300a06035504031303736b7930819f300d06092a864886f70d010101050003818d0030818902818100a78a1319a5e66fdb01fe1f07d311e817848ccd90231e649c56a6ca70a5463d93b5e7cb3118ce0da46a477141b761a856ba308a56fcc2a3097fb14375e019d1973894f42b55a13797b45bd3cf6d11e4fc88f060dff77f3bd8e8303678a82f3acf4fc850ca2ca918d51913eccc67ebcfbf29a5bda912aecf365c9c6861bbb284490203010001300d06092a864886f70d0101050500038181007a9ddf137d54897d06604b8bc27296c8b898204d167f3b98239fbc10f615a3becd8783cf67f1c08daaaa4bcabf42a6a1c98a8bad5d41d334e3a4b82cf1e0369c7eee9fa13f6020b4b0875fc9ef85fd3b1a8d60973d79c05e21655fc4c5ae8e5f9dfd1ef38e29df188c06a2e8f559d05a3d43df8a70cb2b18bbf589149e090a30")) {
            //删除本地apk
            locapk.delete();
			// On a mismatch the file is already deleted and code 11 is thrown, so a later call
			// finds no usable file at that path.
			throw new PayCheckException(11,"本地apk签名错误！");
        }

        //比较版本号
        if (PayEnvironment.getLocalVersion() < local.versionCode) {
            //需要升级
            res = 2;
        } else {
            //不需要升级
            res = 0;
        }

		// For example, a stored local version of 5 against a parsed versionCode of 6 gives 2. A
		// stored 6 against 6, or a stored 7 against 6, gives 0.
		return res;
	}


	/**
	 * 返回验签通过的插件路径
	 * @param context
	 * @return
	 */
	public static String  getVerifiedApkPath(final Context context)
	{
		/**如果返回的验签环境为空，返回null*/
        if(PayEnvironment.readVerifiedEnv(context) ==null){
            // With no verified environment, the method returns null without touching any stored
            // path or file.
            return null;
        }

        String apkPath = ApkStorage.loadVerifiedPath(context);
        if (apkPath == null) {
        	// A missing path makes it clear the stored paths and load once more, and it returns
        	// null if nothing is found.
        	ApkStorage.clearApkPath(context);
        	apkPath = ApkStorage.loadVerifiedPath(context);
        	if (apkPath == null) {
        		return null;
        	}
        }

		//解析plugin.apk
		ParsedApk verifiedApk = ApkParser.parseApk(context, apkPath, PayEnvironment.getVerifiedEnv());

 		// The condition short-circuits, so signatures[0] is read only when parsing gave
 		// signatures. A parse failure or a signer mismatch deletes the file and returns null.
 		if(verifiedApk == null || verifiedApk.signatures == null || !verifiedApk.signatures[0].toCharsString().equals("308202233082018ca003020102020451a30204300d06092a864886f70d01010505003055310b300906035504061302636e310b300906035504081302626a310b300906035504071302626a310e300c060355040a1305626a776562310e300c060355040b1305626a776562310c300a060355040313037765623020170d3133303532373036343934305a180f32303638303232383036343934305a3055310b300906035504061302636e310b300906035504081302626a310b300906035504071302626a310e300c060355040a1305626a776562310e300c060355040b1305626a776562310c300a0603550403130377656230819f300d06092a864886f70d010101050003818d0030818902818100add87e923c19a3fefff71de92394f6747417c0ea46cf5a3bded5bc6933564725dcac4288a14af4d7fd94466741d9c404fd9bb2436ae3bc5f8ac4f7ec022a72303846ed04802c8eef412acba0c9eff240458c176a96095cd92c9396a7e99cc631531a400c656065eeeb53bd89abac816adc3077e2bdf3d1e481d90ed1511f3beb0203010001300d06092a864886f70d01010505000381810095c72fb8ef93cf1f6473f5e5068f5cf14c3ab20d913af6428c1c66f2fc7258a380c1ff24f21c4a0b34f7fa0bbe55362dfc7ba94dc85fd995a2b78e11922e366e11e80d01bb9bdeae35d3b3d5e9bd42dc828d940ba16e7b6961efbff0b3f761fe009506e1025507e9f8901261185098ecdc03b00e84c60382b24ce12b77d2c0b9"))
		{
			// 删除验签失败的apk
			new File(apkPath).delete();
			apkPath = null;
		}
		return apkPath;
	}
}

/*
 * Holds the SDK's shared static state (login flag, ids, keys) and its server endpoints, which are
 * kept as hex ciphertext and decrypted through Des by getUrl while the class loads. HttpCheck
 * starts a chain of three reachability probes: each failure moves on to the next probe, and a
 * success on the second or third reassigns the three base URLs through repoint, which rewrites the
 * public endpoint fields concatenated from them. The fields are plain mutable statics changed from
 * Volley callbacks, so code reading an endpoint before the chain settles sees the class-load
 * value. Device id, app icon, email and 11-digit-number helpers sit alongside.
 */
package com.xf.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.xf.login.utlis.Des;

import java.util.regex.Pattern;

public class Constant {

	public static boolean islogin = false;
	public static String PACKAGEID = "";
	public static boolean MESSAGESTATUS;
	public static boolean ORIENTATION;
	/**
	 * getDeviceId needs the READ_PHONE_STATE permission; without it the platform throws
	 * SecurityException, which this method does not catch.
	 */
	public static String DEVICEID(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICEID = tm.getDeviceId();
		// When telephony gives no id, the hardware serial is used, so the result comes from one of
		// two different sources.
		if (DEVICEID == null){
			DEVICEID = Build.SERIAL;
		}
		return DEVICEID;
	}
	
	//SDK版本号
	public static String SDK_VERSION = "1.0.1";
	
	public static String UID = "";
	public static String SAN = "";
	public static String PAN = "";
	
	public static String APPID = "";
	public static String APPKEY = "";
	
	/**
	 * First probe of the chain; a success here leaves every endpoint at its class-load value. Each
	 * stage creates its own RequestQueue and stops it in both callbacks, so that queue serves this
	 * one request only.
	 */
	public static void HttpCheck(final Context context){
		RequestQueue netHttpQueue = Volley.newRequestQueue(context);
		StringRequest stringRequest=new StringRequest(Request.Method.GET, proxy3sdk_xf_check, new Response.Listener<String>() {
			    @Override
			    public void onResponse(String s) {
					netHttpQueue.stop();
				}
			}, new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError volleyError) {
					netHttpQueue.stop();
					// Only a failure moves on; the queue is stopped first so its threads do not
					// outlive the request.
					HttpCheck5199(context);
			    }
			});
		netHttpQueue.add(stringRequest);
	}
	private static void HttpCheck5199(final Context context){
		RequestQueue netHttpQueue = Volley.newRequestQueue(context);
		StringRequest stringRequest=new StringRequest(Request.Method.GET, proxy3sdk_5199_check, new Response.Listener<String>() {
			    @Override
			    public void onResponse(String s) {
					netHttpQueue.stop();
					// Reaching this host repoints the base endpoints, and every LOGIN_* endpoint
					// built on them, at it.
					proxylogin = repoint(proxylogin, getUrl("1ffd35ba1fa8de7b357b1974133c3baf90a44d5bfb3df462b84087e9960716f8"));
					proxyclient = repoint(proxyclient, getUrl("1ffd35ba1fa8de7bd545f2cacc5eb3ce295dd234f137c74aa19847a8869f7401"));
					proxystatistics = repoint(proxystatistics, getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc8b44b1420f00ff3b45836e5859e71a3a"));
					// LOGIN_SHPHERE is a complete URL, not base plus path, so it is replaced
					// outright instead of going through repoint.
					LOGIN_SHPHERE = getUrl("1ffd35ba1fa8de7bb287eb82771a8baf8b44b1420f00ff3bfff11d313e20b2b524eb8f530e82bf58");
			    }
			}, new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError volleyError) {
				netHttpQueue.stop();
				// On failure of the second probe, the third and last one runs.
				HttpCheckXianfenggame(context);
			    }
			});
		netHttpQueue.add(stringRequest);
	}
	private static void HttpCheckXianfenggame(final Context context){
		RequestQueue netHttpQueue = Volley.newRequestQueue(context);
		StringRequest stringRequest=new StringRequest(Request.Method.GET, proxy3sdk_xianfenggame_check, new Response.Listener<String>() {
			    @Override
			    public void onResponse(String s) {
					netHttpQueue.stop();
					// Reaching this last host repoints the base endpoints, and every LOGIN_*
					// endpoint built on them, at it.
					proxylogin = repoint(proxylogin, getUrl("1ffd35ba1fa8de7b357b1974133c3bafc2e5b8acb43a2c440ef9a8d722b28493b84087e9960716f8"));
					proxyclient = repoint(proxyclient, getUrl("1ffd35ba1fa8de7bd545f2cacc5eb3ced4dac45b4ea8c56bfeb1f28ea58be329a19847a8869f7401"));
					proxystatistics = repoint(proxystatistics, getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc25872cd86a9b5d67204594388a785bba45836e5859e71a3a"));
					LOGIN_SHPHERE = getUrl("1ffd35ba1fa8de7bb287eb82771a8baf25872cd86a9b5d67204594388a785bbafff11d313e20b2b524eb8f530e82bf58");
			    }
			}, new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError volleyError) {
				// The last failure ends the chain with no further fallback, so the class-load
				// endpoints stay in use.
				netHttpQueue.stop();
			    }
			});
		netHttpQueue.add(stringRequest);
	}

	/**
	 * Moves every public endpoint field that was built on oldBase over to newBase, since those
	 * fields were concatenated once at class load, and returns newBase.
	 */
	private static String repoint(String oldBase, String newBase) {
		// getFields lists public fields only, so the private bases and check URLs are never
		// rewritten here; the caller stores the returned newBase into the base field itself.
		for (java.lang.reflect.Field field : Constant.class.getFields()) {
			try {
				Object value = field.get(null);
				if (value instanceof String && ((String) value).startsWith(oldBase)) {
					// The prefix is swapped and the path kept: with an oldBase of 20 characters
					// and a field value of 35, the last 15 characters are appended to newBase.
					field.set(null, newBase + ((String) value).substring(oldBase.length()));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return newBase;
	}
	
	/**
	 * Returns null when the package lookup fails, so callers must handle a missing icon.
	 */
	public static Drawable getAppIcon(Context context) {
		Drawable appIcon = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(
							context.getPackageName(), 0);
			appIcon = appInfo.loadIcon(context.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
		}
		return appIcon;
	}

	/**
	 * These bases must stay declared above the LOGIN_* fields, because static fields initialise in
	 * textual order. The LOGIN_* strings are concatenated once at class load, so a later
	 * reassignment here goes through repoint, which rebuilds them.
	 */
	private static String proxylogin = getUrl("1ffd35ba1fa8de7b357b1974133c3baff2ef5eb72aaa6a13fbb550f7c82ec556");
	private static String proxyclient = getUrl("1ffd35ba1fa8de7bd545f2cacc5eb3cefbb6376b29e6a24a5d28bb9dfecdb42a");
	private static String proxystatistics = getUrl("1ffd35ba1fa8de7bd7d9bb422be4739f2ad82d80c72e77cc3205ef7f0980e7ca");

	/**
	 * Not built on any base, so repoint leaves it alone and the probe callbacks assign it
	 * directly.
	 */
	public static String LOGIN_SHPHERE = getUrl("1ffd35ba1fa8de7bb287eb82771a8baf64f2cb54340922b27ef79491189250297aa044a50db76e2d");
	/**
	 * These check URLs are read only by the three probe methods and are never repointed.
	 */
	private static String proxy3sdk_xf_check = getUrl("1ffd35ba1fa8de7b533124e63bed062fefdf93146880b178ae223f1f8d1144582b637e6cf0c2e54ef8f41425214851027956be4f8bfc2901");
	private static String proxy3sdk_5199_check = getUrl("1ffd35ba1fa8de7b533124e63bed062ff033963ce2f2b344d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");
	private static String proxy3sdk_xianfenggame_check = getUrl("1ffd35ba1fa8de7b533124e63bed062fdb935f0de5be7d5e93265c55f06101d1d155132772c0fe7887338557d4f0e92d0a3fe76910162b53d1443dbf3f28efff");

	/**
	 * Each LOGIN_* value is its base concatenated with a separately decrypted path; if getUrl
	 * returned null for either part, Java concatenation puts the text null into the URL.
	 */
	public static String LOGIN_REGISTER = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542c9d7d128399e6e6745836e5859e71a3a");
	public static String LOGIN_VERIFYUSERNAME = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542002f19032bcb6f4f3fcfd3f28827c9dc");
	public static String LOGIN_SMSCODE = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b454298467a6a97e3415c");
	public static String LOGIN_VERIFYCODE = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542a6ada86a64e6f5c8249213f3604c96c6");
	public static String LOGIN_RESETPASSWORD = proxylogin + getUrl("9fee02d051024ae71cccff87484696150de7dce290f844cdc1895e10b25d88d7d0febf523b749f40");
	public static String LOGIN_BIND = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542f6a349370513cedf");
	public static String LOGIN_MOBILELOGIN = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542153b4eaa5ef353b126b1224485de62ba");
	public static String LOGIN_VISITLOGIN = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b454208313d3734394c42dfe7d6bd68f66d69");
	public static String LOGIN_TOKENLOGIN = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542fb97fc6f739d0b59dfe7d6bd68f66d69");
	public static String LOGIN_SMSLOGIN = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542f7350193975dde7b45836e5859e71a3a");
	public static String LOGIN_EMAILLOGIN = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542c80011d657893a2fdfe7d6bd68f66d69");
	public static String LOGIN_STATUS = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f9a581640218624f18a009cbba51902436c2673ece2b541dc");
	public static String LOGIN_CERTSAVE = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45426711265ef1ad799445836e5859e71a3a");



	/**
	 * This group hangs off proxyclient, so a repoint of that base moves all of them together.
	 */
	public static String LOGIN_ISSUE = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef178c47be62e11b2c6a45836e5859e71a3a");
	public static String LOGIN_ISSUEPLS = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef178c47be62e11b2c6a40523213d3d12a80");
	public static String LOGIN_SAVE = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef17aab23cf8213f1925");
	public static String LOGIN_IMAGE = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef17f319658c1f1859a445836e5859e71a3a");
	public static String LOGIN_FLIISSUE = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef1703cb69f3bd986d3ee23efc370945cf5f");
	public static String LOGIN_FLIISSUEPLS = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef1703cb69f3bd986d3e73ab1cf13fbbefe9");
	public static String LOGIN_MESSAGE = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef179a19ca16803b28d38fc526d876baf113");
	public static String LOGIN_MESSAGEPLS = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef179a19ca16803b28d30b44afad49b5cd58");
	public static String LOGIN_MESSAGEREADING = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef179a19ca16803b28d305cc505e55893ceccb0df6e5749e842e");
	public static String LOGIN_MESSAGESTATUS = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef179a19ca16803b28d31725e7c152c25ba045836e5859e71a3a");

	/**
	 * The only endpoint on proxystatistics.
	 */
	public static String LOGIN_XFQOPERATION = proxystatistics + getUrl("ad635d480444b5b46e1573e85f86bdf7a344743823218609eb11890374ae94bbaa9b1cd67d8dd24715426ebc18acabc3");

	/**
	 * Although declared after the proxyclient group, these take the proxylogin prefix and are
	 * repointed with the other login endpoints.
	 */
	public static String LOGIN_SAVEHEADIMAGE = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542276aac49387daafd12bdc1ec528dd414");
	public static String LOGIN_UPDATEUSERINFO = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45428a5e29a2e55b9579f3b2bc8ac2b74f99");
	public static String LOGIN_GETUSERINFO = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b45421922a45784af8550c004a398561b9934");
	public static String LOGIN_IFADULT = proxylogin + getUrl("9fee8e4db66cca2b50db6ed2c224552f41ccd6eda60b4542168e9be58403a260");
	public static String LOGIN_ISSUEEVALUATE = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef178c47be62e11b2c6a749d130c7da1db8c45836e5859e71a3a");
	public static String LOGIN_SUSPENSWITCH = proxyclient + getUrl("4b37fe25796c950ac4acca9eedeb30be2251be8f8f085ec9f6a401f51d1a06eb");
	public static String LOGIN_GMCCSUBMIT = proxyclient + getUrl("4b37fe25796c950a01bb1583de3aef173f1cc8ad12058bead8bb389d232b4847");

	/**
	 * Hex text is turned into bytes, decrypted with Des.psw and decoded with the platform default
	 * charset; any exception is printed and yields null instead of propagating.
	 */
	public static String getUrl(String path){
		String domain = null;
		try {
			domain = (new String(Des.decrypt(Des.hexStringToBytes(path), Des.psw)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return domain;
	}

	/**
	 * Inverse of getUrl: encrypts the plain string and prints it as hex, giving the form getUrl
	 * reads back. A null path throws inside the try and so returns null.
	 */
	public static String setUrl(String path){
		String domain = null;
		try {
			domain =  Des.printHexString(Des.encrypt(path.getBytes(), Des.psw));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return domain;
	}

	public static boolean isEmail(String re) {
		Pattern p = Pattern.compile("([a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@"
				+ "(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?)");
		return p.matcher(re).matches();
	}



	/**
	 * True only for exactly 11 characters that are all digits: 12345678901 passes, 1234567890
	 * fails on length and 1234567890a fails the pattern. A null argument throws at the length
	 * check.
	 */
	public static boolean isNumeric(String str){

		if(str.length() != 11){
			return false;
		}
		// The star would accept an empty string, but the length test above has already ruled that
		// out.
		Pattern pattern = Pattern.compile("[0-9]*");
		if(!pattern.matcher(str).matches()){
			return false;
		}
		return true;
	}

}

/*
 * Connects a host game to a remote account service: reading app credentials from the manifest,
 * running the login dialogs, persisting the session and reacting to picked files. onLogin installs
 * a handler whose messages decide the result passed to the listener and what is saved in shared
 * preferences. A successful result then starts three independent Volley requests: the
 * floating-button switch, the user id lookup and the adult-status lookup. Avatar changes run from
 * onActivityResult into Upload, then Updateuserinfo, which needs the uid stored earlier by
 * GetUserInfos. Configuration and session values are shared through static fields of Constant.
 */
package com.xf.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.xf.login.bean.LoginBean;
import com.xf.login.dialog.ContactGMDialog;
import com.xf.login.dialog.FloatDialog;
import com.xf.login.dialog.LoginDialog;
import com.xf.login.dialog.LoginHomeDialog;
import com.xf.login.dialog.WarmPromptDialog;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.FloatUtil;
import com.xf.login.utlis.MiPictureHelper;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.UploadUtil;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static entry points for the host game; every member is static, so all callers share one login
 * state, one handler and one progress dialog.
 */
public class XFLoginSdk {
    private static final String ACTION = "com.xf.sdk";
    /**
     * Result codes passed as the first argument of OnLoginSuccess, chosen by the handler case that
     * fires: 0 success, 1 cancel, 2 failure, 3 switch account.
     */
    public static int LOGIN_SUCCESS = 0;
    public static int LOGIN_CANCEL = 1;
    public static int LOGIN_FAILURE = 2;
    public static int SWITCH_ACCOUNT = 3;
    /**
     * Replaced on every accepted onLogin call, so messages sent through it reach the listener and
     * context of the most recent login.
     */
    public static Handler handler;

    /**
     * Created by Upload and dismissed by the upload or profile-update callbacks, so at most one
     * avatar upload dialog is tracked at a time.
     */
    private static ProgressDialog progressDialog;

    /**
     * Removes the floating button and its dialog, ignoring any exception from either call; the
     * stored login keys are left as they are.
     */
    public static void onLogout(Context context) {
        try{
            FloatPresentImpl.getInstance().destoryFloat();
            FloatDialog.dismiss();
        }catch (Exception e){

        }
    }

    /**
     * Values already set in Constant take priority: manifest meta-data is read only for fields
     * that are still empty.
     */
    public static void init(Activity context, boolean ISPROTRAIT) {
        Constant.HttpCheck(context);
        FloatUtil.check(context);
        Constant.ORIENTATION = ISPROTRAIT;

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // APPID and PACKAGEID are read as ints and prefixed with an empty string, so a missing
            // key gives getInt's default 0 and the string "0", which passes the emptiness checks
            // below; a missing APPKEY gives null and is caught.
            if (TextUtils.isEmpty(Constant.APPID))
                Constant.APPID = "" + applicationInfo.metaData.getInt("APPID");

            if (TextUtils.isEmpty(Constant.APPKEY))
                Constant.APPKEY = applicationInfo.metaData.getString("APPKEY");

            if (TextUtils.isEmpty(Constant.PACKAGEID))
                Constant.PACKAGEID = "" + applicationInfo.metaData.getInt("PACKAGEID");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the first missing value is reported, checked in the order APPID, APPKEY, PACKAGEID.
        if (TextUtils.isEmpty(Constant.APPID)) {
            Toast.makeText(context, "APPID错误", Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(Constant.APPKEY)) {
            Toast.makeText(context, "APPKEY错误", Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(Constant.PACKAGEID)) {
            Toast.makeText(context, "PACKAGEID错误", Toast.LENGTH_LONG).show();
            return;
        }

    }

    /**
     * Each request code selects which pending consumer receives the picked content; a cancelled or
     * empty result is dropped, except for the two stored callbacks, which are answered with null.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("xf_sdk", "onActivityResult ----- requestCode=" + requestCode);
        // The resolved file path goes to ContactGMDialog's handler as message 0 with the key
        // "picturePath", so that handler must exist before this result arrives.
        if (requestCode == 51990) {
            Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            if (uri == null) {
                return;
            }
            String path = MiPictureHelper.getPath(activity, uri);
            Message msg = ContactGMDialog.mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("picturePath", path);
            msg.setData(bundle);
            msg.what = 0;
            ContactGMDialog.mHandler.sendMessage(msg);
        } else if (requestCode == 51991) {
            // The stored callback is answered once and then cleared, even when the Uri is null, so
            // the next request starts from an empty slot.
            if (FloatDialog.sUploadMessage == null) {
                return;
            }
            Uri uri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }

            FloatDialog.sUploadMessage.onReceiveValue(uri);
            FloatDialog.sUploadMessage = null;
        } else if (requestCode == 51992) {
            if (FloatDialog.mUploadMessage == null) {
                return;
            }
            if (data != null && resultCode == Activity.RESULT_OK) {
                Uri result = data.getData();
            }
            // Stays null on cancel or empty data, and that null is still delivered below.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    // A multi-item clip fills one Uri per item, for example three picked images
                    // give an array of three.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When a data string is also present it replaces the clip array with a
                    // single-element array.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            FloatDialog.mUploadMessage.onReceiveValue(results);
            FloatDialog.mUploadMessage = null;
        } else if (requestCode == 51993) {
            Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            if (uri == null) {
                return;
            }
            String path = MiPictureHelper.getPath(activity, uri);
            Upload(activity, path);
        }
    }

    /**
     * Stores the current role name and server in Constant; onLogin clears both before each new
     * login.
     */
    public static void onEnterGame(String roleName, String gameSvr) {
        Constant.SAN = roleName;
        Constant.PAN = gameSvr;
    }

    /**
     * Ignored during a fast repeated tap or while a login is in progress; the handler must be
     * created on a thread with a Looper, because the no-argument Handler constructor binds to the
     * calling thread.
     */
    public static void onLogin(final Context context, final XFLoginInterface listener) {
        if (XfUtlisApplication.isFastClick()) {
            return;
        }

        // Constant.islogin is cleared only from the handler, three seconds after it handles a
        // message, so further calls return here until a dialog posts a result.
        if (Constant.islogin) {
            return;
        }

        Constant.SAN = "";
        Constant.PAN = "";
        Constant.islogin = true;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    // On success the listener is told first, then the token, openId and nickname
                    // are saved; GetUserInfo reads openId back from preferences, so the save must
                    // come before it.
                    case 0:
                        listener.OnLoginSuccess(LOGIN_SUCCESS, Constant.APPID, data.getString("token|user"), data.getString("openId|user"));

                        SPUtils.put(context, "login|xfyx", true);
                        SPUtils.put(context, "token|xfyx", data.getString("token|user"));
                        SPUtils.put(context, "openId|xfyx", data.getString("openId|user"));
                        SPUtils.put(context, "nickname|xfyx", data.getString("nickname|user"));
                        ToastUtlis.showLong(context, "登录成功");
                        XFLoginSdk.IsShowFloat(context);
                        GetUserInfos(context);
                        GetUserInfo(context, listener);
                        break;
                    case 1:
                        listener.OnLoginSuccess(LOGIN_CANCEL, "", "", "");
                        SPUtils.put(context, "login|xfyx", false);
                        ToastUtlis.showLong(context, "登录取消");
                        break;
                    case 2:
                        listener.OnLoginSuccess(LOGIN_FAILURE, "", "", "");
                        SPUtils.put(context, "login|xfyx", false);
                        ToastUtlis.showLong(context, "登录失效");
                        break;
                    // Saves a new session without notifying the listener or starting the follow-up
                    // requests.
                    case 3:
                        SPUtils.put(context, "login|xfyx", true);
                        SPUtils.put(context, "token|xfyx", data.getString("token|user"));
                        SPUtils.put(context, "openId|xfyx", data.getString("openId|user"));
                        SPUtils.put(context, "nickname|xfyx", data.getString("nickname|user"));
                        break;
                    // Only notifies the listener; stored session values are not touched here.
                    case 4:
                        listener.OnLoginSuccess(SWITCH_ACCOUNT, "", "", "");
                        break;

                    default:
                        break;
                }
                // Runs after every message, including unknown codes, so any result reopens onLogin
                // after three seconds.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Constant.islogin = false;
                    }
                }, 3000L);//3秒后执行Runnable中的run方法
            }
        };
        // No stored login flag opens the home dialog; a stored true flag reopens LoginDialog with
        // the saved nickname and token; a stored false flag also opens the home dialog.
        if (!SPUtils.contains(context, "login|xfyx")) {
            new LoginHomeDialog(context).builder().show();
        } else {
            if ((Boolean) SPUtils.get(context, "login|xfyx", false)) {
                new LoginDialog(context).builder()
                        .setUserName(SPUtils.get(context, "nickname|xfyx", "") + "")
                        .setToken(SPUtils.get(context, "token|xfyx", "") + "")
                        .setTypeLogin("4")
                        .setType("7")
                        .show();
            } else {
                new LoginHomeDialog(context).builder().show();
            }
        }
    }


    /**
     * Posts appId and the stored openId with the app key header and hands the error code, name,
     * message and cert straight to the listener; a non-numeric error code makes Integer.valueOf
     * throw inside the response callback.
     */
    private static void GetUserInfo(final Context context, final XFLoginInterface listener) {

        Map<String, String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);

        Map<String, String> params1 = new HashMap<>();
        params1.put("appId", Constant.APPID);
        params1.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));

        // Each request builds its own queue and stops it in both callbacks, so the queue lives for
        // that single request only.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> fastJsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_IFADULT, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        requestQueue.stop();
                        listener.GetUserInfo(Integer.valueOf(response.getErrorcode()), response.getName(), response.getMsg(), response.getCert());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                    }
                }, params1, header);

        // A 500000 ms timeout with one retry and multiplier 1; Volley adds timeout times
        // multiplier on retry, giving 500000 ms then 1000000 ms.
        fastJsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        requestQueue.add(fastJsonRequest);
    }

    /**
     * Fetches the account record and keeps only its uid in Constant.UID, which Updateuserinfo
     * later sends; nothing orders this before an avatar update.
     */
    private static void GetUserInfos(final Context context) {

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        Map<String, String> params1 = new HashMap<>();
        params1.put("appId", Constant.APPID);
        params1.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
        // The same appId and openId are sent as a JSON body here, unlike the form-style post in
        // GetUserInfo.
        JSONObject jsonObject1 = new JSONObject(params1);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Constant.LOGIN_GETUSERINFO, jsonObject1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        LoginBean indexBean = JSON.parseObject(String.valueOf(response), LoginBean.class);
                        Constant.UID = indexBean.getUid();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
            }
        }) {
            // Overridden so the JSON content type and the app key travel with the request,
            // replacing Volley's default headers.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Accept", "application/json");
                header.put("Content-Type", "application/json; charset=UTF-8");
                header.put("appKey", Constant.APPKEY);
                return header;
            }
        };
        requestQueue.add(jsonRequest);
    }

    /**
     * Shows the floating button only when the server allows it for this app and package; the
     * context must be an Activity, because the success path casts it.
     */
    private static void IsShowFloat(final Context context) {

        // Any existing float is removed first, so repeated logins do not leave more than one
        // button shown.
        try {
            FloatPresentImpl.getInstance().destoryFloat();
            FloatDialog.dismiss();
        } catch (Exception e) {

        }
        Map<String, String> header = new HashMap<String, String>();
        header.put("appKey", Constant.APPKEY);

        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> fastJsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_SUSPENSWITCH, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        requestQueue.stop();
                        // Both conditions must hold: error code "200" and result "1"; any other
                        // answer leaves the float hidden.
                        if ("200".equals(response.getErrorcode())) {
                            if ("1".equals(response.getResult())) {
                                FloatPresentImpl.getInstance().showFloatBtn((Activity) context);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                    }
                }, params, header);

        fastJsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        requestQueue.add(fastJsonRequest);
    }

    /**
     * Sends the uploaded image URL as the new head image along with appId, openId and the stored
     * uid; the passed progress dialog is dismissed on every path.
     */
    private static void Updateuserinfo(final Activity activity, String headimg, final ProgressDialog progressDialog) {
        Map<String, String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);

        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("openId", (String) SPUtils.get(activity, "openId|xfyx", ""));
        params.put("uid", Constant.UID);
        params.put("headImage", headimg.replaceFirst("^http://", "https://"));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Constant.LOGIN_UPDATEUSERINFO, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        LoginBean indexBean = JSON.parseObject(String.valueOf(response), LoginBean.class);
                        // The web view is refreshed only on "200". Any other response dismisses
                        // the progress dialog and shows the server's message.
                        if ("200".equals(indexBean.getErrorcode())) {
                            // The refresh and dismissal are deferred 500 ms and then run on the UI
                            // thread through the activity.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FloatDialog.webUpDate();
                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            }, 500L);//500毫秒后执行Runnable中的run方法
                        } else {
                            progressDialog.dismiss();
                            ToastUtlis.showLong(activity, indexBean.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures close the dialog and show Volley's error text as a toast.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                progressDialog.dismiss();
                ToastUtlis.showLong(activity, volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Accept", "application/json");
                header.put("Content-Type", "application/json; charset=UTF-8");
                header.put("appKey", Constant.APPKEY);
                return header;
            }
        };
        requestQueue.add(jsonRequest);
    }

    /**
     * Shows a progress dialog, uploads the file under the form field "pic", and continues on the
     * UI thread according to which onUploadDone overload is called back.
     */
    private static void Upload(final Activity activity, String picturePath) {
        // Stored in the static field so the nested callbacks and Updateuserinfo dismiss this same
        // dialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在上传头像...");
        progressDialog.show();

        UploadUtil uploadUtil = UploadUtil.getInstance();
        // The listener is set on the shared UploadUtil instance before uploadFile, so a later
        // Upload call replaces it.
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {

            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void onUploadDone(int responseCode, final LoginBean indexBean) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload endpoint signals success with "0", unlike the "200" checked
                        // elsewhere. getMsg carries the image URL passed on as headimg, or the
                        // server's message on failure.
                        if (indexBean.getErrorcode().equals("0")) {
                            Updateuserinfo(activity, indexBean.getMsg(), progressDialog);
                        } else {
                            progressDialog.dismiss();
                            ToastUtlis.showLong(activity, indexBean.getMsg());
                        }
                    }
                });
            }

            // This overload closes the progress dialog and shows the given message in a prompt
            // whose button has no action.
            @Override
            public void onUploadDone(final int responseCode, final String message) {
                progressDialog.dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new WarmPromptDialog(activity).builder()
                                .setMsg(message)
                                .setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    }
                });
            }
        });

        // The header map is empty; appId and openId travel as query parameters appended to the
        // upload URL instead.
        Map<String, String> header = new HashMap<String, String>();
        uploadUtil.uploadFile(picturePath,
                "pic", Constant.LOGIN_SAVEHEADIMAGE + "?appId=" + Constant.APPID + "&openId=" + (String) SPUtils.get(activity, "openId|xfyx", ""), header);
    }
}

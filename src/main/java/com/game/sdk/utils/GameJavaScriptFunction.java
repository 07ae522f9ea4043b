/*
 * Exposes methods that a WebView page calls through the JavaScript bridge. These open SDK account
 * and feedback dialogs, check gift-code requirements, copy text to the clipboard, hand off to an
 * external chat app and open a file picker. The constructor stores the context in a static field
 * that every instance shares, and it refreshes the floating dialog's web content. Bridge calls
 * arrive on a WebView background thread, so each method switches to the UI thread with
 * runOnUiThread before touching views. The context must be an Activity, or every call fails at the
 * cast. Dialogs are built new on each call and shown at once.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameAccountIdentificationBean;
import com.game.sdk.bean.GameGmBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.dialog.login.AuthenticationDialog;
import com.game.sdk.dialog.login.ChangePasswordDialog;
import com.game.sdk.dialog.login.CompletePhoneDialog;
import com.game.sdk.dialog.login.ContactGMDialog;
import com.game.sdk.dialog.login.GiftCodeDialog;
import com.game.sdk.dialog.login.PerfectAccountDialog;
import com.game.sdk.dialog.login.QuestionDataDialog;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.HubCode;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.view.gameFloat.FloatDialog;
import com.game.sdk.view.gameFloat.FloatPresentImpl;

import java.util.List;

/**
 * JS交互工具类
 */

public class GameJavaScriptFunction {
    /**
     * Static, so constructing another instance replaces the context that every earlier instance's
     * queued callbacks will use.
     */
    private static Context mContext;
    /**
     * Makes sure the external chat app is launched at most once per pelnolio_openQQ call, even
     * when the page redirects to the chat URL several times.
     */
    private boolean isOpen;
    /**
     * Keeps the last hidden WebView created for the chat hand-off, so the next call can destroy it
     * before building a new one.
     */
    private WebView qqWebView;

    public GameJavaScriptFunction(Context context) {
        mContext = context;
        FloatDialog.webUpDate();
    }

    // 修改密码
    @JavascriptInterface
    public void pelnolio_updatePwd() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ChangePasswordDialog(mContext).builder().show();
            }
        });
    }

    // 完善账号
    @JavascriptInterface
    public void pelnolio_completeUser() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PerfectAccountDialog(mContext).builder().isFloat().show();
            }
        });
    }

    // 完善手机号
    @JavascriptInterface
    public void pelnolio_completePhone() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CompletePhoneDialog(mContext).builder().show();
            }
        });
    }

    // 切换账号
    @JavascriptInterface
    public void pelnolio_changeUser() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tears down the float window and its dialog, then clears every value in the
                // fast-login preferences file so no saved account is reused. It then sends message
                // code 2 with an empty bundle to the SDK login handler.
                FloatPresentImpl.getInstance().destoryFloat();
                FloatDialog.dismiss();
                GameSpUtils.clear(GamePlatformData.save_account_fast, mContext);
                Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                message.setData(new Bundle());
                message.what = 2;
                GameSdkInstance.mHandlerLogin.sendMessage(message);
            }
        });
    }

    // 绑定实名认证
    @JavascriptInterface
    public void pelnolio_bundIdnum() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the saved openId from the fast-login preferences, or an empty string if
                // none is stored, and passes it to the identification request.
                String openId = (String) GameSpUtils.get(GamePlatformData.save_account_fast, mContext, "openId", "");
                GameAccountStateRequest.getAccountIdentification(mContext, openId, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object data) {
                        GameAccountIdentificationBean stateBean = (GameAccountIdentificationBean) data;
                        // Error code "0" opens the authentication dialog with the returned mode
                        // and status. Any other code shows the server's message as a toast
                        // instead.
                        if ("0".equals(stateBean.getErrorcode())) {
                            new AuthenticationDialog(mContext).builder(stateBean.getMode())
                                    .setStatus(stateBean.getStatus()).isFloat().show();
                        } else {
                            GameToastUtils.ShortShow(mContext, stateBean.getMsg());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed request only shows a toast, and no dialog opens.
                        GameToastUtils.ShortShow(mContext, errorMsg);
                    }
                });
            }
        });
    }

    // 问题反馈
    @JavascriptInterface
    public void pelnolio_questionSubmit() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ContactGMDialog(mContext).builder().show();
            }
        });
    }

    // 我的反馈
    @JavascriptInterface
    public void pelnolio_myQuestion(final String jsMsg) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The raw string from the page is handed to the dialog builder unchanged.
                new QuestionDataDialog(mContext).builder(jsMsg).show();
            }
        });
    }

    // 保存头像图片
    @JavascriptInterface
    public void pelnolio_saveHeadimg(final String headImg) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The headImg argument is not used here. The call only opens a file chooser, and
                // its result goes back to the host Activity.
                choosePhoto();
            }
        });
    }

    // 领取WEB礼包
    @JavascriptInterface
    public void pelnolio_getGiftCode(final String jsMsg) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parses the JSON payload into a GameGmBean. Type "0" needs a bound account, "1"
                // needs real-name verification and "4" needs a completed phone number, and each of
                // these only shows a toast. Any other type, including a null type, opens the gift
                // code dialog.
                GameGmBean gmBean = JSON.parseObject(jsMsg, GameGmBean.class);
                if ("0".equals(gmBean.getType())) {
                    GameToastUtils.ShortShow(mContext, "领取此福利需要先绑定账号");
                } else if ("1".equals(gmBean.getType())) {
                    GameToastUtils.ShortShow(mContext, "领取此福利需要先实名认证");
                } else if ("4".equals(gmBean.getType())) {
                    GameToastUtils.ShortShow(mContext, "领取此福利需要先完善手机号");
                } else {
                    new GiftCodeDialog(mContext).builder(gmBean).show();
                }
            }
        });
    }

    // WEB显示气泡
    @JavascriptInterface
    public void pelnolio_showMessage(final String msg) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameToastUtils.ShortShow(mContext, msg);
            }
        });
    }

    // 保存微信号
    @JavascriptInterface
    public void pelnolio_wechatCopy(final String wechat) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 复制微信号到剪贴板
                cm.setText(wechat);
                // The copied text stays on the system clipboard after the toast, for the user to
                // paste in the other app.
                GameToastUtils.ShortShow(mContext, "复制成功，请打开微信添加关注！");
            }
        });
    }

    // 打开QQ客服
    @JavascriptInterface
    public void pelnolio_openQQ(final String qqurl) {
        // Reset before the UI work is queued, so each new call can launch the chat again.
        isOpen = false;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hidden WebView only loads the URL when the checked package is installed.
                // Otherwise a toast tells the user to install it and log in.
                if (isQQClientAvailable()) {
                    // Destroying the previous WebView first keeps at most one hidden chat loader
                    // alive.
                    if (qqWebView != null) qqWebView.destroy();
                    WebView webView = qqWebView = new WebView(mContext);
                    // This WebView is never attached to a layout. It exists only so the page's
                    // redirects reach the client set below.
                    webView.loadUrl(qqurl);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            // The default implementation forwards to the String overload, so
                            // chat-URL detection is handled there.
                            return super.shouldOverrideUrlLoading(view, request);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // On the first redirect to the chat URL, this starts the app's launch
                            // activity and then an ACTION_VIEW intent for that URL. It then sets
                            // isOpen so later redirects start nothing. Returning the default
                            // result lets the WebView carry on loading.
                            if (url.startsWith("mqqwpa://im/chat?") && !isOpen) {
                                PackageManager packageManager = mContext.getPackageManager();
                                Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
                                mContext.startActivity(launchIntent);
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                mContext.startActivity(intent);
                                isOpen = true;
                            }
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    });
                } else {
                    GameToastUtils.ShortShow(mContext, "请先安装并登录QQ");
                }
            }
        });
    }

    // 检测QQ客户端是否可用
    public boolean isQQClientAvailable() {
        // Scans every installed package for an exact package-name match. A null list counts as not
        // installed.
        final PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts openable content of any MIME type and wraps the intent in a chooser. The picked file
     * comes back to the host Activity's result callback under request code HubCode.GAME_SDK_HEAD.
     */
    public void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"), HubCode.GAME_SDK_HEAD);
    }
}

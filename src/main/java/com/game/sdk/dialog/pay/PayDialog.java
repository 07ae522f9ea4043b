/*
 * Runs an in-app payment in a full-screen dialog that hosts a WebView on the payment page, whose
 * query string builder() assembles from the order data. builder() must be called before show(): it
 * wires the WebView clients, loads the page, creates the dialog and keeps it in a static field
 * that the static dismiss() closes. The WebViewClient consumes each link it is handed. The page's
 * result addresses and the back key lead to existOrder, which asks the server for the order state,
 * posts the outcome to GameSdkInstance.mHandlerPay and closes the dialog. Wallet-app links open
 * through ACTION_VIEW intents after an install check, and any other address loads in the same
 * WebView.
 */
package com.game.sdk.dialog.pay;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.game.sdk.bean.GamePayBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePayData;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLogUtils;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GamePayRequest;

import java.util.List;

/**
 * @desc:       支付弹框
 */
public class PayDialog {
    /**
     * Static so that the static dismiss() can close the dialog from anywhere; each builder() call
     * replaces it, so only the most recently built dialog is reachable.
     */
    private static Dialog dialog;

    private Context context;
    private Display display;

    private RelativeLayout game_view_pay_main;
    private WebView game_view_pay_web;
    private LinearLayout game_view_pay_loading;
    private ImageView game_view_pay_loading_iv;

    /**
     * Holds the payment page's query string, rebuilt from scratch on each builder() call.
     */
    private StringBuffer PaySb;

    /**
     * Keeps the default display so builder() can size the layout to the full screen.
     */
    public PayDialog(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Precondition: body must be non-null, since its toString is logged first. orderId is captured
     * by the listeners below, so every later existOrder call from this dialog reports this same
     * order.
     */
    public PayDialog builder(GamePayData body,String orderId,String vx_url) {
        GameLogUtils.Log_i(body.toString());

        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_pay"), null);

        game_view_pay_main = view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_main"));
        game_view_pay_web = view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_web"));
        game_view_pay_loading = view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_loading"));
        game_view_pay_loading_iv = view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_loading_iv"));

        // Fills the loading overlay's image from the raw resource; the overlay stays visible until
        // the page reports full progress.
        Glide.with(context).load(GameGetIDUtils.getRawId(context,"game_loading")).diskCacheStrategy(DiskCacheStrategy.ALL).into(game_view_pay_loading_iv);

        //支付
        WebSettings settings = game_view_pay_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        game_view_pay_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        game_view_pay_web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a value of exactly 100 hides the overlay, and nothing here shows it again,
                // so later navigations in this dialog load without it.
                if (newProgress == 100) {
                    game_view_pay_loading.setVisibility(View.GONE);
                }
            }
        });

        game_view_pay_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {

                // The three fixed xfgamepay addresses (the backurl sent in the query) are each
                // consumed and lead to existOrder, so the reported result comes from the server
                // query, not from which of the three the page hit.
                if (url.equals("xfgamepay://close")) {
                    existOrder(orderId);
                    return true;
                }else if(url.equals("xfgamepay://cancel")) {
                    existOrder(orderId);
                    return true;
                }else if (url.equals("xfgamepay://payresult/1")) {
                    existOrder(orderId);
                    return true;
                }else if (url.startsWith(vx_url)){
                    if (!isWeiXinAvailable()) {
                        GameToastUtils.ShortShow(context,"手机没有安装微信，请先安装微信");
                        return true;
                    }
                    GamePayRequest.payUrls(context, url, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object data) {
                            GamePayBean b = (GamePayBean) data;

                            // Splitting on double quotes isolates quoted values: a msg like a
                            // href="P", with P starting with the wap-pay prefix, splits into a
                            // href= and P, and only P is launched. Every matching piece is
                            // launched, so a reply holding two such links opens two intents.
                            String[] split = b.getMsg().split("\"");
                            for (String part : split) {
                                if (part.startsWith("weixin://wap/pay?")) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(part));
                                    context.startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onReqFailed(String msg) {

                        }
                    });

                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    if (!isWeiXinAvailable()) {
                        GameToastUtils.ShortShow(context,"手机没有安装微信，请先安装微信");
                        return true;
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }else if (url.startsWith("alipays://platformapi/startApp?")) {
                    // Unlike the other wallet branches, a missing app here only swallows the link,
                    // with no toast.
                    if (!checkAliPayInstalled()) {
                        return true;
                    }

                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }

                // Returning true after loadUrl stops the WebView's default handling from loading
                // the same address a second time.
                webView.loadUrl(url);
                return true;
            }
        });

        PaySb = new StringBuffer();
        // Free-text fields go through Uri.encode so spaces, ampersands and non-ASCII text can't
        // break the query; price, ids and orderid are appended as they are, so they must already
        // be query-safe.
        PaySb.append("/appp?title=" + Uri.encode(body.getAppName()));
        PaySb.append("&desc=" + Uri.encode(body.getGoodsName()));
        PaySb.append("&price=" + body.getMoney());
        // Names the scheme that the intercepting client above watches for.
        PaySb.append("&backurl=xfgamepay");
        PaySb.append("&payway=2");
        PaySb.append("&appid=" + GamePlatformData.APP_ID);
        PaySb.append("&packageid=" + GamePlatformData.PACKAGE_ID);
        PaySb.append("&deviceid=" + GamePhoneData.getDeviceUin(context));
        PaySb.append("&body=" + Uri.encode(body.getExtension()));
        PaySb.append("&orderid=" + orderId);
        PaySb.append("&mch_app_id=" + Uri.encode(GamePhoneData.GetAppName(context)));
        PaySb.append("&version=1");
        PaySb.append("&android=1");

        // The query starts with its own slash and is appended directly to GameUrls.PAY, so PAY
        // must end without a slash or query.
        game_view_pay_web.loadUrl(GameUrls.PAY + PaySb.toString());

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Outside touches don't close it; the back key still reaches the dialog, and existOrder
        // closes it through dismiss().
        dialog.setCanceledOnTouchOutside(false);

        // Gives the main layout the display's full pixel width and height so the page fills the
        // screen.
        game_view_pay_main.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The listener sees both the down and the up event of a press; filtering to the
                // first up event makes one press call existOrder once. Returning false leaves the
                // key to the dialog's own handling.
                if(keyCode ==  KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP){
                    existOrder(orderId);
                }
                return false;
            }
        });

        return this;
    }

    public void show() {
        // Requires builder() to have run; otherwise the static dialog is null, or it belongs to
        // whichever instance built last.
        dialog.show();
    }


    public static void dismiss() {
        // The null check covers calls made before any builder().
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public boolean isWeiXinAvailable() {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Matches the exact package name across the full installed list; a null list counts as not
        // installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }

            }
        }

        return false;
    }

    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Asks whether any activity handles a VIEW of this scheme rather than naming a package; a
        // null ComponentName means the pay link would have no target.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());

        return componentName != null;
    }

    /**
     * Posts the result to mHandlerPay. Server code "1" becomes what 0 (paid), "0" becomes what 1
     * (failed), and any other code becomes what 2, carrying the raw code as msg. The dialog is
     * dismissed right after the request starts, without waiting for the reply. A failed request
     * posts what 2 with its error as msg.
     */
    private void existOrder(String orderId) {
        // Messages come from mHandlerPay.obtainMessage so they already target that handler; each
        // carries orderId and msg in its Bundle.
        GamePayRequest.existOrder(context, orderId, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object data) {
                GamePayBean bean = (GamePayBean) data;

                if (bean.getErrorCode().equals("0")) {
                    Message msg = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("orderId",orderId);
                    b.putString("msg","支付失败");
                    msg.setData(b);
                    msg.what = 1;
                    GameSdkInstance.mHandlerPay.sendMessage(msg);
                } else if (bean.getErrorCode().equals("1")) {
                    Message msg = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("orderId",orderId);
                    b.putString("msg","支付成功");
                    msg.setData(b);
                    msg.what = 0;
                    GameSdkInstance.mHandlerPay.sendMessage(msg);
                }else{
                    Message msg = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("orderId",orderId);
                    b.putString("msg",bean.getErrorCode());
                    msg.setData(b);
                    // what 2 is shared with onReqFailed, so the receiver finds either a raw server
                    // code or request error text in the same msg key.
                    msg.what = 2;
                    GameSdkInstance.mHandlerPay.sendMessage(msg);
                }
            }

            @Override
            public void onReqFailed(String msg) {
                Message m = GameSdkInstance.mHandlerPay.obtainMessage();
                Bundle b = new Bundle();
                b.putString("orderId",orderId);
                b.putString("msg",msg);
                m.setData(b);
                m.what = 2;
                GameSdkInstance.mHandlerPay.sendMessage(m);
            }
        });

        // The callbacks never touch the dialog, so closing it before they run loses no result;
        // being static, dismiss() closes whichever dialog was built last.
        dismiss();
    }
}

package com.game.sdk.view.gameFloat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameJavaScriptFunction;

/**
 * The float ball's menu: a page in a WebView. The page reaches the SDK through the JavaScript
 * object "GameFloat", e.g. window.GameFloat.pelnolio_updatePwd().
 */
public class FloatDialog {
    /**
     * Static so that the static dismiss() and webUpDate() reach the dialog built last.
     */
    private static Dialog dialog;
    private static WebView game_float_web;

    private Activity activity;
    private Display display;
    private RelativeLayout game_float_main;
    private Button game_float_close;

    public FloatDialog(Activity activity) {
        this.activity = activity;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public FloatDialog builder(String url) {
        View view = LayoutInflater.from(activity).inflate(GameGetIDUtils.getLayoutId(activity, "game_view_dialog_float"), null);

        game_float_main = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(activity, "game_float_main"));
        WebView web = (WebView) view.findViewById(GameGetIDUtils.getId(activity, "game_float_web"));
        game_float_close = (Button) view.findViewById(GameGetIDUtils.getId(activity, "game_float_close"));

        game_float_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links stay inside this WebView.
        web.setWebViewClient(new WebViewClient());
        // The bridge's constructor calls webUpDate(), so the new WebView is made static only
        // after it, and that call reloads the previous menu, if any.
        web.addJavascriptInterface(new GameJavaScriptFunction(activity), "GameFloat");
        game_float_web = web;
        game_float_web.loadUrl(url);

        dialog = new Dialog(activity, GameGetIDUtils.getStyleId(activity, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        game_float_main.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // 刷新菜单页面
    public static void webUpDate() {
        if (game_float_web != null) {
            game_float_web.reload();
        }
    }
}

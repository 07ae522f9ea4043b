/*
 * Shows a web page in a dialog that fills the default display. The constructor stores the display,
 * and builder() inflates the layout, finds its views by resource name through GameGetIDUtils, sets
 * up the WebView and creates the dialog. setUrl() and show() use fields that builder() assigns, so
 * builder() has to run first, as in new WebDialog(context).builder().setUrl(url).show().
 */
package com.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.game.sdk.utils.GameGetIDUtils;

public class WebDialog {
    private Display display;
    private RelativeLayout game_web_main;
    private Context context;
    private Dialog dialog;
    private WebView game_web;
    private Button game_web_close;

    public WebDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * Inflates the layout, sets up the close button and the WebView, and creates the dialog,
     * returning this so calls can be chained.
     */
    public WebDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_web"), null);

        game_web_main = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_web_main"));
        game_web = (WebView) view.findViewById(GameGetIDUtils.getId(context, "game_web"));
        game_web_close = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_web_close"));

        // The listener reads dialog only when clicked. dialog is assigned further down in this
        // method, so it is set by the time a click can arrive.
        game_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // Turns on JavaScript, DOM storage, database, content and file access, and wide-viewport
        // overview loading, so pages lay out to the screen width. Zoom is allowed, but the
        // built-in zoom controls stay hidden.
        WebSettings settings = game_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setLoadWithOverviewMode(true);

        game_web.setHorizontalScrollBarEnabled(false);
        game_web.setVerticalScrollBarEnabled(false);

        game_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });

        game_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        game_web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Sizes the root layout to the display's full pixel width and height, read at the moment
        // builder() runs.
        game_web_main.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), display.getHeight()));
        return this;
    }

    /**
     * Starts loading in the WebView created by builder(), and returns this so show() can be
     * chained.
     */
    public WebDialog setUrl(String url) {
        game_web.loadUrl(url);
        return this;
    }

    public void show() {
        dialog.show();
    }

}

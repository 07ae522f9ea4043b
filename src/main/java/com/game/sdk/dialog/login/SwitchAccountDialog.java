/*
 * Lets the user pick one of the saved accounts and log in with its stored token. builder fills the
 * account text from the quick-login store, or from the first saved account when that store is
 * empty. The dropdown button opens a popup list of saved accounts, where an entry can be chosen or
 * deleted. Confirming looks up the openId by name in save_account and the token by openId in
 * save_account_token, then calls tokenLogin. The Dialog is held in a static field so dismiss can
 * close it from other classes; each builder call replaces it.
 */
package com.game.sdk.dialog.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.adapter.SwitchAccountAdapter;
import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameLoginRequest;

import java.util.ArrayList;
import java.util.List;

public class SwitchAccountDialog {
    /**
     * Static, so it refers to the dialog from the latest builder call across all instances;
     * dismiss closes that one and does nothing before any builder call.
     */
    private static Dialog dialog;
    private Context context;
    private Display display;
    private LinearLayout game_switch_account_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private TextView game_switch_account_text;
    private RelativeLayout game_switch_account_btn;
    private Button game_switch_account_ok;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private SwitchAccountAdapter mSwitchAccountAdapter;
    private View game_switch_account_line;
    private List<String> mList;

    public SwitchAccountDialog(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
    }

    public SwitchAccountDialog builder() {
        View view;
        view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_switch_account"), null);
        game_switch_account_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_main"));
        game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_switch_account_text = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_text"));
        game_switch_account_btn = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_btn"));
        game_switch_account_line = view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_line"));
        game_switch_account_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_ok"));
        // When no current account is recorded, the first key in the save_account key set is shown;
        // with no saved accounts at all, the text keeps its layout default.
        if (GameSpUtils.isEmpty(GamePlatformData.save_account_fast, context)){
            List<String> list = new ArrayList<>(GameSpUtils.getAll(GamePlatformData.save_account, context).keySet());
            if (!list.isEmpty()){
                game_switch_account_text.setText(list.get(0));
            }
        }else {
            game_switch_account_text.setText("" + GameSpUtils.get(GamePlatformData.save_account_fast, context, "name", ""));
        }
        game_switch_account_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lookups default to "", so a name missing from save_account gives an empty
                // openId, then an empty token, and that empty token is still sent to tokenLogin.
                final String openId = "" + GameSpUtils.get(GamePlatformData.save_account, context, game_switch_account_text.getText().toString().trim(), "");
                final String token = "" + GameSpUtils.get(GamePlatformData.save_account_token, context, openId, "");
                GameLoginRequest.tokenLogin(context, token, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object obj) {
                        GameLoginBean bean = (GameLoginBean) obj;
                        // On success the chosen account becomes the current one in
                        // save_account_fast, keeping the token that was sent rather than one from
                        // the response.
                        if ("0".equals(bean.getErrorcode())){
                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", game_switch_account_text.getText().toString().trim());
                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", bean.getOpenId());
                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", token);
                            new LoginDialog(context).builder().show();
                            HomeDialog.dismiss();
                            dialog.dismiss();
                        }else {
                            // On any code other than "0" the account is removed from save_account,
                            // so it leaves the list; its entry in save_account_token stays.
                            GameSpUtils.remove(GamePlatformData.save_account, context, game_switch_account_text.getText().toString().trim());
                            GameToastUtils.ShortShow(context, bean.getMsg());
                            dialog.dismiss();
                        }
                    }
                    @Override
                    public void onReqFailed(String error) {
                    }
                });
            }
        });
        game_switch_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_switch_account")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        if (GamePlatformData.direction) {
            game_switch_account_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
        } else {
            game_switch_account_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.40)));
        }
        return this;
    }
    public void show() {
        dialog.show();
    }

    public static void dismiss(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Builds a fresh ListView, adapter and PopupWindow on each press of the dropdown button,
     * listing save_account keys as they are at that moment. The popup takes the current width of
     * game_switch_account_line, so that view must already be laid out, and it drops down below it.
     */
    private void initData(){
        mListView = new ListView(context);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setSelector(GameGetIDUtils.getColorId(context, "game_translucent"));
        mListView.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_shape_switch_account")));
        mPopupWindow = new PopupWindow(mListView, game_switch_account_line.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes touches and back presses while it is open.
        mPopupWindow.setFocusable(true);
        mList = new ArrayList<>(GameSpUtils.getAll(GamePlatformData.save_account, context).keySet());
        mSwitchAccountAdapter = new SwitchAccountAdapter(context, mList, new SwitchAccountAdapter.DeleteAccountListener() {
            @Override
            public void OnClickDeleteAccount(View view, int position, String account) {
                // Deleting any account clears the current-account record, even when the deleted
                // account was not the current one.
                GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                GameSpUtils.remove(GamePlatformData.save_account, context, account);
                // position is an int, so this removes by index, which keeps mList aligned with the
                // adapter rows.
                mList.remove(position);
                mSwitchAccountAdapter.notifyDataSetChanged();
                // Deleting the last account closes the popup and dialogs and starts a normal
                // login; the cast requires context to be an Activity.
                if (mList.isEmpty()){
                    HomeDialog.dismiss();
                    mPopupWindow.dismiss();
                    dialog.dismiss();
                    GameSdkInstance.normalLogin((Activity) context);
                }
            }
        });
        mListView.setAdapter(mSwitchAccountAdapter);
        mPopupWindow.showAsDropDown(game_switch_account_line);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name is only shown here; nothing is stored until OK leads to a
                // successful token login.
                game_switch_account_text.setText(mList.get(position));
                mPopupWindow.dismiss();
            }
        });
    }
}

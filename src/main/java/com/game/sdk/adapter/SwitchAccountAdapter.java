/*
 * Binds a list of account names to list rows, each showing the name and a delete button. getView
 * inflates the row layout only when no recycled view is offered and caches its two widgets in a
 * ViewHolder kept as the view's tag. Every bind then resets the text and replaces the delete
 * listener. That listener hands the row's position and account to the DeleteAccountListener given
 * at construction.
 */
package com.game.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.utils.GameGetIDUtils;

import java.util.List;

@SuppressWarnings("unused")
public class SwitchAccountAdapter extends GameBaseAdapter {

    /**
     * The caller's list reference is kept and read by position in getView.
     */
    private List<String> mList;
    private Context context;
    private DeleteAccountListener mDeleteAccountListener;

    private LayoutInflater mLayoutInflater;

    public interface DeleteAccountListener {
        public abstract void OnClickDeleteAccount(View v, int position, String account);
    }


    public SwitchAccountAdapter(Context context, List<String> mList, DeleteAccountListener mDeleteAccountListener) {
        super(mList);
        this.mList = mList;
        this.context = context;
        this.mDeleteAccountListener = mDeleteAccountListener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The inflater is looked up on each fresh inflate and kept in the field.
            mLayoutInflater = LayoutInflater.from(context);
            convertView = mLayoutInflater.inflate(GameGetIDUtils.getLayoutId(context, "game_view_item_switch_account"), parent, false);
            holder = new ViewHolder();
            holder.game_item_switch_account_name = (TextView) convertView.findViewById(GameGetIDUtils.getId(context, "game_item_switch_account_name"));
            holder.game_item_switch_account_delete = (Button) convertView.findViewById(GameGetIDUtils.getId(context, "game_item_switch_account_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String account = mList.get(position);
        holder.game_item_switch_account_name.setText(account);

        // A new listener is set on every bind; otherwise a recycled row would report the position
        // and account it showed before.
        holder.game_item_switch_account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor's listener must be non-null, since it is called here without a
                // check.
                mDeleteAccountListener.OnClickDeleteAccount(v, position, account);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView game_item_switch_account_name;
        Button game_item_switch_account_delete;
    }


}

/*
 * Lists LoginBean accounts by nickname, each row with a delete icon whose click is forwarded to
 * the CallBack supplied by the owner. The adapter removes nothing itself; the owner's
 * deleteOnClick receives the clicked view, the row position and the nickname and decides what to
 * change.
 */
package com.xf.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

public class LoingSwitchSelectAdapter extends MyBaseAdapter<LoginBean> {
    private LayoutInflater mInflater;
    private List<LoginBean> list;
    private Context context;
    private CallBack callback;

    public LoingSwitchSelectAdapter(Context context, List<LoginBean> list, CallBack callback) {

        super(list);
        this.list = list;
        this.context = context;
        // The callback is invoked without a null check, so a non-null one must be supplied.
        this.callback = callback;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        // Rows are inflated only when no recycled view is passed; otherwise the ViewHolder in the
        // tag skips the view lookups.
        if (view == null) {
            mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_switch_select_item"), parent, false);
            holder = new ViewHolder();

            holder.tvNearLogin = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_near_login"));
            holder.tvPhone = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_login_select_phone"));
            holder.ivDelete = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_select_phone"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final LoginBean loginBean = list.get(position);
        holder.tvPhone.setText(loginBean.getNickname());
        // A new listener is set on every bind, so a recycled row reports its current position and
        // nickname rather than those of the row it last showed.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.deleteOnClick(v, position, loginBean.getNickname());
            }
        });

        return view;

    }

    public class ViewHolder {
        TextView tvPhone, tvNearLogin;
        ImageView ivDelete;
    }

    public  interface CallBack {
        void deleteOnClick(View v, int position, String nickname);

    }
}

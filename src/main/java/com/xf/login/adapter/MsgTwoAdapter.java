/*
 * Binds GameGmInfo messages to rows of the xf_view_msg_item_two layout with an icon, the creation
 * time and the title, recycling rows through a ViewHolder stored in the view tag. Unlike
 * MsgOneAdapter it leaves the title colour as the layout defines it.
 */
package com.xf.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.login.Constant;
import com.game.sdk.bean.info.GameGmInfo;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

public class MsgTwoAdapter extends MyBaseAdapter<GameGmInfo> {
    private LayoutInflater mInflater;
    private List<GameGmInfo> list;
    private Context context;

    public MsgTwoAdapter(Context context, List<GameGmInfo> list) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the three findViewById lookups happen only for a new row; recycled rows
        // reuse the holder.
        if (view == null) {
            mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_msg_item_two"), parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
            holder.ivIcon = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_icon"));
            holder.tvTime = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GameGmInfo info = list.get(position);
        // An app ID of "0" shows the float_btn_show_icon drawable, any other the result of
        // Constant.getAppIcon; all three fields are reassigned on every bind.
        holder.ivIcon.setBackground(info.getAppId().equals("0") ? context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "float_btn_show_icon")) : Constant.getAppIcon(context));
        holder.tvTime.setText(info.getCreateTime());
        holder.tvTitle.setText(info.getTitle());

        return view;
    }

    class ViewHolder {
        TextView tvTitle, tvTime;
        ImageView ivIcon;
    }
}

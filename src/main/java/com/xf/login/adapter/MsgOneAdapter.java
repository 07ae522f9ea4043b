/*
 * Binds GameGmInfo messages to rows with a title, an icon and the creation time. Each bind first
 * resets the title colour and then may switch it to a highlight colour, so recycled rows stay
 * correct; the icon is chosen from the record's app ID.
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

public class MsgOneAdapter extends MyBaseAdapter<GameGmInfo> {
    private LayoutInflater mInflater;
    private List<GameGmInfo> list;
    private Context context;

    public MsgOneAdapter(Context context, List<GameGmInfo> list) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_msg_item_one"), parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
            holder.ivIcon = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_icon"));
            holder.tvTime = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GameGmInfo info = list.get(position);
        // Reset to the default colour on every bind; without this a recycled row could keep a
        // previous record's highlight.
        holder.tvTitle.setTextColor(context.getResources().getColor(XFGetIDUtlis.getColorId(context, "tv_consent_regulations_color")));
        // Only type "2" with status "1" changes the title colour; other types keep the default.
        if (info.getType().equals("1")) {

        } else if (info.getType().equals("2")) {
            if (info.getStatus().equals("1")) {
                holder.tvTitle.setTextColor(context.getResources().getColor(XFGetIDUtlis.getColorId(context, "ext_phone_color")));
            }

        } else if (info.getType().equals("3")) {

        }
        // App ID "0" takes the float_btn_show_icon drawable; any other ID uses
        // Constant.getAppIcon, and the image is set as the background, not as the source.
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

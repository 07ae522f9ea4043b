/*
 * Binds GameGmInfo records to list rows showing a reversed two-digit index, the app name in corner
 * brackets, the title, and a handled or pending state with a time. getView inflates the row only
 * when no recycled view arrives, caching its TextViews in a ViewHolder kept as the view tag, then
 * binds every field from the record at that position.
 */
package com.xf.login.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.bean.info.GameGmInfo;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

/**
 * Lists GameGmInfo records as numbered rows. Row layout and binding match GmAdapter, so a change here
 * usually belongs there too.
 */
public class CommonAdapter extends MyBaseAdapter<GameGmInfo> {
    private LayoutInflater mInflater;
    private List<GameGmInfo> list;
    private Context context;

    /**
     * One list reference goes both to the superclass and into the field that getView reads.
     */
    public CommonAdapter(Context context, List<GameGmInfo> list) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_gm_item"), parent, false);
            holder = new ViewHolder();
            holder.tvId = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_id"));
            holder.tvName = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_name"));
            holder.tvTitle = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
            holder.tvState = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_state"));
            holder.tvTime = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // With 12 records, position 0 shows "12", position 5 shows "07" and position 11 shows
        // "01".
        final GameGmInfo info = list.get(position);
        // items are numbered in reverse order, padded to two digits
        holder.tvId.setText(list.size() - position < 10 ? "0" + (list.size() - position) : list.size() - position + "");
        holder.tvName.setText("【" + info.getAppName() + "】");
        holder.tvTitle.setText(info.getTitle());
        // Status "1" means handled: grey state text and the finish time; any other status is
        // pending, in light red with the creation time. Both branches set all three, so recycled
        // rows never keep stale colours.
        if (info.getStatus().equals("1")) {
            holder.tvState.setText("已处理");
            holder.tvState.setTextColor(Color.parseColor("#ff555555"));
            holder.tvTime.setText(info.getFinishTime());
        } else {
            holder.tvState.setText("未处理");
            holder.tvState.setTextColor(Color.parseColor("#ffee908a"));
            holder.tvTime.setText(info.getCreateTime());
        }
        return view;
    }

    class ViewHolder {
        TextView tvId, tvName, tvTitle, tvState, tvTime;
    }
}

package com.xf.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.bean.info.GameGmInfo;
import com.xf.login.utlis.XFGetIDUtlis;

import java.util.List;

/**
 * Shows one row per GameGmInfo with only its questions text.
 */
public class QuestionsAdapter extends MyBaseAdapter<GameGmInfo> {
    private LayoutInflater mInflater;
    private List<GameGmInfo> list;
    private Context context;

    public QuestionsAdapter(Context context, List<GameGmInfo> list) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_common_question_item"), parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every bind sets the title, so a recycled row never shows an earlier question. Only
        // getQuestions() is read from the GameGmInfo.
        final GameGmInfo info = list.get(position);

        holder.tvTitle.setText(info.getQuestions());
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}

package com.game.sdk.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for the SDK's list adapters. It keeps the list it is given (not a copy), so a caller that
 * changes that list and then calls notifyDataSetChanged() sees the change.
 */
public abstract class GameBaseAdapter extends BaseAdapter {

    private final List<?> mList;

    public GameBaseAdapter(List<?> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

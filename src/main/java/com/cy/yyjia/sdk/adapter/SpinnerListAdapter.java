/*
 * Backs a drop-down list of strings in which every row except the last shows a delete icon, while
 * the last row is styled as a centered, smaller footer entry. A tap on a row's delete icon is
 * passed, together with that row's position, to the listener given through setDeleteListener,
 * which has to be set before any icon is tapped.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * spinner 自定义
 */

public class SpinnerListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;

    private MyItemClickListener mItemClickListener;
    private MyItemClickListener mDeleteListener;

    public SpinnerListAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_spinner_list"), parent, false);
            viewHolder.tvName = v.findViewById(ResourceUtils.getIdById(mContext, "tv_name"));
            viewHolder.ivDelete = v.findViewById(ResourceUtils.getIdById(mContext, "iv_delete"));
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.tvName.setText(mData.get(position));

        // Position size-1 is the footer; with three items, rows 0 and 1 get 16sp text at the start
        // with the delete icon shown, and row 2 gets 14sp centered text with no icon. Both
        // branches set every property because a recycled row may come from the other case.
        if (position == (mData.size() - 1)) {
            viewHolder.tvName.setGravity(Gravity.CENTER);
            viewHolder.tvName.setTextSize(14);
            viewHolder.ivDelete.setVisibility(View.GONE);
        } else {
            viewHolder.tvName.setGravity(Gravity.CENTER_VERTICAL);
            viewHolder.tvName.setTextSize(16);
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        }

        // A new listener is bound on each getView call, so a recycled row reports its current
        // position and not the one it was first built for.
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteListener.onClick(view, position);
            }
        });

        return v;
    }

    /**
     * Callback type used for both item and delete events; it receives the tapped view and the
     * adapter position.
     */
    public interface MyItemClickListener {
        void onClick(View view, int position);
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setDeleteListener(MyItemClickListener listener) {
        this.mDeleteListener = listener;
    }

    public class ViewHolder {
        public TextView tvName;
        public ImageView ivDelete;

        private ViewHolder() {
        }
    }
}

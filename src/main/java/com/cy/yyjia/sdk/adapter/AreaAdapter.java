/*
 * Adapts a list of phone area entries for a list view, showing each entry's code with a plus sign
 * in front of it. When no areas are supplied, it builds its own one-item list from the default
 * code and name strings in the app resources. Rows are recycled through a view holder stored in
 * each row's tag.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context mContext;
    private List<MobileArea> mData;

    public AreaAdapter(Context context, List<MobileArea> data) {
        this.mContext = context;
        // A null or empty list is replaced, so getCount is never zero and getItem(0) always has an
        // entry.
        if (data != null && data.size() > 0) {
            this.mData = data;
        } else {
            // no areas given: fall back to a single default entry
            MobileArea area = new MobileArea();
            area.setCode(ResourceUtils.getStringByString(mContext, "yyj_sdk_phone_code_86"));
            area.setName(ResourceUtils.getStringByString(mContext, "yyj_sdk_china_zh"));
            area.setOrderBy("1");

            mData = new ArrayList<>();
            mData.add(area);
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v;
        // A recycled row reuses the holder from its tag, which skips another inflate and view
        // lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_area_code"), parent, false);
            viewHolder.tvName = v.findViewById(ResourceUtils.getIdById(mContext, "tv_name"));
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        // Only the code is displayed; for example, code 86 is shown as +86 and the area name never
        // appears in the row.
        viewHolder.tvName.setText("+" + mData.get(position).getCode());

        return v;
    }

    public class ViewHolder {
        public TextView tvName;

        private ViewHolder() {
        }
    }
}

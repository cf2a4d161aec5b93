/*
 * Turns a list of ActivityItem into rows for an adapter-backed list, using the same bind steps as
 * HomeHuodongAdapter with a different row layout. getView creates or recycles a row, caches its
 * views in a ViewHolder tag, then setData copies the item's picture URL, worker state flag, title,
 * address parts and start and end dates into that row. The caller's list is used in place, so
 * changes to it show on the next bind.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.ActivityItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 林保活动数据适配器。
 */
public class HomeLinbaoHuodongAdapter extends BaseAdapter {
    /**
     * Two string slots; start "S" and end "E" render as "S - E".
     */
    private final static String TIME_FORMAT = "%s - %s";

    private ArrayList<ActivityItem> beansList;
    private LayoutInflater layoutInflater;

    /**
     * 活动状态图标，key 是活动状态，value 是对应的图标。
     */
    private HashMap<String, Integer> statusIconsMap;

    public HomeLinbaoHuodongAdapter(Context context, ArrayList<ActivityItem> beansList) {
        // Stored as given, so a null list makes getCount throw the first time the widget asks for
        // its size.
        this.beansList = beansList;
        statusIconsMap = new HashMap<>();
        // Keys are worker state flags, as HuodongAdapter reads them.
        statusIconsMap.put("3", R.mipmap.waiting);
        statusIconsMap.put("4", R.mipmap.unpassed);
        statusIconsMap.put("6", R.mipmap.wait_sign);
        statusIconsMap.put("7", R.mipmap.signed);
        statusIconsMap.put("5", R.mipmap.coming_soon);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return beansList.size();
    }

    @Override
    public ActivityItem getItem(int position) {
        // Returns null for an index past the end rather than throwing, so callers of getItem must
        // check for null.
        return position < beansList.size() ? beansList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            // No parent is given to inflate, so the row's root layout_ attributes from XML are not
            // applied.
            v = layoutInflater.inflate(R.layout.home_linbao_item3, null);
            viewHolder.timeTv = v.findViewById(R.id.timeTv);
            viewHolder.nameTv = v.findViewById(R.id.nameTv);
            viewHolder.addressTv = v.findViewById(R.id.addressTv);
            viewHolder.huodongIv = v.findViewById(R.id.huodongIv);
            viewHolder.statusIv = v.findViewById(R.id.statusIv);
            v.setTag(viewHolder);
        }  else {
            // Reuse path: the holder was attached by setTag when this row was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        setData(viewHolder, beansList.get(position));
        return v;
    }

    private void setData(ViewHolder holder, ActivityItem item) {
        holder.huodongIv.setImageURI(item.getHomePageUrl());
        // Only flags present in statusIconsMap show an icon, e.g. "4" shows the unpassed icon and
        // "2" hides the view.
        if(item.getWorkerStateFlag() != null && statusIconsMap.containsKey(item.getWorkerStateFlag())) {
            holder.statusIv.setVisibility(View.VISIBLE);
            holder.statusIv.setImageResource(statusIconsMap.get(item.getWorkerStateFlag()));
        } else {
            // GONE, not INVISIBLE, so the hidden icon takes no space, and a reused row loses the
            // icon of its earlier item.
            holder.statusIv.setVisibility(View.GONE);
        }
        holder.nameTv.setText(item.getTitle());
        // City, area and address are concatenated directly, e.g. "X", "Y", "Z" gives "XYZ".
        holder.addressTv.setText(item.getCity() + item.getArea() + item.getAddress());
        String startTime = item.getStartDate();
        String endTime = item.getEndDate();
        String timeStr = String.format(TIME_FORMAT, startTime, endTime);
        holder.timeTv.setText(timeStr);
    }

    public class ViewHolder {
        TextView timeTv;
        TextView nameTv;
        TextView addressTv;
        SimpleDraweeView huodongIv;
        SimpleDraweeView statusIv;
    }
}

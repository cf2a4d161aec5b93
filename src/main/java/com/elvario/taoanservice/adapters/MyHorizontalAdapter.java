/*
 * Shows a list of image URL strings, one SimpleDraweeView per position, with the row's view kept
 * in a tagged ViewHolder so recycled rows skip findViewById. The list is stored as given.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvario.taoanservice.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyHorizontalAdapter extends BaseAdapter{

    private Context mContext;
    private List<String> mUrlList;
    private LayoutInflater mInflater;

    public MyHorizontalAdapter(Context context, List<String> urlList) {
        mContext = context;
        mUrlList = urlList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget requests no rows and getItem or getView never
        // runs on it.
        return mUrlList == null ? 0 : mUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        // Past-the-end positions give null.
        return position < mUrlList.size() ? mUrlList.get(position) : null;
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
            v = mInflater.inflate(R.layout.horizontal_adapter_item, null);
            viewHolder.simpleDraweeView = v.findViewById(R.id.picView);
            v.setTag(viewHolder);
        }  else {
            viewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // Each bind loads the URL for this position, replacing whatever a recycled row showed.
        viewHolder.simpleDraweeView.setImageURI(mUrlList.get(position));
        return v;
    }

    class ViewHolder {
        SimpleDraweeView simpleDraweeView;
    }
}

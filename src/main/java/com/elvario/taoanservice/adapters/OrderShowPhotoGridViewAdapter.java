/*
 * Shows MediaFile entries as square pictures in a grid. The constructor builds one
 * RelativeLayout.LayoutParams of imageItemDimen by imageItemDimen; getView inflates or recycles a
 * cell, caches its picture view in a tagged ViewHolder, applies that params object, and loads the
 * file's URL.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.MediaFile;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderShowPhotoGridViewAdapter extends BaseAdapter {

    private String TAG = "OrderShowPhotoGridViewAdapter";
    private Context mContext;
    private List<MediaFile> mItemList;
    private RelativeLayout.LayoutParams mLayoutParams;
    private LayoutInflater mInflater;

    public OrderShowPhotoGridViewAdapter(Context context, List<MediaFile> itemList, int imageItemDimen) {
        mContext = context;
        mItemList = itemList;
        // Both sides are imageItemDimen pixels, and this single params object is applied to every
        // picture view.
        mLayoutParams = new RelativeLayout.LayoutParams(imageItemDimen, imageItemDimen);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check here, unlike the other adapters; an index outside the list makes
        // List.get throw IndexOutOfBoundsException.
        return mItemList.get(position);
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
            v = mInflater.inflate(R.layout.order_show_photo_gridview_item, null);
            viewHolder.picView = v.findViewById(R.id.picView);
            v.setTag(viewHolder);
        }  else {
            viewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // Applied on every bind, so recycled cells also take the square size.
        viewHolder.picView.setLayoutParams(mLayoutParams);
        // The URL string is parsed into a Uri before it is handed to the view.
        Uri uri = Uri.parse(mItemList.get(position).getUrl());
        viewHolder.picView.setImageURI(uri);
        return v;
    }

    class ViewHolder {
        SimpleDraweeView picView;
    }
}

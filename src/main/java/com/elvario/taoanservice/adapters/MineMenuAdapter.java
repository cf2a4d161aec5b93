/*
 * Shows MineMenuModel entries as rows holding a name and an icon. getView inflates or recycles a
 * row, caches its two views in a tagged ViewHolder, and setData writes the item's name and image
 * id. The caller's list is kept by reference.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.MineMenuModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * “我的”菜单适配器。
 */
public class MineMenuAdapter extends BaseAdapter {

    private ArrayList<MineMenuModel> beansList;
    private LayoutInflater layoutInflater;

    public MineMenuAdapter(Context context, ArrayList<MineMenuModel> list) {
        beansList = list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return beansList.size();
    }

    @Override
    public MineMenuModel getItem(int position) {
        // Returns null past the end instead of throwing.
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
            // Inflated with no parent, so the XML root's layout_ attributes are dropped.
            v = layoutInflater.inflate(R.layout.mine_menu_item, null);
            viewHolder.nameTv = v.findViewById(R.id.nameTv);
            viewHolder.iconIv = v.findViewById(R.id.iconIv);
            v.setTag(viewHolder);
        }  else {
            viewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // Reads the list directly, so position must be within getCount.
        setData(viewHolder, beansList.get(position));
        return v;
    }

    private void setData(ViewHolder holder, MineMenuModel item) {
        holder.nameTv.setText(item.getName());
        // getImageId is passed to setImageResource, so it must return a drawable resource id.
        holder.iconIv.setImageResource(item.getImageId());
    }

    public class ViewHolder {
        TextView nameTv;
        SimpleDraweeView iconIv;
    }
}

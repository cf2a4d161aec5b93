/*
 * Lists MessageModel entries as rows showing an icon picked by message type, the title, an unread
 * mark, the creation time and the content. getView inflates or recycles a row, caches its views in
 * a tagged ViewHolder, then binds the message at that position directly, with no separate bind
 * method. The caller's list is kept by reference.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.MessageModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MessageItemAdapter extends BaseAdapter {
    private ArrayList<MessageModel> beansList;
    private LayoutInflater layoutInflater;

    public MessageItemAdapter(Context context, ArrayList<MessageModel> list) {
        this.beansList = list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return beansList.size();
    }

    @Override
    public MessageModel getItem(int position) {
        // Past-the-end positions return null; getView itself does not bounds-check.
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
            // No parent is passed, so the row root's layout_ attributes in XML are not applied.
            v = layoutInflater.inflate(R.layout.message_item, null);
            viewHolder.msgIv = v.findViewById(R.id.msgIv);
            viewHolder.notReadIv = v.findViewById(R.id.notReadIv);
            viewHolder.titleTv = v.findViewById(R.id.titleTv);
            viewHolder.timeTv = v.findViewById(R.id.timeTv);
            viewHolder.contentTv = v.findViewById(R.id.contentTv);
            v.setTag(viewHolder);
        }  else {
            viewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // getType and getState are called with equals on their results, so a message whose type or
        // state is null throws here.
        MessageModel msg = beansList.get(position);
        //显示图标
        if(msg.getType().equals("system")
                || msg.getType().equals("ticket")) {
            // The icon goes in as a background, not an image; "system" and "ticket" share it.
            viewHolder.msgIv.setBackgroundResource(R.mipmap.sys_msg);
            viewHolder.titleTv.setText(msg.getTitle());
        } else if(msg.getType().equals("activity")) {
            // "activity" messages get their own icon.
            viewHolder.msgIv.setBackgroundResource(R.mipmap.linbao_msg);
            viewHolder.titleTv.setText(msg.getTitle());
        } else if(msg.getType().equals("order")) {
            // "order" messages get their own icon.
            viewHolder.msgIv.setBackgroundResource(R.mipmap.order_msg);
            viewHolder.titleTv.setText(msg.getTitle());
        } else {
            // Any other type, e.g. "promo", falls back to the system icon; the title is set in
            // every branch, so recycled rows never keep an old title.
            viewHolder.msgIv.setBackgroundResource(R.mipmap.sys_msg);
            viewHolder.titleTv.setText(msg.getTitle());
        }
        //是否显示未读标识
        viewHolder.notReadIv.setVisibility(msg.getState().equals("read")
                ? View.GONE : View.VISIBLE);
        // Every state other than "read", e.g. "unread", leaves the unread mark VISIBLE.
        viewHolder.timeTv.setText(msg.getCreatedTime());
        viewHolder.contentTv.setText(msg.getContent());
        return v;
    }

    class ViewHolder {
        SimpleDraweeView msgIv;
        ImageView notReadIv;
        TextView titleTv;
        TextView timeTv;
        TextView contentTv;
    }
}

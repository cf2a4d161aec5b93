/*
 * Binds a list of MediaFile entries to a photo-upload grid in which every cell is a square image
 * tile of the given side length. An entry without a URL renders as the add-photo placeholder with
 * no delete button. An entry with a URL loads that image and shows a delete button, which reports
 * the cell position through the DeletePicInterface callback. The adapter never changes the list
 * itself, so removing the photo and refreshing the grid are left to whoever implements the
 * callback.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.MediaFile;
import com.elvario.taoanservice.interfaces.DeletePicInterface;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderUploadPhotoGridViewAdapter extends BaseAdapter {
    private String TAG = OrderUploadPhotoGridViewAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list are what getCount and getItem
     * see on the next bind.
     */
    private List<MediaFile> mItemList;
    private LayoutInflater mInflater;
    // 删除回调
    private DeletePicInterface mDeletePicInteface;

    // GridView 每项的长宽都为存放图片imageview的长宽
    private RelativeLayout.LayoutParams mLayoutParams;

    public OrderUploadPhotoGridViewAdapter(Context context, List<MediaFile> itemList, int photoLength,
                                           DeletePicInterface deletePicInteface) {
        mContext = context;
        mItemList = itemList;
        this.mDeletePicInteface = deletePicInteface;
        // One LayoutParams instance, with width and height both photoLength, is shared by every
        // tile the adapter binds.
        mLayoutParams = new RelativeLayout.LayoutParams(photoLength, photoLength);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier entry is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate the cell layout and cache its two views in a ViewHolder tag; recycled
        // rows reuse that tag instead of looking the views up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_upload_photo_gridview_item, null);
            holder.addIcon = convertView.findViewById(R.id.addSdv);
            holder.deleteIcon = convertView.findViewById(R.id.deleteIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reapplied on every bind so a recycled cell always gets the square photoLength size.
        holder.addIcon.setLayoutParams(mLayoutParams);

        MediaFile item = (MediaFile) getItem(position);
        displayImage(holder.addIcon, holder.deleteIcon, item, position);
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView addIcon;
        ImageView deleteIcon;
    }

    /**
     * 加载图片
     */
    private void displayImage(SimpleDraweeView addIcon, ImageView deleteIcon, MediaFile item, final int position) {
        // 没有地址时显示添加照片的占位图
        if (item.getUrl() == null) {
            addIcon.setImageResource(R.mipmap.photo_upload);
            deleteIcon.setVisibility(View.GONE);
            // Clearing the listener matters because a recycled cell may still carry a delete
            // listener from a photo it showed before.
            deleteIcon.setOnClickListener(null);
            // 有地址时显示该照片
        } else {
            addIcon.setImageURI(Uri.parse(item.getUrl()));

            deleteIcon.setVisibility(View.VISIBLE);
            // 点击照片右上角的叉叉可将该照片删除
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeletePicInteface.delete(position);
                }
            });
        }
    }

}

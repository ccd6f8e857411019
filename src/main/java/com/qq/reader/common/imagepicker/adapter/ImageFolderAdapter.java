/*
 * Adapter for the image folder list. Each row shows the folder name, its image count, a cover
 * loaded through ImagePicker's image loader at a square grid-item size, and a check icon only on
 * selectedPosition. setFolders swaps or clears the list and redraws it, while setSelectedPosition
 * redraws only when the position actually changes.
 */
package com.qq.reader.common.imagepicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.imagepicker.ImagePicker;
import com.qq.reader.common.imagepicker.bean.ImageFolder;
import com.qq.reader.common.imagepicker.utils.Utils;
import com.ixlefen.dreamer.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹数据适配器
 */
public class ImageFolderAdapter extends BaseAdapter {
    private Activity activity;
    private ImagePicker imagePicker;
    private LayoutInflater inflater;

    private List<ImageFolder> folders;                                   //所有的文件夹
    private int imageSize;                                               //每个图片的大小
    private int selectedPosition = 0;                                    //选中的位置

    /**
     * A null or empty list is replaced by a new ArrayList owned by the adapter, so getCount and
     * setFolders never see null.
     */
    public ImageFolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders = new ArrayList<>();
        }

        imagePicker = ImagePicker.getInstance();
        // Covers are requested at the grid item width for both width and height.
        imageSize = Utils.getImageItemWidth(this.activity);//确定Item的大小
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row builds a ViewHolder that stores itself in the view tag, and
        // reused rows read it back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imagepicker_adapter_folder_list_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageFolder folder = getItem(position);
        holder.folderName.setText(folder.name);
        // The count shown is folder.images.size(), so folder.images must be set.
        holder.imageCount.setText(activity.getString(R.string.ip_folder_image_count, folder.images.size()));
        // Requires folder.cover to be set, since its path is the image that gets loaded.
        imagePicker.getImageLoader().displayImage(activity, folder.cover.path, holder.cover, imageSize, imageSize);
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not they
        // are checked.
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setFolders(List<ImageFolder> folders) {
        // A non-empty list is stored as given. A null or empty one clears the current list in
        // place, and if that list came from a caller, the caller's list is emptied too.
        if (folders != null && folders.size() > 0) this.folders = folders;
        else
            this.folders.clear();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // An unchanged position returns early and skips a full redraw.
        if (this.selectedPosition == selectedPosition) {
            return;
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView cover;
        TextView folderName;
        TextView imageCount;
        ImageView checkIcon;

        public ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.iv_cover);
            folderName = (TextView) view.findViewById(R.id.tv_folder_name);
            imageCount = (TextView) view.findViewById(R.id.tv_image_count);
            checkIcon = (ImageView) view.findViewById(R.id.iv_folder_check);
            view.setTag(this);
        }
    }
}

/*
 * Reads and edits the shared ImagePicker: its settings choose single or multi mode and crop, and
 * each tap changes its selection through selectImageItem. Folders arrive asynchronously from
 * ImageDataSourceLoader; the first one is shown, and choosing another from the folder list
 * replaces the grid's contents. Every exit with items goes through finishWithResult, which first
 * offers them to the picker's receiver and otherwise sets them as this activity's result. After a
 * crop it returns the selection that ImageCropActivity replaced.
 */
package com.qq.reader.common.imagepicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.dreamer.common.R;
import com.qq.reader.common.imagepicker.DataHolder;
import com.qq.reader.common.imagepicker.ImageDataSourceLoader;
import com.qq.reader.common.imagepicker.ImagePicker;
import com.qq.reader.common.imagepicker.adapter.ImageFolderAdapter;
import com.qq.reader.common.imagepicker.bean.ImageFolder;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.common.imagepicker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: the images of one folder in a grid, the folder list behind the bottom button. In single mode a tap
 * picks the image (through the crop screen when crop is on); in multi mode taps toggle the selection and the OK
 * button returns it.
 */
public class ImageGridActivity extends ImageBaseActivity implements ImageDataSourceLoader.OnImagesLoadedListener {

    /**
     * Request code for the crop screen; only a RESULT_OK from it finishes the album.
     */
    private static final int REQUEST_CROP = 1002;

    private final ImagePicker imagePicker = ImagePicker.getInstance();
    private final List<ImageItem> images = new ArrayList<>();
    private ImageFolderAdapter folderAdapter;
    private ListView folderList;
    private TextView folderButton;
    private TextView okButton;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_image_grid);
        findViewById(R.id.ip_grid_back).setOnClickListener(v -> finish());
        okButton = findViewById(R.id.ip_grid_ok);
        // OK is shown only in multi mode; in single mode a tap either finishes at once or moves to
        // the crop screen.
        okButton.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        // Returns the whole current selection, even when it is empty.
        okButton.setOnClickListener(v -> finishWithResult(imagePicker.getSelectedImages()));
        // The label starts from the count the picker already holds, such as a selection passed to
        // openAlbum.
        updateOkButton();
        folderButton = findViewById(R.id.ip_grid_folder);
        folderList = findViewById(R.id.ip_grid_folder_list);
        // Starts with no folders; onImagesLoaded fills the adapter.
        folderAdapter = new ImageFolderAdapter(this, null);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener((parent, view, position, id) -> {
            showFolder(position);
            folderList.setVisibility(View.GONE);
        });
        // The button toggles the folder list; choosing a folder also hides it.
        folderButton.setOnClickListener(v ->
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        // The cell side is the screen width over four, matching the four columns below; a 1080 px
        // wide screen gives 270 px cells.
        final int itemSize = Utils.getImageItemWidth(this);
        RecyclerView grid = findViewById(R.id.ip_grid_images);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        gridAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageItem item = images.get(position);
                ImageView view = (ImageView) holder.itemView;
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, view, itemSize, itemSize);
                // Selected images are dimmed to half opacity; getSelectedIndex is 0 only for an
                // image that is not selected.
                view.setAlpha(imagePicker.getSelectedIndex(item) > 0 ? 0.5f : 1f);
                // The position is read when the cell is tapped rather than when it was bound, so
                // it matches the item after the list has shifted.
                view.setOnClickListener(v -> onImageClick(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        };
        grid.setAdapter(gridAdapter);
        // Loading runs apart from this call and reports back through onImagesLoaded.
        new ImageDataSourceLoader(this, null, this).startLoading();
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        folderAdapter.setFolders(imageFolders);
        // Shows the first folder; with no folders showFolder returns early and the grid stays
        // empty.
        showFolder(0);
    }

    private void showFolder(int position) {
        // Skips positions past the folder count, such as 0 when the list is empty.
        if (folderAdapter.getCount() <= position) {
            return;
        }
        folderAdapter.setSelectedPosition(position);
        ImageFolder folder = folderAdapter.getItem(position);
        folderButton.setText(folder.name);
        images.clear();
        images.addAll(folder.images);
        // Also puts the folder's items in DataHolder under this key, where code that looks them up
        // there will find them.
        DataHolder.getInstance().putData("dh_current_image_folder_items", folder.images);
        gridAdapter.notifyDataSetChanged();
    }

    private void onImageClick(int position) {
        ImageItem item = images.get(position);
        if (imagePicker.isMultiMode()) {
            boolean selected = imagePicker.getSelectedIndex(item) > 0;
            // With a limit of 9 and 9 already selected, tapping a selected image removes it, while
            // tapping an unselected one does nothing.
            if (selected || imagePicker.getSelectedImageCount() < imagePicker.getSelectLimit()) {
                imagePicker.selectImageItem(position, item, !selected);
                // Redraws only the tapped cell to update its dimming.
                gridAdapter.notifyItemChanged(position);
                updateOkButton();
            }
            return;
        }
        // In single mode the selection is cleared first, so it holds only the tapped image, which
        // the crop screen reads as its first item.
        imagePicker.clearSelectedImages();
        imagePicker.selectImageItem(position, item, true);
        if (imagePicker.isCrop()) {
            // The crop screen replaces the selection with the cropped file before it returns
            // RESULT_OK.
            startActivityForResult(new Intent(this, ImageCropActivity.class), REQUEST_CROP);
        } else {
            finishWithResult(imagePicker.getSelectedImages());
        }
    }

    private void updateOkButton() {
        okButton.setText(getString(R.string.preview_complete, imagePicker.getSelectedImageCount()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed crop leaves the album open for another pick.
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            finishWithResult(imagePicker.getSelectedImages());
        }
    }

    private void finishWithResult(ArrayList<ImageItem> items) {
        // Copied so the result does not change when the shared selection is later edited or reset.
        ArrayList<ImageItem> result = new ArrayList<>(items);
        // The position passed is always 0; a receiver gets the items only when startPick set one,
        // and otherwise they become the result for openAlbum's caller.
        if (!imagePicker.deliver(result, 0)) {
            setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result));
        }
        finish();
    }
}

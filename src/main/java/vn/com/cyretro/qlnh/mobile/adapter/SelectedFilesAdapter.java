/*
 * Shows the attached files the user has picked in a RecyclerView. Each row shows the file name, a
 * thumbnail loaded with Glide and a remove button. The adapter reads the caller's list directly
 * and never changes it. A remove tap only reports the row's current position to
 * OnItemClickListener, which must update the list and notify the adapter.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.service.entites.ImageObject;

/**
 * Adapter hiển thị danh sách file đính kèm đã chọn
 * Hiển thị ảnh thumbnail, tên file và nút xóa
 */
public class SelectedFilesAdapter extends RecyclerView.Adapter<SelectedFilesAdapter.SelectedFileViewHolder> {

    private Context context;
    /**
     * Held by reference, and getItemCount reads its size live. Changes the caller makes take
     * effect only after a notify call on this adapter.
     */
    private List<ImageObject> files;
    private OnItemClickListener itemClickListener;

    /**
     * Receives the adapter position of the row whose remove button was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public SelectedFilesAdapter(Context context, List<ImageObject> files) {
        this.context = context;
        this.files = files;
    }

    @NonNull
    @Override
    public SelectedFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_selected_file, parent, false);
        return new SelectedFileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedFileViewHolder holder, int position) {
        ImageObject item = files.get(position);
        try {
            // Hiển thị tên file
            holder.fileName.setText(item.getFileName());

            // Load ảnh thumbnail
            String uriStr = item.getUrl();
            // A null URL clears any pending load and shows the default image.
            if (uriStr != null) {
                if (uriStr.startsWith("content://") || uriStr.startsWith("file://")) {
                    // Từ URI
                    Glide.with(context)
                            .load(Uri.parse(uriStr))
                            .placeholder(R.drawable.food_defaut_be)
                            .error(R.drawable.food_defaut_be)
                            .centerCrop()
                            .into(holder.thumbnail);
                } else {
                    // Từ file path
                    Glide.with(context)
                            .load(new File(uriStr))
                            .placeholder(R.drawable.food_defaut_be)
                            .error(R.drawable.food_defaut_be)
                            .centerCrop()
                            .into(holder.thumbnail);
                }
            } else {
                // A recycled holder may still have a request from an earlier row; clearing it
                // stops that image from landing in this row later.
                Glide.with(context).clear(holder.thumbnail);
                holder.thumbnail.setImageResource(R.drawable.food_defaut_be);
            }

            // Xử lý nút xóa
            holder.removeButton.setOnClickListener(v -> onRemoveFileClick(holder, v));

        } catch (Exception e) {
            // Any failure while binding still leaves the default image in place instead of a stale
            // thumbnail.
            holder.thumbnail.setImageResource(R.drawable.food_defaut_be);
            CommonUtils.logException(e);
        }
    }

    private void onRemoveFileClick(SelectedFileViewHolder holder, View v) {
        try {
            if (itemClickListener != null) {
                // Reads the position at click time, not at bind time, so it stays correct after
                // items above it are inserted or removed. During removal or a pending layout
                // RecyclerView returns NO_POSITION (-1), and the listener receives that value.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Caches the three row views once per inflated row, so binding does not repeat findViewById.
     */
    class SelectedFileViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView fileName;
        ImageView removeButton;

        SelectedFileViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgThumbnail);
            fileName = itemView.findViewById(R.id.tvFileName);
            removeButton = itemView.findViewById(R.id.btnRemoveFile);
        }
    }
}

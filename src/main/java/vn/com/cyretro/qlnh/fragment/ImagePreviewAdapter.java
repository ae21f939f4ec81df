/*
 * Shows a grid or strip of image thumbnails from a list of path strings. Each thumbnail has a
 * delete icon that reports its position to an IOnDelete listener. Images load through Glide with a
 * centre crop, 16-pixel rounded corners, a cross-fade and a placeholder. Paths ending in ".gif"
 * are loaded as animated GIFs. The list is held by reference, so the owner changes it and notifies
 * the adapter.
 */
package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ImageViewHolder> {

    /**
     * The caller's list itself, not a copy, so getItemCount follows whatever the owner adds or
     * removes.
     */
    ArrayList<String> paths;
    IOnDelete deleteListener;

    public ImagePreviewAdapter(ArrayList<String> paths, IOnDelete deleteListener) {
        this.paths = paths;
        this.deleteListener = deleteListener;
    }

    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_ss, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // Reads the path through the holder's current binding position rather than the
            // position parameter.
            String path = paths.get(holder.getBindingAdapterPosition());
            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16));

            // The extension test is case-sensitive, so a path ending in ".GIF" takes the
            // still-image branch.
            if (path.endsWith(".gif")) {
                Glide.with(holder.itemView.getContext()).asGif()
                        .load(path)
                        .placeholder(R.drawable.ic_choose_library)
                        .transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions)
                        .into(holder.image);
            } else {
                Glide.with(holder.itemView.getContext()).load(path)
                        .placeholder(R.drawable.ic_choose_library)
                        .transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions)
                        .into(holder.image);
            }

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position given to this bind call. The listener decides what to
                    // remove and how to notify.
                    deleteListener.onDelete(position);
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Caches the image and delete-icon views looked up once from item_image_ss.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteIcon;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            deleteIcon = itemView.findViewById(R.id.icDelete);
        }
    }
}

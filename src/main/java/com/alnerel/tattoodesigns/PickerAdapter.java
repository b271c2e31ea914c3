/*
 * Binds two parallel lists, image uris and names, into rows of item_category_picker. The row count
 * follows names, so imageUris must be at least as long. Each bind resets the image visibility and
 * the click handler, because holders are reused. A tap calls back with the adapter position at tap
 * time, which callers use to index their own lists.
 */
package com.alnerel.tattoodesigns;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.imageloader.ImageLoaderManager;

import java.util.List;

/**
 * Rows of an image and a name for the picker screens; an entry without an image shows its name
 * alone. A tap reports the entry's position.
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    private final List<String> imageUris;
    private final List<String> names;
    private final OnItemClickListener listener;

    /**
     * imageUris and names run in parallel; a null image uri leaves that entry without an image.
     */
    public PickerAdapter(List<String> imageUris, List<String> names, OnItemClickListener listener) {
        this.imageUris = imageUris;
        this.names = names;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_picker, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String imageUri = imageUris.get(position);
        // Visibility is set on both branches because a recycled holder may still carry the other
        // state from an earlier row.
        if (imageUri != null) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage(imageUri, holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.name.setText(names.get(position));
        // Set on every bind, replacing the handler from the holder's previous row; the position is
        // read when the tap happens, not when the row is bound.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_picker_item);
            name = (TextView) itemView.findViewById(R.id.txt_picker_item);
        }
    }
}

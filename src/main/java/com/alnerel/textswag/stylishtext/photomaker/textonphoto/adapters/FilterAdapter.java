/*
 * Holds its own list of FilterEffectItem and the index of the selected row. Each click handler is
 * attached once per holder and reads the holder's current position at tap time. It first updates
 * the selection, which redraws all rows so only the new row keeps the accent background. It then
 * passes that item's filter to the listener, if one is set. Thumbnails come through the
 * ImageLoaderManager given to the constructor.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.imageloader.ImageLoaderManager;
import com.android.objects.FilterEffectItem;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect strip: each item's thumbnail and name; the selected one has a highlighted background.
 * A tap selects the item and hands its filter (null for the unfiltered entry) to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    public interface OnFilterClickListener {
        void onFilterClick(Filter filter);
    }

    private final Context context;
    private final ImageLoaderManager imageLoader;
    private final List<FilterEffectItem> items = new ArrayList<>();
    /**
     * Starts at 0, so the first item shows as selected before any tap; setItems and clear leave it
     * unchanged.
     */
    private int selectedPosition = 0;
    private OnFilterClickListener listener;

    public FilterAdapter(Context context, ImageLoaderManager imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setItems(List<FilterEffectItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row, so the old highlight is cleared as the new one is painted.
        notifyDataSetChanged();
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        final Holder holder = new Holder(view);
        // Attached here rather than in onBindViewHolder, so a holder keeps one handler for its
        // whole life and fetches its position afresh at each tap.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // The selection is updated before the listener is called.
            setSelectedPosition(position);
            if (listener != null) {
                listener.onFilterClick(items.get(position).filter);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FilterEffectItem item = items.get(position);
        holder.name.setText(item.filterName);
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        imageLoader.displayImage(item.image, holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        Holder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_filter_thumb);
            name = (TextView) view.findViewById(R.id.txt_filter_name);
        }
    }
}

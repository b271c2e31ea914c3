/*
 * Keeps its own copy of the AppDetails list, which setData refills and clear empties, each
 * followed by a full redraw. Rows bind the icon drawable and app_name. A tap passes the bound
 * AppDetails object itself, not a position, to whatever listener is set when the tap happens.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;
import com.android.objects.AppDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that can take a shared image, each as its icon and label.
 */
public class ShareAppsAdapter extends RecyclerView.Adapter<ShareAppsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(AppDetails item);
    }

    /**
     * The adapter owns this list, so changes to the caller's list after setData do not show until
     * setData is called again.
     */
    private final List<AppDetails> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setData(List<AppDetails> data) {
        items.clear();
        items.addAll(data);
        // Rebinds every visible row, since no item-level changes are tracked.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppDetails item = items.get(position);
        holder.icon.setImageDrawable(item.drawable);
        holder.name.setText(item.app_name);
        // The listener is looked up when the tap happens, so it may be set or replaced after rows
        // are bound; with none set, taps do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_app_icon);
            name = itemView.findViewById(R.id.txt_app_name);
        }
    }
}

/*
 * Builds each row as a plain TextView in code, with no layout file, and binds each name with the
 * typeface FontResources gives for it. The click handler is attached once per holder and reports
 * the current position as the font index, so the order of fontNames defines the indexes.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.FontResources;

import java.util.List;

/**
 * Lists font names, each written in its own font. A tap reports the font's index.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontHolder> {

    public interface OnFontClickListener {
        void onFontClick(int index);
    }

    /**
     * Stored as given, not copied; the adapter is not told of later changes to this list.
     */
    private final List<String> fontNames;
    private final FontResources fontResources;
    private OnFontClickListener onFontClickListener;

    public FontListAdapter(List<String> fontNames, FontResources fontResources) {
        this.fontNames = fontNames;
        this.fontResources = fontResources;
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
        this.onFontClickListener = listener;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12dp converted to pixels for this screen; for example, 24 px at a display density of
        // 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        // Given in sp, so the size also follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        FontHolder holder = new FontHolder(textView);
        textView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION occurs when the holder is no longer tied to an item, for example during
            // a layout change. Such taps are ignored, as are taps made while no listener is set.
            if (onFontClickListener != null && position != RecyclerView.NO_POSITION) {
                onFontClickListener.onFontClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        String name = fontNames.get(position);
        holder.textView.setText(name);
        holder.textView.setTypeface(fontResources.getTypeface(name));
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        FontHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}

/*
 * Lists fonts as RecyclerView rows. Each bind loads the Typeface from the asset path at that
 * position and applies it to the row's sample text, whose wording comes from the layout.
 */
package com.raltania.autocutpaste.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltania.autocutpaste.R;

/**
 * Shows a sample of each font, given as asset paths.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    private Context context;
    private String[] fonts;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A new Typeface is created on every bind, including when a recycled row scrolls back. A
        // path that is not found in the assets makes createFromAsset throw.
        holder.txt_font.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView txt_font;

        Holder(View itemView) {
            super(itemView);
            txt_font = itemView.findViewById(R.id.txt_font);
        }
    }
}

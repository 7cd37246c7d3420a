/*
 * Displays a fixed array of ready-made bitmaps, one per cell. The array is held as given, so its
 * length sets the item count and each position shows the bitmap at that index.
 */
package com.raltania.autocutpaste.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltania.autocutpaste.R;

/**
 * Shows each bitmap of a list: the sticker and background strips and the saved images.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {
    private Context context;
    private Bitmap[] bitmaps;

    public StickerAdapter(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A null entry makes the recycled image view show nothing instead of the previous bitmap.
        holder.iv_sticker.setImageBitmap(bitmaps[position]);
    }

    @Override
    public int getItemCount() {
        return bitmaps.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_sticker;

        Holder(View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused for every bind.
            iv_sticker = itemView.findViewById(R.id.iv_sticker);
        }
    }
}

/*
 * Binds one AppList to each tile of a RecyclerView. The holder caches the icon and name views, and
 * each bind sets the background, the name, the optional icon and a click handler that opens the
 * app's link with ACTION_VIEW. The list is kept by reference, so later changes to it show only
 * after the adapter is notified.
 */
package com.raltania.autocutpaste.SplashExit.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.autocutpaste.R;
import com.raltania.autocutpaste.SplashExit.Global.Globals;
import com.raltania.autocutpaste.SplashExit.modal.AppList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * App tiles: each shows the app's icon and name over the background that
 * Globals.secondsplashbglist holds for its position. A tap opens the app's link.
 */
public class SecondApplistAdapter extends RecyclerView.Adapter<SecondApplistAdapter.Holder> {
    private Context context;
    private ArrayList<AppList> applist;

    public SecondApplistAdapter(Context context, ArrayList<AppList> applist) {
        this.context = context;
        this.applist = applist;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_applist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Declared final so that the click listener below captures the app of this bind.
        final AppList app = applist.get(position);
        // The exit list can be longer than the splash list the backgrounds were made for, so the
        // backgrounds repeat.
        if (!Globals.secondsplashbglist.isEmpty()) {
            // Example: with 4 backgrounds, position 6 uses background 6 % 4 = 2. An empty list
            // keeps the layout's own background.
            holder.itemView.setBackgroundResource(Globals.secondsplashbglist.get(position % Globals.secondsplashbglist.size()));
        }
        holder.txt_app_name.setText(app.getName());
        if (!TextUtils.isEmpty(app.getIcon())) {
            // Picasso loads the icon address asynchronously into the view. An empty icon, which is
            // what optString gives for a missing app_icon, skips the load.
            Picasso.with(context).load(app.getIcon()).into(holder.iv_app_icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.parse accepts any string, so what opens depends on the link the server sent.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return applist.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_app_icon;
        TextView txt_app_name;

        Holder(View itemView) {
            super(itemView);
            iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
            txt_app_name = itemView.findViewById(R.id.txt_app_name);
        }
    }
}

/*
 * Shows a list of image URL strings one per row, loading each one with Glide, fitted to center and
 * without animation.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.resources.Res.IdRes;
import com.velrodex.sms.resources.Res.LayoutRes2;

import java.util.List;

public class StorePreviewAdapter extends RecyclerView.Adapter<StorePreviewAdapter.StorePreviewHolder> {

    public class StorePreviewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public StorePreviewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.store_preview_iv);
        }
    }

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public StorePreviewAdapter(Context ctx, List<String> lists) {
        this.context = ctx;
        this.items = lists;
        // The inflater is created once and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public StorePreviewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Passing false lets the RecyclerView attach the row itself; attaching it here as well
        // would fail.
        View view = inflater.inflate(LayoutRes2.store_detal_preview_item, container, false);
        return new StorePreviewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from it.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(StorePreviewHolder holder, int position) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.fitCenter().dontAnimate();
        Glide.with(context).load(items.get(position)).apply(options).into(holder.imageView);
    }
}

/*
 * Shows greeting files as image tiles half the screen wide, each loaded with Glide from a detail
 * URL; a tap opens GreetDetailActivity with the file's fields. items starts null and setItems
 * sends no change notification, so the list must be set before the adapter is attached, and any
 * later refresh is up to the caller.
 */
package com.velrodex.sms.greeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.catalog.ResourceUrls;
import com.velrodex.sms.ecardres.AppResources;
import com.velrodex.sms.greet.GreetDetailActivity;
import com.velrodex.sms.imagefilter.ImageUtils;

import java.util.HashMap;
import java.util.List;

public class GreetFileAdapter extends RecyclerView.Adapter<GreetFileAdapter.FileViewHolder> {

    List<HashMap<String, Object>> items;
    private Context context;

    public GreetFileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull GreetFileAdapter.FileViewHolder holder, int position) {
        HashMap<String, Object> file = items.get(position);
        // The id can arrive as a number or as text like "12.0", so it is parsed as a double and
        // truncated to an int.
        int id = (int) Double.parseDouble(file.get("id").toString());
        String path = (String) file.get("path");
        String thumbPath = (String) file.get("thumbPath");
        String fileName = (String) file.get("fileSaveName");
        // Built from DETAIL_URL, the id, then "?fn=" with thumbPath and the file name joined
        // directly.
        String fileUrl = ResourceUrls.DETAIL_URL + id + "?fn=" + thumbPath + fileName;

        // thumbWH holds "width*height". The asterisk is escaped because split takes a regular
        // expression.
        String[] split = ((String) file.get("thumbWH")).split("\\*");
        String userName = (String) file.get("userName");
        // The cast requires the timestamp to be stored as a Double.
        double lastUpdateTime = (double) file.get("lastModifiedTimestamp");
        // With density 3 and a dimension of 1080, the margin is 30 px and the tile width is 1080 /
        // 2 - 30 = 510 px. A thumbWH of "300*450" gives a ratio of 1.5, so the tile is 765 px
        // tall.
        int margin = (int) (ImageUtils.getDensity() * 10.0F);
        int width = ImageUtils.getOppositeScreenDimension(true) / 2 - margin;
        float r = (Float.parseFloat(split[1]) / Float.parseFloat(split[0]));
        int height = (int) (width * r);
        // The item layout must give the image LinearLayout parameters, or this cast fails.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        linearLayoutParams.width = width;
        linearLayoutParams.height = height;
        holder.image.setLayoutParams(linearLayoutParams);
        Glide.with(context).load(fileUrl)
                .into(holder.image);
        holder.label.setText(file.get("id").toString());
        // The tap passes the computed tile size along with the file fields.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putString("path", path);
                bundle.putString("userName", userName);
                bundle.putString("fileName", fileName);
                bundle.putDouble("lastUpdateTime", lastUpdateTime);
                bundle.putInt("width", width);
                bundle.putInt("height", height);
                Intent intent = new Intent();
                intent.setClass(context, GreetDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
    }

    @NonNull
    @Override
    public GreetFileAdapter.FileViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(AppResources.LayoutIds.greet_main_view_item, viewGroup, false);
        return new FileViewHolder(view);
    }

    public void setItems(List<HashMap<String, Object>> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView label;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(AppResources.IdRes.greet_main_item_image);
            label = itemView.findViewById(AppResources.IdRes.greet_main_item_label);
        }
    }
}

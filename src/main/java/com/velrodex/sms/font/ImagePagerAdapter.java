/*
 * Pages a list of skin banner items as image views. Each page inflates a layout, loads the item's
 * banner preview URL with Glide using center crop and a placeholder, and opens the item's target
 * when tapped. The page view itself is the key object that instantiateItem returns;
 * isViewFromObject compares it by identity and destroyItem removes it.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.SkinPageItem;
import com.velrodex.sms.resources.Res.DrawableRes2;
import com.velrodex.sms.resources.Res.IdRes;
import com.velrodex.sms.resources.Res.LayoutRes2;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.skin.StoreSkinPageUtil;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {


    private Context context;
    private LayoutInflater inflater;
    private List<SkinPageItem> items;

    public ImagePagerAdapter(Context ctx, List<SkinPageItem> lists) {
        this.context = ctx;
        this.items = lists;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for a position.
        if (items != null) {
            return items.size();
        }
        return 0;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(LayoutRes2.single_image_item, container, false);
        ImageView image = (ImageView) view.findViewById(IdRes.image_iv);

        final SkinPageItem item = items.get(position);
        String url = StoreSkinPageUtil.getBannerPreviewUrl(item.getImgUrl());
        RequestOptions options = new RequestOptions().centerCrop().placeholder(DrawableRes2.empty_photo);
        Glide.with(context).load(url).apply(options).into(image);
        // The listener keeps the item taken when the page was created, so it still opens that item
        // if the list changes later.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDefault("HcAutorScrollViewPagerAdapter", "position :" + position);
                SkinStoreUtil.openBannerTarget(context,item);
            }
        });
        // With a plain PagerAdapter the adapter has to add the page view to the container itself;
        // without this the page would never appear.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

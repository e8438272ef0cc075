/*
 * Supplies ViewPager pages, each a RecyclerView grid of stickers built from one list in the
 * page-index map. instantiateItem returns the inflated page view itself as the page key, which
 * isViewFromObject matches by identity and destroyItem removes from the container.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velrodex.sms.emoji4.GiphySticker;
import com.velrodex.sms.res.ResourceIds;

import java.util.List;
import java.util.Map;

public class StickerPagerAdapter extends PagerAdapter {
    private Context context;
    private Map<Integer, List<GiphySticker>> groups;
    private StickerPagerListener listener;


    public StickerPagerAdapter(Context context, Map<Integer, List<GiphySticker>> groups) {
        this.context = context;
        this.groups = groups;

    }

    public void setListener(StickerPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (groups != null) {
            return groups.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // POSITION_NONE tells the pager that every existing page is gone, so notifyDataSetChanged
        // rebuilds all pages from the current map.
        return POSITION_NONE;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are looked up by a map key equal to the page index, so keys should run from 0 to
        // size - 1; a missing key gives a null list, which the grid shows as empty.
        List<GiphySticker> tempList = groups.get(position);
        View v = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.hc_sticker_viewpager_item, container, false);
        RecyclerView recyclerView = v.findViewById(ResourceIds.IdRes.sticer_viewpager_recy);
        int rows = 4;
        if (listener != null) {
            rows = listener.getStickerRow();
        }
        // The grid's span count and the cell width in StickerGridAdapter both come from
        // getStickerRow, so the cells fill the width; spacing is fixed at 2.
        StickerGridAdapter adapter = new StickerGridAdapter(context, tempList, 2, listener);
        recyclerView.setLayoutManager(new GridLayoutManager(context, rows));
        recyclerView.setAdapter(adapter);
        container.addView(v);
        return v;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface StickerPagerListener {
        void onStickerClick(View v, GiphySticker sticker);

        void onStickerLongClik(View v);

        int getStickerRow();
    }
}

/*
 * Sticker picker panel with a horizontal tab strip above a paged sticker grid and a page
 * indicator. The tabs are a history entry and a trending entry followed by packs from
 * StickerUtils. Choosing a tab empties the pages, then either builds them at once from local
 * history or requests GIPHY trending stickers or a pack; one shared response handler turns the
 * results into GiphySticker items and splits them into pages. Clicking a sticker passes its send
 * URL and the registered callback to StickerUtils for download and adds it to history.
 */
package com.velrodex.sms.gifview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.velrodex.sms.audiomsg.PageIndicator;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.emoji.StickerStoreActivity;
import com.velrodex.sms.emoji2.StickerPagerAdapter;
import com.velrodex.sms.emoji2.StickerPagerAdapter.StickerPagerListener;
import com.velrodex.sms.emoji2.StickerTabAdapter;
import com.velrodex.sms.emoji4.GiphySticker;
import com.velrodex.sms.emoji4.StickerPack2;
import com.velrodex.sms.emoji6.StickerUtils;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.skin.SkinHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerPickerView extends FrameLayout implements StickerPagerListener, View.OnClickListener, StickerTabAdapter.OnTabClickListener {

    public static final String TAG = "HcStickerView";
    private ViewPager stickerPager;
    private StickerPagerAdapter stickerAdapter;
    /**
     * Maps a page number to that page's slice of stickers; the pager adapter is built on this map
     * and is refreshed with notifyDataSetChanged after each change here.
     */
    private Map<Integer, List<GiphySticker>> stickerPages;
    public static final int LARGE_COLUMNS = 8;
    public static final int DEFAULT_COLUMNS = 8;
    public static final int SMALL_ROWS = 4;
    public static final int DEFAULT_ROWS = 8;

    private Context context;
    private RecyclerView typeRecycler;
    private ImageView storeIcon;
    private StickerTabAdapter typeAdapter;
    /**
     * buildPages sizes pages by columnCount alone; rowCount reaches the adapter only through
     * getStickerRow.
     */
    private int columnCount;
    private int rowCount;
    private int orientation;
    private GPHApiClient gifClient;
    private List<StickerPack2> stickerTypes;
    private PageIndicator pageIndicator;
    private ProgressBar progressBar;
    private Consumer<String> stickerClickCallback;

    /**
     * Builds no views or adapters; only the orientation constructor sets the panel up.
     */
    public StickerPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public StickerPickerView(@NonNull Context context, int orientation) {
        super(context);
        // Set before bindViews, which casts this context to SkinHost to tint the store icon.
        this.context = context;
        this.orientation = orientation;
        View espp = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.hc_sticker_layout, this, false);
        bindViews(espp);
        // Must follow bindViews, since initialize hands adapters to the bound views and starts a
        // trending load that shows the progress bar.
        initialize();
        addView(espp, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void initialize() {
        updateCounts(orientation);
        stickerPages = new HashMap<>();

        // The type list must exist before the tab adapter is built on it.
        loadStickerTypes();
        typeAdapter = new StickerTabAdapter(getContext(), stickerTypes);
        typeAdapter.setOnTabClickListener(this);
        typeRecycler.setAdapter(typeAdapter);
        stickerAdapter = new StickerPagerAdapter(getContext(), stickerPages);
        stickerAdapter.setListener(this);
        stickerPager.setAdapter(stickerAdapter);
        pageIndicator.setViewPager(stickerPager);
        // Creates the client and starts the trending request, so trending stickers fill the pager
        // first.
        initClient();
    }

    private void initClient() {
        gifClient = new GPHApiClient("YOUR_GIPHY_API_KEY");
        loadTrending();
    }

    private void loadStickerTypes() {
        // Clears and refills the existing list rather than replacing it, keeping the list object
        // the tab adapter was given; refreshStickers then notifies the adapter.
        if (stickerTypes == null) {
            stickerTypes = new ArrayList<>();
        } else {
            stickerTypes.clear();
        }
        StickerPack2 hisPack = new StickerPack2();
        // These two ids are what onTabClick and refreshStickers match to choose history or
        // trending.
        hisPack.setStickerId("hcSticerHistory");
        StickerPack2 gphyPack = new StickerPack2();
        gphyPack.setStickerId("hcSticerTrend");
        stickerTypes.add(hisPack);
        stickerTypes.add(gphyPack);
        List<StickerPack2> packs = StickerUtils.getStickerPacks();
        if (packs != null) {
            stickerTypes.addAll(packs);
        }
    }

    private void bindViews(View espp) {
        stickerPager = espp.findViewById(ResourceIds.IdRes.hc_sticker_vp);
        typeRecycler = espp.findViewById(ResourceIds.IdRes.hc_sticker_type_rcy);
        storeIcon = espp.findViewById(ResourceIds.IdRes.hc_sticker_store_iv);
        Drawable bg = storeIcon.getDrawable();
        // The constructor's context must implement SkinHost, or this cast throws
        // ClassCastException.
        bg = DrawableHelper.tintDrawable(bg, ((SkinHost) context).getColorEx(ResourceIds.StringRes.col_conversation_emoji_toolbar_small_select_color));
        storeIcon.setImageDrawable(bg);

        pageIndicator = espp.findViewById(ResourceIds.IdRes.hc_sticker_indicator);
        progressBar = espp.findViewById(ResourceIds.IdRes.sticker_stab_change_pb);
        pageIndicator.setIndicatorBackground(ResourceIds.DrawableRes2.gray_radius);
        pageIndicator.setIndicatorUnselectedBackground(ResourceIds.DrawableRes2.gray_light_radius);
        pageIndicator.setmIndicatorHeight(3);

        typeRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        storeIcon.setOnClickListener(this);
    }

    private void updateCounts(int orientation) {
        // Any other orientation value keeps the previous counts; both known cases use 8 columns.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 8;
            rowCount = 8;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = 8;
            rowCount = 4;
        }
    }

    private void loadStickerPack(String packid) {
        progressBar.setVisibility(View.VISIBLE);
        gifClient.stickersByPackId(packid, null, null, responseHandler);
    }

    private void loadTrending() {
        progressBar.setVisibility(View.VISIBLE);
        gifClient.trending(MediaType.sticker, null, null, null, responseHandler);
    }

    /**
     * Splits the list into consecutive pages of columnCount stickers: 19 stickers with 8 columns
     * gives 19/8=2 plus 1 for the remainder, so pages 0, 1 and 2 hold 8, 8 and 3.
     */
    private void buildPages(List<GiphySticker> stickers) {
        stickerPages.clear();
        if (stickers == null) {
            // Null leaves the map empty, as does an empty list, since numPages is then 0.
            return;
        }
        int pageSize = columnCount;
        int numStickers = stickers.size();
        int numPages = numStickers / pageSize + (numStickers % pageSize == 0 ? 0 : 1);
        for (int pageNum = 0; pageNum < numPages; ++pageNum) {
            int start = pageNum * pageSize;
            int end = pageSize * (pageNum + 1);
            if (end > numStickers) {
                end = numStickers;
            }
            // subList returns a view backed by the given list, so each page reflects that list
            // rather than a copy.
            stickerPages.put(pageNum, stickers.subList(start, end));
        }
    }


    @Override
    public void onTabClick(View v) {
        String id = (String) v.getTag();
        // Returns to the first page and empties the grid before loading, so stickers from the
        // previous tab are not shown while a request is pending.
        stickerPager.setCurrentItem(0);
        stickerPages.clear();
        stickerAdapter.notifyDataSetChanged();
        if (TextUtils.equals(id, "hcSticerHistory")) {
            progressBar.setVisibility(View.VISIBLE);
            // History is read synchronously, so the bar is shown and hidden within this call and
            // the pages are ready at once.
            buildPages(StickerUtils.getStickerHistory());
            progressBar.setVisibility(View.GONE);
            stickerAdapter.notifyDataSetChanged();

        } else if (TextUtils.equals(id, "hcSticerTrend")) {
            loadTrending();
        } else {
            loadStickerPack(id);
        }
    }

    @Override
    public int getStickerRow() {
        return rowCount;
    }

    public void refreshStickers() {
        // The flag is cleared first so later calls do nothing until StickerUtils marks packs dirty
        // again.
        if (StickerUtils.isPackDirty()) {
            StickerUtils.setPackDirty(false);
            loadStickerTypes();
            if (typeAdapter != null) {
                typeAdapter.notifyDataSetChanged();
                // If the selected pack no longer exists, selection falls back to trending and its
                // stickers are reloaded.
                if (!StickerUtils.hasStickerPack(typeAdapter.getSelectedId())) {
                    typeAdapter.setSelectedId("hcSticerTrend");
                    stickerPages.clear();
                    stickerAdapter.notifyDataSetChanged();
                    loadTrending();
                }
            }
        }
    }

    public void applyOrientation(Configuration config) {
        // Only updates the counts; current pages keep their split until the next load calls
        // buildPages.
        updateCounts(config.orientation);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.hc_sticker_store_iv) {
            getContext().startActivity(new Intent(getContext(), StickerStoreActivity.class));
        }
    }

    @Override
    public void onStickerLongClik(View view) {
    }

    @Override
    public void onStickerClick(View view, GiphySticker sticker) {
        Log.i(TAG, "sticker clikck id:" + sticker.getStickerId());
        // The send URL is the downsized GIF URL set by responseHandler; the callback goes to
        // StickerUtils along with it.
        StickerUtils.downloadStickerOrGif(getContext(), sticker.getstickerUrlForSend(), sticker.getStickerId(), stickerClickCallback);
        StickerUtils.addStickerHistory(sticker);
    }

    public void setStickerClickCallback(Consumer<String> consumer) {
        this.stickerClickCallback = consumer;
    }

    /**
     * Shared by trending and pack requests; each response rebuilds all pages, so the last one to
     * arrive decides what is shown.
     */
    private CompletionHandler<ListMediaResponse> responseHandler = new CompletionHandler<ListMediaResponse>() {
        @Override
        public void onComplete(ListMediaResponse result, Throwable e) {
            // The Throwable is not inspected; a null result just hides the bar.
            if (result == null) {
                Log.i("giphy error", "load sticker Faile!!!");
                progressBar.setVisibility(View.GONE);
                return;
            }
            if (result.getData() == null) {
                Log.i("giphy error", "sticker No results found");
                return;
            }
            Log.i(TAG, "Gifphy sticker onComplete:" + result.getData().size());

            List<Media> list = result.getData();
            Images images;
            String imagesUrl, imagesUrl2;
            List<GiphySticker> mlist = new ArrayList<GiphySticker>();
            GiphySticker item;
            for (Media media : list) {
                images = media.getImages();
                item = new GiphySticker();
                item.setStickerId(media.getId());
                item.setStickerType(media.getType());
                // The fixed-width downsampled URL is stored as the fixed URL, and the downsized
                // URL is stored as the one sent on click.
                imagesUrl = images.getFixedWidthDownsampled().getGifUrl();
                imagesUrl2 = images.getDownsized().getGifUrl();
                item.setStickerFixUrl(imagesUrl);
                item.setstickerUrlForSend(imagesUrl2);
                mlist.add(item);
            }

            // Uses the current columnCount, so an orientation change applies from this load on.
            buildPages(mlist);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            stickerAdapter.notifyDataSetChanged();


        }
    };
}

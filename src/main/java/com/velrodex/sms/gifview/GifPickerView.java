/*
 * GIF search panel with a horizontal list of GIPHY results under a search field. Construction
 * inflates and binds the layout, builds the adapter over gifItems and starts a trending load. Text
 * changes are debounced, and the delayed task loads trending for empty text or searches for the
 * typed text. Both requests end in responseHandler, which replaces gifItems with a marker item
 * followed by the results, or with a single empty marker when none came back. Clicking an item
 * hands its preview URL and the registered callback to StickerUtils for download.
 */
package com.velrodex.sms.gifview;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.velrodex.sms.emoji2.GifAdapter;
import com.velrodex.sms.emoji4.EmojiItemListener;
import com.velrodex.sms.emoji4.GiphyMedia;
import com.velrodex.sms.emoji6.StickerUtils;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class GifPickerView extends FrameLayout implements EmojiItemListener{
    public static final String TAG = "HcGifView";
    /**
     * Title of the marker item placed at index 0 ahead of non-empty results; real items use GIPHY
     * ids as titles.
     */
    public static final String GIPHY_LOGO_TAG = "gifphylogo";
    /**
     * Title of the sole item placed in gifItems when a response has no results.
     */
    public static final String EMPTY_TAG = "gifempty";
    private RecyclerView gifRecycler;
    private ClearEditText searchInput;
    private GifAdapter gifAdapter;
    /**
     * onRecyItemClick indexes this list with the clicked view's position tag, so positions count
     * the marker item at 0.
     */
    private List<GiphyMedia> gifItems;
    private GPHApiClient gifClient;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the view, so the
     * debounced task runs on that thread.
     */
    private Handler searchHandler = new Handler();
    private Consumer<String> stickerClickCallback;
    /**
     * Reads the field's text when it runs, not when the change happened, so only the latest text
     * is searched.
     */
    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i("ChangedListener", "handleMessage do somesing");
            if(TextUtils.isEmpty(searchInput.getText().toString())){
                loadTrending();
            }else{
                searchGifs(searchInput.getText().toString());
            }

        }
    };

    public GifPickerView(@NonNull Context context) {
        this(context, null);
    }

    public GifPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View gifLayout = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.emoji_gif_view, this, false);
        // Views are bound before setupViews, which uses both the recycler and the search field.
        bindViews(gifLayout);

        setupViews();
        addView(gifLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

    }

    private void setupViews() {
        gifItems = new ArrayList<>();
        gifAdapter = new GifAdapter(getContext(), gifItems);
        gifAdapter.setItemClickListener(this);
        gifRecycler.setAdapter(gifAdapter);
        // The adapter must exist before this call, since the trending load it starts ends in
        // responseHandler, which updates gifAdapter.
        initClient();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("ChangedListener", "onTextChanged text: " + s + "  edittext: " + searchInput.getText());
                // Each change cancels the pending task and afterTextChanged reposts it, so typing
                // "cat" quickly runs one search for "cat" one second after the last keystroke.
                searchHandler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("ChangedListener", "afterTextChanged text: " + s + "  edittext: " + searchInput.getText());
                searchHandler.postDelayed(searchRunnable, 1000);
            }
        });
    }

    private void initClient() {
        gifClient = new GPHApiClient("YOUR_GIPHY_API_KEY");
        loadTrending();
    }

    private void bindViews(View layoutView) {
        gifRecycler = layoutView.findViewById(ResourceIds.IdRes.giphy_recy);
        searchInput = layoutView.findViewById(ResourceIds.IdRes.giphy_search_ed);
        gifRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void loadTrending() {
        // Both loads share responseHandler, so whichever response arrives last replaces the list.
        gifClient.trending(MediaType.gif, null, null, null, responseHandler);
    }

    private void searchGifs(String key) {
        gifClient.search(key, MediaType.gif, null, null, null, null, responseHandler);
    }

    @Override
    public boolean onItemLongClick(View view) {
        return false;
    }

    @Override
    public void onRecyItemClick(View view) {
        try {
            // The tag must be the Integer position; a missing or different tag throws and is
            // caught below, so the click does nothing.
            int position = (Integer) view.getTag();
            GiphyMedia gifItem = gifItems.get(position);
            Log.i(TAG, "sticker clikck id:" + gifItem.getTitle());
            // The preview URL is the downsized GIF URL set in responseHandler.
            StickerUtils.downloadStickerOrGif(getContext(), gifItem.getPreviewUrl(), gifItem.getTitle(), stickerClickCallback);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setEditFocus(boolean isForucs) {
        if (isForucs) {
            searchInput.requestFocus();
            StickerUtils.showKeyboard(searchInput);
        } else {
            // Losing focus only hides the keyboard; focus itself is not cleared.
            StickerUtils.hideKeyboard(searchInput);
        }
    }

    public void setStickerClickCallback(Consumer<String> consumer) {
        this.stickerClickCallback = consumer;
    }

    private CompletionHandler<ListMediaResponse> responseHandler = new CompletionHandler<ListMediaResponse>() {
        @Override
        public void onComplete(ListMediaResponse result, Throwable e) {
            // The Throwable is not inspected; a null result or null data leaves the current list
            // unchanged.
            if (result == null) {
                Log.i("giphy error", "load gif Faile!!!");
                return;
            }
            if (result.getData() == null) {
                Log.i("giphy error", "gif No results found");
                return;
            }
            try {
                Log.i(TAG, "Gifphy gif onComplete:" + result.getData().size());

                List<Media> list = result.getData();

                // Scrolls back to the start before the list is replaced.
                gifRecycler.scrollToPosition(0);
                gifItems.clear();
                List<GiphyMedia> mlist = new ArrayList<GiphyMedia>();
                GiphyMedia item;
                for (Media media : list) {
                    item = new GiphyMedia();
                    item.setTitle(media.getId());
                    // Size comes from the fixed-height-small rendition and the display URL from
                    // fixed-width downsampled, while the downsized URL becomes the preview that a
                    // click downloads.
                    item.setWidth(media.getImages().getFixedHeightSmall().getWidth());
                    item.setHeight(media.getImages().getFixedHeightSmall().getHeight());
                    item.setUrl(media.getImages().getFixedWidthDownsampled().getGifUrl());
                    item.setPreviewUrl(media.getImages().getDownsized().getGifUrl());
                    mlist.add(item);
                }
                // With 25 results gifItems ends with 26 entries, the GIPHY_LOGO_TAG item first;
                // with none it holds only the EMPTY_TAG item.
                if (mlist.size() > 0) {
                    item = new GiphyMedia();
                    item.setTitle(GIPHY_LOGO_TAG);
                    gifItems.add(item);
                    gifItems.addAll(mlist);
                } else {
                    item = new GiphyMedia();
                    item.setTitle(EMPTY_TAG);
                    gifItems.add(item);
                }
                gifAdapter.notifyDataSetChanged();
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, AppUtils.getStackTraceString(e1));
            }
        }
    };
}

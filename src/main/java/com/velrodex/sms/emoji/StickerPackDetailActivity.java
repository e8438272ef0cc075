/*
 * Shows the stickers of one Giphy sticker pack in a four-column grid and lets the user add the
 * pack to the local collection. The pack arrives as a serializable extra, and an int flag says
 * whether it is already added. The grid's list fills asynchronously from a request by pack id. On
 * leaving in normal mode, the activity returns RESULT_OK with the flag under "notify", which the
 * store fragment reads to refresh its added state.
 */
package com.velrodex.sms.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.emoji2.StickerAdapter;
import com.velrodex.sms.emoji2.StickerPagerAdapter;
import com.velrodex.sms.emoji4.GiphySticker;
import com.velrodex.sms.emoji4.StickerPack2;
import com.velrodex.sms.emoji6.StickerUtils;
import com.velrodex.sms.res.R;

import java.util.ArrayList;
import java.util.List;

public class StickerPackDetailActivity extends ToolbarActivity2 implements StickerPagerAdapter.StickerPagerListener{
    public final static String PACK_MODE_KEY = "packmode";
    /**
     * Intent extra key for the int flag: 0 means not yet added, and any other value shows the pack
     * as already added.
     */
    public final static String LOCAL_PACK_KEY = "loacalpack";
    private StickerPack2 stickerPack;
    /**
     * Starts from the intent flag, becomes 1 once the add button is used, and is sent back as the
     * result.
     */
    private int addedFlag;
    private RecyclerView recyclerView;
    private Button addButton;
    private List<GiphySticker> stickers;
    private StickerAdapter adapter;

    private GPHApiClient client;

    @Override
    public void onStickerLongClik(View view) {

    }

    @Override
    public void onStickerClick(View view, GiphySticker sticker) {

    }

    @Override
    public int getStickerRow() {
        // Matches the span count of the grid set up in initViews.
        return 4;
    }

    /**
     * On success, each returned item becomes a GiphySticker with a fixed-width downsampled GIF for
     * display and a downsized GIF for sending, appended to the list the adapter shows; a null
     * result or null data only logs.
     */
    private CompletionHandler<ListMediaResponse> stickersHandler = new CompletionHandler<ListMediaResponse>() {

        @Override
        public void onComplete(ListMediaResponse result, Throwable e) {
            if (result == null) {
                Log.i("giphy error", "load Faile!!!");
            } else if (result.getData() == null) {
                Log.i("giphy error", "No results found");
            } else {
                Log.i(TAG, "Gifphy sticker onComplete:" + result.getData().size());
                for (Media item : result.getData()) {
                    Images images=item.getImages();
                    GiphySticker sticker=new GiphySticker();
                    sticker.setStickerId(item.getId());
                    sticker.setStickerType(item.getType());
                    sticker.setStickerFixUrl(images.getFixedWidthDownsampled().getGifUrl());
                    sticker.setstickerUrlForSend(images.getDownsized().getGifUrl());
                    stickers.add(sticker);
                }
                adapter.notifyDataSetChanged();
            }
        }                              
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and initViews must run before
        // setupContent, which uses the button and the grid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_sticker_pack_detel);
        initSuper();
        stickerPack = (StickerPack2) getIntent().getSerializableExtra(PACK_MODE_KEY);
        // An absent flag reads as 0, i.e. not added.
        addedFlag = getIntent().getIntExtra(LOCAL_PACK_KEY, 0);
        initViews();
        setupContent();
    }

    private void setupContent() {
        // Without a pack nothing is set up: no title, no adapter and no request.
        if (stickerPack == null) {
            return;
        }
        updateTitle(stickerPack.getStickerName());
        if (addedFlag == 0) {
            addButton.setText(getString(R.string.add_attachment));
            addButton.setEnabled(true);
        } else {
            addButton.setText(getString(R.string.sticker_added_title));
            addButton.setEnabled(false);
        }
        // The list is shared with the adapter, and the completion handler appends to it in place.
        stickers = new ArrayList<>();
         adapter=new StickerAdapter(this,stickers,this);
        recyclerView.setAdapter(adapter);
        client = new GPHApiClient("YOUR_GIPHY_API_KEY");
        // Asynchronous; the results arrive in stickersHandler.
        client.stickersByPackId(stickerPack.getStickerId(),null,null,stickersHandler);
    }

    private void initViews() {
        addButton = (Button) findViewById(R.id.sticker_pack_detel_add_btn);
        recyclerView = (RecyclerView) findViewById(R.id.sticker_pack_detel_recy);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the pack locally and records the add, so the result tells the caller to
                // refresh.
                StickerUtils.addStickerPack(stickerPack);
                addedFlag = 1;
                addButton.setEnabled(false);
                addButton.setText(getString(R.string.sticker_added_title));
            }
        });
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void backOnNormalMode() {
        // The result is always RESULT_OK; the caller decides what to do by the notify value.
        Intent intent = new Intent();
        intent.putExtra("notify", addedFlag);
        setResult(RESULT_OK, intent);
        super.backOnNormalMode();
    }
}

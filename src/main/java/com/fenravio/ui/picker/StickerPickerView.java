/*
 * Shows stickers grouped into bunches in a paginated view and decides which bunch opens first.
 * reload clears a one-shot flag and requests user packs, stickers and recommendations from the
 * API, and results come back through the update and set methods. A bunch choice can be applied at
 * once or queued as a main-thread message carrying a query string. The first choice the paginated
 * view accepts cancels every queued one and blocks later queued ones until the next reload.
 */
package com.fenravio.ui.picker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import androidx.annotation.Keep;
import androidx.annotation.UiThread;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.fenravio.library.InsertionOrigin;
import com.fenravio.library.api.FenravioApi;
import com.fenravio.library.api.model.Recommendations;
import com.fenravio.library.api.model.Sticker;
import com.fenravio.library.api.model.UserPack;
import com.velrodex.sms.ViewIds;
import com.velrodex.sms.Origin;
import com.velrodex.sms.PaginatedView;
import com.velrodex.sms.StickerBunch;
import com.velrodex.sms.StickerAdapter;
import com.velrodex.sms.StickerSelectedListener;
import com.velrodex.sms.BunchSelectedListener;
import com.velrodex.sms.GalleryClickListener;
import com.velrodex.sms.PacksCallback;
import com.velrodex.sms.StickersCallback;
import com.velrodex.sms.RecommendationsCallback;
import com.velrodex.sms.BunchSelection;
import com.velrodex.sms.RecommendationsRequest;
import com.velrodex.sms.BasePicker;

import java.util.List;

public class StickerPickerView extends BasePicker implements Handler.Callback {

    public static StickerAdapter getAdapter(StickerPickerView view) {
        return view.stickerAdapter;
    }

    /**
     * Queued selections pass through the same one-shot guard, so this has no effect once a bunch
     * has been applied.
     */
    public static void scheduleRecommendations(StickerPickerView view, String recommendationsQuery, long delayInMillis) {
        view.scheduleActiveBunch(recommendationsQuery, delayInMillis);
    }

    /**
     * Queued messages run on the main thread through handleMessage, and every one uses what 0.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private PaginatedView<Sticker, StickerBunch> paginatedView;

    private StickerAdapter stickerAdapter;

    /**
     * True once a selection has been applied since the last reload, and queued selections are
     * skipped while it is set.
     */
    private boolean activeBunchSet = false;

    public StickerPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickerPickerView(Context context) {
        this(context, null);
    }

    public StickerPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views and adapter are created here, so methods that use them must not run
        // before inflation finishes.
        paginatedView = (PaginatedView<Sticker, StickerBunch>) findViewById(ViewIds.paginated_view);
        paginatedView.setTabBar((HorizontalScrollView) findViewById(ViewIds.tab_bar_scrollview));

        stickerAdapter = new StickerAdapter();
        stickerAdapter.setOnStickerSelectedListener(new StickerSelectedListener(this));
        paginatedView.setAdapter(stickerAdapter);
        paginatedView.setOnBunchSelected(new BunchSelectedListener(this));
        findViewById(ViewIds.fenravio_pack_gallery).setOnClickListener(new GalleryClickListener(this));
    }

    void reload() {
        activeBunchSet = false;
        fetchPacks();
        fetchStickers();
        fetchRecommendations();
    }

    private void fetchPacks() {
        FenravioApi.getInstance().requestUserPacks(new PacksCallback(this));
    }

    private void fetchStickers() {
        FenravioApi.getInstance().requestStickers(new StickersCallback(this));
    }

    private void fetchRecommendations() {
        FenravioApi.getInstance().requestRecommendations(new RecommendationsCallback(this));
    }

    public void updateUserPacks(List<UserPack> packs) {
        stickerAdapter.setUserPacks(packs);
        paginatedView.updateBunches();
        String rememberedOrigin = preferences.getLastOrigin();
        // The origin is the remembered last origin, else the first pack's origin, else nothing.
        // With no remembered origin and packs for ids 12 and 30, the bunch for pack 12 is queued.
        if (rememberedOrigin == null) {
            if (!packs.isEmpty()) {
                rememberedOrigin = InsertionOrigin.forPack(packs.get(0).pack);
            }
        }
        if (rememberedOrigin != null) {
            // A zero delay still queues the selection, so it runs after the current main-thread
            // work and stays subject to the guard.
            scheduleActiveBunch(rememberedOrigin, 0);
        }
    }

    private void scheduleActiveBunch(String query, long delayInMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(0, query), delayInMillis);
    }


    @Keep
    public void setActiveBunch(int bunchId) {
        // Applies immediately, bypassing the guard that queued selections check.
        setActiveBunchNow(InsertionOrigin.forPack(bunchId));
    }

    @Override
    @Keep
    public String getCurrentOrigin() {
        return paginatedView.getActiveBunch().origin;
    }

    @Override
    public void onStickersLoaded(List<Sticker> stickers) {
        // A null list keeps the previous stickers, but the content is refreshed either way.
        if (stickers != null) {
            stickerAdapter.setStickers(stickers);
        }
        paginatedView.refreshContent();
    }

    // Applies a scheduled bunch selection unless one has already been applied
    @Override
    public boolean handleMessage(Message msg) {
        if (!activeBunchSet) {
            setActiveBunchNow((String) msg.obj);
        }
        // Returning true marks the message as handled.
        return true;
    }

    @UiThread
    private void setActiveBunchNow(String query) {
        boolean stayOnBunch = preferences.isStayOnBunch();
        BunchSelection bunchSelection = new BunchSelection(this, query, stayOnBunch);
        // Only an accepted selection clears the queue and sets the flag, so a rejected one leaves
        // queued selections pending.
        if (paginatedView.selectBunch(bunchSelection, false)) {
            handler.removeMessages(0);
            activeBunchSet = true;
        }
    }

    public void showGalleryButton(boolean show) {
        findViewById(ViewIds.fenravio_pack_gallery_container).setVisibility(show ? VISIBLE : GONE);
    }

    public void hideRecommendations() {
        stickerAdapter.removeRecommendations();
        paginatedView.updateBunches();
        setActiveBunchNow(preferences.getLastOrigin());
    }

    public void showRecommendations(String query) {
        loadRecommendations(query, Integer.MAX_VALUE);
    }

    public void loadRecommendations(String query, int timeout) {
        // The deadline is absolute on the elapsed-realtime clock: at 10,000 ms with a timeout of
        // 500 it is 10,500. The sum is a long, so Integer.MAX_VALUE does not overflow.
        long timeoutTime = SystemClock.elapsedRealtime() + timeout;
        FenravioApi.getInstance().searchRecommendations(query, new RecommendationsRequest(this, timeoutTime));
    }


    public void setRecommendations(Recommendations recommendations) {
        stickerAdapter.setRecommendations(recommendations);
        // The bunch list is rebuilt and switched to recommendations only when stickers came back,
        // while the content is refreshed in both cases.
        if (!recommendations.stickers.isEmpty()) {
            paginatedView.updateBunches();
            setActiveBunchNow(Origin.recommendations.toString());
        }
        paginatedView.refreshContent();
    }

}

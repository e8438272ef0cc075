/*
 * Lists the available Giphy sticker packs in a three-column grid and marks which ones are already
 * in the local collection. onCreateView sets up theming, the grid and the adapter. setupAdapter
 * reads the local packs through StickerUtils and starts an asynchronous request whose handler
 * replaces the list contents and refreshes the adapter. Each cell's view carries its position and
 * added state as tags: tapping a cell opens StickerPackDetailActivity for a result, while the
 * add/remove control writes the pack to or from the local store directly.
 */
package com.velrodex.sms.emoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.StickerPack;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.Constants;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListStickerPacksResponse;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.emoji2.StickerPackAdapter;
import com.velrodex.sms.emoji4.StickerPack2;
import com.velrodex.sms.emoji6.StickerUtils;
import com.velrodex.sms.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerStoreFragment extends ActionModeFragment implements StickerPackAdapter.PackListener{
    /**
     * Request code matched in onActivityResult for returns from the detail screen.
     */
    private static final int REQUEST_PACK_DETAIL=10;
    private RecyclerView stickerRecycler;
    private StickerPackAdapter adapter;
    private List<StickerPack2> stickerPacks;
    /**
     * Packs held locally, read through StickerUtils; null is treated by isStickerAdded as none
     * added.
     */
    private List<StickerPack2> addedPacks;
    private GPHApiClient client;

    private void setupAdapter() {
        skinHost.updateTitle(getString(R.string.act_sticker_title));
        // The list must exist before the request starts, because the handler clears and fills it;
        // the adapter is created with this same list object.
        stickerPacks = new ArrayList<>();
        addedPacks = StickerUtils.getStickerPacks();
        loadStickerPacks();
        adapter = new StickerPackAdapter(getContext(), stickerPacks);
        adapter.setListener(StickerStoreFragment.this);
        stickerRecycler.setAdapter(adapter);
    }

    private void loadStickerPacks() {
        client = new GPHApiClient("YOUR_GIPHY_API_KEY");
        Map<String, String> postData = new HashMap<>();
        postData.put("api_key", client.getApiKey());
        // The path becomes "v1/stickers/packs", queried with GET against the SDK's server URL with
        // the api key as a query parameter and parsed into ListStickerPacksResponse.
        String url = String.format("v1/%s/packs", "stickers");
        client.getNetworkSession().queryStringConnection(Constants.SERVER_URL,
                url, "GET", ListStickerPacksResponse.class, postData, null)
                .executeAsyncTask(packsHandler);
    }

    private CompletionHandler<ListStickerPacksResponse> packsHandler = new CompletionHandler<ListStickerPacksResponse>() {

        @Override
        public void onComplete(ListStickerPacksResponse result, Throwable e) {
            if (result == null) {
                Log.i("giphy error", "load Faile!!!");
            } else if (result.getData() == null) {
                Log.i("giphy error", "No results found");
            } else {
                Log.i(tag, "Gifphy sticker onComplete:" + result.getData().size());
                List<StickerPack> packs = result.getData();
                // Clearing first means each completed load replaces the list instead of appending
                // to it.
                stickerPacks.clear();
                for (StickerPack item : packs) {
                    StickerPack2 sticker = new StickerPack2();
                    sticker.setStickerId(item.getId());
                    sticker.setStickerName(item.getDisplayName());
                    // The featured GIF supplies both an animated fixed-width downsampled URL and a
                    // small still URL for each pack.
                    sticker.setPackPackUri(item.getFeaturedGif().getImages().getFixedWidthDownsampled().getGifUrl());
                    sticker.setPackdStabUri(item.getFeaturedGif().getImages().getFixedWidthSmallStill().getGifUrl());
                    stickerPacks.add(sticker);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void initRecycler(View v) {
        stickerRecycler = (RecyclerView) v.findViewById(R.id.store_sticker_recy);
        stickerRecycler.setLayoutManager(new GridLayoutManager(getContext(),3));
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
    public void modeChangeAfter() {

    }

    @Override
    public void onRemoveClick(View v) {
        // tag_first holds the adapter position, and tag_second holds the added state, where 1
        // means the pack is in the local store.
        int pos = (int) v.getTag(R.id.tag_first);
        int type = Integer.valueOf((int) v.getTag(R.id.tag_second));
        // Type 1 removes the pack by id; any other value adds it.
        if(type==1){
            StickerUtils.removeStickerPack(stickerPacks.get(pos).getStickerId());
        }else{
            StickerUtils.addStickerPack(stickerPacks.get(pos));
        }
        if(addedPacks==null){
            addedPacks=StickerUtils.getStickerPacks();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed return changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch(requestCode){
            case REQUEST_PACK_DETAIL:
                // The detail activity sends 1 here once its add button was used; only then is the
                // local list reread so the cells show the new state.
                int flag= data.getIntExtra("notify", 0);
                if(flag==1){
                    addedPacks = StickerUtils.getStickerPacks();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
        }
    }

    @Override
    public void onItemClick(View v) {
        int pos = (int) v.getTag(R.id.tag_first);
        int type = (int) v.getTag(R.id.tag_second);
        StickerPack2 stickerPack = stickerPacks.get(pos);
        Intent intent = new Intent(getActivity(), StickerPackDetailActivity.class);
        intent.putExtra(StickerPackDetailActivity.PACK_MODE_KEY, stickerPack);
        // The cell's added state becomes the detail screen's flag, so an already added pack opens
        // with its add button disabled.
        intent.putExtra(StickerPackDetailActivity.LOCAL_PACK_KEY, type);
        startActivityForResult(intent, REQUEST_PACK_DETAIL);
    }

    @Override
    public boolean isStickerAdded(StickerPack2 pack) {
        if(addedPacks!=null){
            for(StickerPack2 temp:addedPacks){
                // TextUtils.equals handles nulls, so two packs without ids also count as a match.
                if(TextUtils.equals(temp.getStickerId(),pack.getStickerId())){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hc_store_sticker, container, false);
        // The theme host and root view are set before initSuper, and the recycler is created
        // before setupAdapter, which attaches the adapter to it.
        skinHost.getAppToolUtil().setThemeHost(viewState);
        viewState.setRootView(view);
        skinHost.initSuper();
        initRecycler(view);
        setupAdapter();
        return view;
    }
}

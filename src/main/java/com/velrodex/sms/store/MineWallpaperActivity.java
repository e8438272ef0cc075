/*
 * Shows the user's saved wallpapers, read from HcSysProvider.MYWALLPAPER_URI through a
 * CursorLoader, in a three-column grid. The WallpaperAdapter builds an UnsplashWallpaper from each
 * cursor row. It stores that object as the tag on the row and on its button, so the click
 * callbacks here can cast it back. Tapping a row opens the wallpaper through Router, and the
 * button applies it through WallpaperStore. A broadcast registered in initData and unregistered in
 * onDestroy makes the grid rebind so that the "in use" labels stay current.
 */
package com.velrodex.sms.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.UnsplashWallpaper;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.WallpaperStore;
import com.velrodex.sms.widget.ThemeImageView;

import java.io.File;

public class MineWallpaperActivity extends SkinActivity implements LoaderManager.LoaderCallbacks<Cursor>, RecyButtonListener {

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    /**
     * Rebinds every row without reloading the cursor, which refreshes each row's applied check.
     */
    private BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDefault("", "font change notify");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_store_minebubble_activity);
        initSuper();
        initRecyclerView();
        initData();
    }

    private void initData() {
        updateTitle(getString(R.string.str_store_mine_wallpaper));
        // Registered from onCreate through initData, which matches the unregister in onDestroy.
        AppUtils.registerReceiverCompat(this, wallpaperReceiver, new IntentFilter("com.velrodex.store.change.my.wallpaper.notification"));
        // Starts with a null cursor. onLoadFinished supplies the data once the loader delivers it.
        adapter = new WallpaperAdapter(this, null);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // A single loader with id -1 whose callbacks come back to this activity.
        getSupportLoaderManager().initLoader(-1, null, this);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.mine_bubble_recy);
        GridLayoutManager lam = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(lam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void modeChangeAfter() {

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
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public boolean onRecyItemLongClick(View view) {
        return false;
    }

    @Override
    public void onRecyItemClick(View view) {
        // The tag is the UnsplashWallpaper that bindItem set on the row view.
        UnsplashWallpaper wallpaper = (UnsplashWallpaper) view.getTag();
        Router.getInstance().openItem(this, wallpaper, 0);
    }

    @Override
    public void onRecyButtonItemClick(View view) {
        UnsplashWallpaper wallpaper = (UnsplashWallpaper) view.getTag();
        // The preference key comes from getKeyWithSuffix with a null second argument. The apply
        // result is only logged.
        String prefKey = ThemeSkinUtil.getKeyWithSuffix(
                "pref_composebkg_mode", null);
        boolean result = WallpaperStore.getInstance().applyWallpaper(prefKey, wallpaper);
        AppLog.logDefault(TAG, "onRecyButtonItemClick apply wallpaper result: " + result);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Null projection, selection, arguments and sort order, so every row and column of the
        // wallpaper URI is loaded.
        return new CursorLoader(this, HcSysProvider.MYWALLPAPER_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor data) {
        // The cursor may be null, as the annotation allows, and is handed to the adapter as is.
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public class WallpaperAdapter extends CursorRecyclerAdapter<WallpaperAdapter.WallpaperViewHolder> {
        private RecyButtonListener listener;
        private LayoutInflater inflater;
        private RelativeLayout.LayoutParams itemParams;

        /**
         * Cell width is the screen width minus 42dp, divided by 3. Height is that width times
         * 1.77. On a 1080px screen where 42dp comes to 126px, that gives (1080 - 126) / 3 = 318px
         * wide and (int)(318 * 1.77) = 562px high.
         */
        public WallpaperAdapter(Context context, Cursor c) {
            super(context, c, 0);
            inflater = LayoutInflater.from(context);
            int itemSize = (AppUtils.getScreenWidth(context)
                    - DensityUtil.dpToPx(context, 42.0f)) / 3;
            itemParams = new RelativeLayout.LayoutParams(itemSize, (int) (itemSize * 1.77f));
        }

        private UnsplashWallpaper toWallpaper(Cursor mCursor) {
            // Each bind builds a new object from the cursor's current row.
            return new UnsplashWallpaper(mCursor);
        }

        @Override
        public void bindItem(WallpaperViewHolder viewHolder, Context context,
                             Cursor cursor) {
            // The assignment compiles because UnsplashWallpaper is a WallpaperStore.WallpaperInfo.
            WallpaperStore.WallpaperInfo info = toWallpaper(cursor);
            if (info == null) return;
            // The stored value is a local file path, so Glide loads it as a File, center-cropped,
            // with a placeholder while it loads.
            String coverUrl = info.getFilePath();

            boolean isApplied = SkinStoreUtil.isCurrentWallpaper(info.getSid());
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo);
            Glide.with(context).load(new File(coverUrl))
                    .apply(requestOptions)
                    .into(viewHolder.cover);

            // The current wallpaper shows the "in use" text and a disabled, selected button, so it
            // cannot be applied again. Every other wallpaper shows "active" and stays enabled.
            viewHolder.applyButton.setText(context.getString(isApplied ? R.string.onuse : R.string.active));
            viewHolder.applyButton.setSelected(isApplied);
            viewHolder.applyButton.setEnabled(!isApplied);
            // Both tags carry the wallpaper object, which onRecyButtonItemClick and
            // onRecyItemClick read back.
            viewHolder.applyButton.setTag(info);
            viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecyButtonItemClick(v);
                    }
                }
            });
            viewHolder.itemView.setTag(info);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecyItemClick(v);
                    }
                }
            });
        }

        @Override
        public WallpaperViewHolder createItemViewHolder(Context context,
                                                      ViewGroup parent, int viewType) {
            // Reuses the font item layout. The holder hides its title and sizes the cover for
            // wallpapers.
            View view = inflater.inflate(R.layout.mine_download_font_item, parent, false);
            return new WallpaperViewHolder(view);
        }

        public void setListener(RecyButtonListener listener) {
            this.listener = listener;
        }

        class WallpaperViewHolder extends RecyclerView.ViewHolder {
            private ThemeImageView cover;
            private TextView title;
            private Button applyButton;
            private ImageView vipIcon;

            public WallpaperViewHolder(View itemView) {
                super(itemView);
                cover = (ThemeImageView) itemView.findViewById(R.id.mine_font_theme_iv);
                title = (TextView) itemView.findViewById(R.id.mine_font_theme_tv);
                applyButton = (Button) itemView.findViewById(R.id.mine_font_theme_btn);
                vipIcon = (ImageView) itemView.findViewById(R.id.mine_font_theme_vip_iv);
                // The title is hidden, the cover's label display is turned off, and the cover
                // takes the size computed in the adapter constructor.
                title.setVisibility(View.GONE);
                cover.setLabelVisual(false);
                cover.setLayoutParams(itemParams);
            }

        }

    }

}

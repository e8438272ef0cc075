/*
 * Builds the "mine" page of the store: a toolbar and a set of rows that each open another screen
 * through Router. onCreateView binds the rows, wires them all to this fragment's onClick, sets
 * their labels, and applies the title and background colour. Toolbar setup from the ToolbarBinder
 * passed to the constructor is deferred to loadData. onResume runs loadData once per view while
 * the fragment is visible, guarded by dataLoaded. The ToolbarHost callbacks let the binder
 * recolour the header, and the navigation button is wired to leave the activity.
 */
package com.velrodex.sms.fontstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.ToolbarBinder;
import com.velrodex.sms.skin.ToolbarHost;
import com.velrodex.sms.util.AppUtils;

public class MineStoreFragment extends BaseFragment implements ToolbarHost, View.OnClickListener {

    private LinearLayout themeLayout, fontLayout, onlineThemeLayout, customThemeLayout, wallpaperLayout, bubbleLayout, onlineCustomSkinLayout, emojiLayout;
    private ToolbarBinder presenter;
    private Toolbar toolbar;
    private FrameLayout collapseContainer;
    /**
     * Raises the touched view to translationZ 10 on press and drops it to 0 on release; returning
     * false leaves the event to normal click handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setTranslationZ(10);
                    return false;
                case MotionEvent.ACTION_UP:
                    v.setTranslationZ(0);
                    return false;
                default:
                    return false;
            }
        }
    };

    /**
     * True once loadData has run for the current view; onDestroyView clears it so that a recreated
     * view sets up its toolbar again.
     */
    boolean dataLoaded = false;

    @Override
    public String getFragmentTitle() {
        return null;
    }


    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void updateTopBarViewContent() {
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The value is used directly as a background color, not looked up as a resource id.
     */
    @Override
    public void setTitleRes(int color) {
        applyBackgroundColor(color);
    }

    @Override
    public void addActionView(View view) {
        // Wired as the toolbar's navigation click in loadData, so pressing navigation finishes the
        // host activity.
        getActivity().finish();
    }

    @Override
    public void modeChangeAfter() {
    }

    public MineStoreFragment() {
    }

    /**
     * A null binder is allowed; loadData then skips toolbar setup.
     */
    public MineStoreFragment(ToolbarBinder presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one Router call; only the online custom skin row checks a condition
        // first.
        int id = v.getId();
        if (id == ResourceIds.IdRes.hcstore_mine_theme_ly) {
            Router.getInstance().openThemes(getActivity());
        } else if (id == ResourceIds.IdRes.hcstore_mine_font_ly) {
            Router.getInstance().openPrivacy(getActivity());
        } else if (id == ResourceIds.IdRes.hcstore_mine_theme_online_ly) {
            Router.getInstance().openLogin(getActivity());
        } else if (id == ResourceIds.IdRes.hcstore_mine_wallpaper_ly) {
            Router.getInstance().openHelp(getActivity());
        } else if (id == ResourceIds.IdRes.hcstore_mine_bubble_ly) {
            Router.getInstance().openBackup(getActivity());
        } else if (id == ResourceIds.IdRes.hcstore_mine_custom_theme_ly) {
            Router.getInstance().openContacts(getActivity());
        } else if (id == ResourceIds.IdRes.hcstore_mine_online_custom_skin_ly) {
            // When hcautz reports no login, a login dialog is shown instead of opening the screen.
            if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
                AppUtils.showLoginDialog(getActivity(), getString(ResourceIds.StringRes.retry_dialog_title), getString(ResourceIds.StringRes.permission_refresh_dialog_message), true);
            } else {
                Router.getInstance().openAbout(getActivity());
            }
        } else if (id == ResourceIds.IdRes.store_mine_emoji_ly) {
            Router.getInstance().openSkinStore(getActivity());
        }
    }

    private void loadData() {
        AppLog.logMessage(tag, "firstLoadData");
        // Fragments made with the no-argument constructor have no binder, so their toolbar keeps
        // only what initTitle set.
        if (presenter != null) {
            presenter.applyToolbar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addActionView(v);
                }
            });
        }
    }

    private void initTitle() {
        toolbar.setTitle(getString(ResourceIds.StringRes.str_store_mine));
        // The background comes from the current skin through themeProvider; setTitleRes goes
        // through the same helper for colours pushed by the binder.
        applyBackgroundColor(themeProvider.getTineSkin().getBackgroundColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(ResourceIds.LayoutRes2.fragment_hc_store_mine, container, false);
        bindViews(fragmentView);
        // initTitle needs bindViews first, since it writes to the toolbar and the container.
        initTitle();
        return fragmentView;
    }

    private void applyBackgroundColor(int color) {
        // Before bindViews has run, the container is null and the colour is simply dropped.
        if (collapseContainer == null)
            return;
        collapseContainer.setBackgroundColor(color);
    }

    private void bindViews(View view) {
        // Every id looked up here must exist in fragment_hc_store_mine, since the
        // setOnClickListener and setText calls below would throw on a null view.
        toolbar = view.findViewById(ResourceIds.IdRes.toolbar);
        collapseContainer = view.findViewById(ResourceIds.IdRes.collapContainter);
        themeLayout = view.findViewById(ResourceIds.IdRes.hcstore_mine_theme_ly);
        onlineThemeLayout = view.findViewById(ResourceIds.IdRes.hcstore_mine_theme_online_ly);
        fontLayout = view.findViewById(ResourceIds.IdRes.hcstore_mine_font_ly);
        wallpaperLayout = view.findViewById(ResourceIds.IdRes.hcstore_mine_wallpaper_ly);
        bubbleLayout = view.findViewById(ResourceIds.IdRes.hcstore_mine_bubble_ly);
        customThemeLayout = view.findViewById(ResourceIds.IdRes.hcstore_mine_custom_theme_ly);
        emojiLayout = view.findViewById(ResourceIds.IdRes.store_mine_emoji_ly);
        onlineCustomSkinLayout = view.findViewById(ResourceIds.IdRes.hcstore_mine_online_custom_skin_ly);
        // All eight rows share this fragment as their click listener; onClick tells them apart by
        // view id.
        themeLayout.setOnClickListener(this);
        onlineThemeLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);
        bubbleLayout.setOnClickListener(this);
        customThemeLayout.setOnClickListener(this);
        onlineCustomSkinLayout.setOnClickListener(this);
        emojiLayout.setOnClickListener(this);
        // Hands the toolbar's parent view to skinHost for status padding.
        skinHost.setStatusPadding((View) toolbar.getParent());
        TextView themeTV = view.findViewById(ResourceIds.IdRes.hcstore_mine_theme_tv);
        TextView onlineTV = view.findViewById(ResourceIds.IdRes.hcstore_mine_theme_online_tv);
        TextView fontTV = view.findViewById(ResourceIds.IdRes.hcstore_mine_font_tv);
        TextView wallpaperTV = view.findViewById(ResourceIds.IdRes.hcstore_mine_wallpaper_tv);
        TextView bubbleTV = view.findViewById(ResourceIds.IdRes.store_mine_bubble_tv);
        TextView customSkinTV = view.findViewById(ResourceIds.IdRes.store_mine_online_custom_skin_tv);
        TextView emojoTV = view.findViewById(ResourceIds.IdRes.store_mine_emoji_tv);
        TextView customThemeTV = view.findViewById(ResourceIds.IdRes.hcstore_mine_custom_theme_tv);


        themeTV.setText(getString(ResourceIds.StringRes.pref_my_theme_title));
        onlineTV.setText(getString(ResourceIds.StringRes.pref_my_theme_online_title));
        fontTV.setText(getString(ResourceIds.StringRes.str_store_mine_font_title));
        wallpaperTV.setText(getString(ResourceIds.StringRes.str_store_mine_wallpaper));
        bubbleTV.setText(getString(ResourceIds.StringRes.str_store_mine_bubble));
        customSkinTV.setText(getString(ResourceIds.StringRes.custom_skin_online_str));
        emojoTV.setText(getString(ResourceIds.StringRes.str_my_emoji));
        customThemeTV.setText(getString(ResourceIds.StringRes.str_my_custom_skinpage));


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logMessage(tag, "onDestroyView");
        dataLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar setup waits for a resume while visible, and dataLoaded keeps later resumes of
        // the same view from repeating it.
        boolean isSupperVisibile = isSupportVisible();
        AppLog.logMessage(tag, "onResume isSupperVisible: " + isSupperVisibile + " dataLoaded: " + dataLoaded);
        if (isSupperVisibile && !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }
}

/*
 * Lets the user pick a video, image or audio item through a two-page pager: page 0 is the picker
 * for the requested media type and page 1 is a grid of folders (PhotoAlbumFragment). Picking a
 * folder calls dispatchSelection, which loads that folder into the picker, jumps to page 0 and
 * hides the tabs. The back key then returns to the folder page, or leaves the activity when tabs
 * are showing. The flags normalMode, resetPending and musicSelected, read in onPageSelected and
 * handleBack, track whether page 0 shows a picked folder and must be reset.
 */
package com.velrodex.sms.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.google.android.material.tabs.TabLayout;
import com.velrodex.sms.media2.AudioPlayerManager;
import com.velrodex.sms.vo.AttachmentCache;
import com.velrodex.sms.vo.CheckStateCache;
import com.velrodex.sms.vo.ItemChangeListener;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.TitledFragmentPagerAdapter;
import com.velrodex.sms.widget2.ActionTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends ToolbarActivity2 implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int CODE_ITEM_PICKED = 100;
    public static final int CODE_RESET = 200;
    private TabLayout tabLayout;
    public PhotoAlbumFragment photoAlbumFragment;
    public PhotoPickerFragment imageFragment;
    public VideoPickerFragment videoFragment;
    public AudioPickerFragment audioFragment;
    private ViewPager pager;
    private int mediaType;
    /**
     * False once a folder is picked (CODE_ITEM_PICKED); set back to true only when page 1 is
     * selected.
     */
    private boolean normalMode = true;  //普通模式
    /**
     * True while page 0 needs no reset; a folder pick clears it so the next plain return to page 0
     * sends CODE_RESET once.
     */
    private boolean resetPending = true;
    /**
     * Static, so it is shared by every instance; each setupPager call replaces it with a new list.
     */
    private static List<Fragment> fragments;
    private boolean musicSelected = false;
    public boolean hidden=false;

    @Override
    protected void backOnNormalMode() {
        handleBack();
    }

    /**
     * Tabs showing means the user is at the top level: selections are cleared and the activity
     * closes. Hidden tabs mean a folder or system music is open inside page 0, so the user is
     * taken back a level instead.
     */
    private void handleBack() {
        //普通模式下
        if (tabLayout.getVisibility() == View.VISIBLE) {
            CheckStateCache.clearAll();
            finish();
        }
        else if (tabLayout.getVisibility() == View.GONE) {
            // System music hides the tabs without leaving page 0, so it is undone here: reset the
            // picker, restore the default title and stop playback.
            if (musicSelected) {
                showTabs();
                dispatchSelection(0, CODE_RESET, null);
                updateTitleText("");
                AudioPlayerManager.getInstance().stop();
                resetPending = true;
            } else {
                // Going to page 1 fires onPageSelected(1), which sets normalMode again and shows
                // the tabs.
                showPage(1);
                setConfirmEnabled(0);
            }
        }
    }

    private void hideTabs() {
        if (tabLayout.getVisibility() == View.VISIBLE) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolTabPager;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setTitle(getString(ResourceIds.StringRes.main_confirm));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(ResourceIds.LayoutRes2.media_confirm_bt_ly, null);
        View confirmButton = view.findViewById(ResourceIds.IdRes.media_confirm_btn);
        confirmButton.setEnabled(false);
        menu.findItem(ResourceIds.IdRes.menu1).setActionView(view);
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is passed to whichever page is showing, if that page implements
                // ItemChangeListener.
                int page = pager.getCurrentItem();
                if (fragments.get(page) instanceof ItemChangeListener)
                    ((ItemChangeListener) fragments.get(page)).onItemChanged();
            }
        });

        return menu;
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.album_activity);
        // Attachment and check caches are cleared here and on exit, so selections from an earlier
        // session do not carry over.
        AttachmentCache.getInstance().clear();
        initSuper();
        bindViews();
        setupPager();
        pager.addOnPageChangeListener(this);
        // The pager is only set up here; page 0 is shown explicitly afterwards.
        showPage(0);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    private void setupPager() {
        Intent intent = getIntent();
        // A missing "type" extra falls back to images; "is_hid" defaults to false.
        mediaType = intent.getIntExtra("type", TYPE_IMAGE);
        hidden=intent.getBooleanExtra("is_hid",false);
        fragments = new ArrayList<>();
        String[] tabTitles = {getString(ResourceIds.StringRes.myalbum_all), getString(ResourceIds.StringRes.myalbum_file)};
        tabLayout.setTabTextColors(ContextCompat.getColor(this, ResourceIds.ColorRes.media_grouptit_bg)
                , ContextCompat.getColor(this, ResourceIds.ColorRes.topbar_btn_text_color));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, ResourceIds.ColorRes.white));
        tabLayout.addTab(tabLayout.newTab().setText(ResourceIds.StringRes.myalbum_all));
        tabLayout.addTab(tabLayout.newTab().setText(ResourceIds.StringRes.myalbum_file));
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes.top_color));
        photoAlbumFragment = new PhotoAlbumFragment();
        photoAlbumFragment.setMediaType(mediaType);
        // Only the known type values add a picker. For any other value, the folder grid is the
        // only page, at index 0.
        if (mediaType == TYPE_IMAGE) {
            updateTitle(getString(ResourceIds.StringRes.select_image));
            imageFragment = new PhotoPickerFragment();
            fragments.add(imageFragment);
        } else if (mediaType == TYPE_VIDEO) {
            updateTitle(getString(ResourceIds.StringRes.select_video));
            videoFragment = new VideoPickerFragment();
            fragments.add(videoFragment);
        } else if (mediaType == TYPE_AUDIO) {
            updateTitle(getString(ResourceIds.StringRes.select_audio));
            audioFragment = new AudioPickerFragment();
            fragments.add(audioFragment);
        }
        fragments.add(photoAlbumFragment);
        pagerAdapter = new TitledFragmentPagerAdapter(this, fragments, tabTitles);
        pager.setAdapter(pagerAdapter);
        // With two pages this keeps both fragments alive, so the references held in the fields
        // stay in use while paging.
        pager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(pager);
    }

    private TitledFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onDestroy() {
        if (audioFragment != null) {
            audioFragment.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(@NonNull int keyCode, KeyEvent event) {
        // Back is always consumed here, so it never falls through to the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void bindViews() {
        disablePermanentMenuKey();
        pager = (ViewPager) findViewById(ResourceIds.IdRes.mViewPager);
        tabLayout = (TabLayout) findViewById(ResourceIds.IdRes.media_tab_ly);
    }

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey field to false, so
     * the device is treated as having no hardware menu key. Any failure is printed and ignored.
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showPage(int page) {
        pager.setCurrentItem(page, true);
    }

    private void showTabs() {
        if (tabLayout.getVisibility() == View.GONE) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // On the folder page there is nothing to confirm, so the confirm view is hidden and picker
        // state is cleared.
        if (position == 1) {
            MenuItem item = getNormalMenus().findItem(ResourceIds.IdRes.menu1);
            if (item == null) {
                return;
            }
            item.getActionView().setVisibility(View.GONE);
            updateTitleText("");
            normalMode = true;
            musicSelected = false;
            showTabs();
        } else if (position == 0) {
            MenuItem item = getNormalMenus().findItem(ResourceIds.IdRes.menu1);
            if (item == null) {
                return;
            }
            item.getActionView().setVisibility(View.VISIBLE);
            // Example: a folder is picked, so normalMode and resetPending are false and the tabs
            // hide. Back goes to page 1, which sets normalMode true. Swiping to page 0 then sends
            // CODE_RESET once and sets resetPending true, so later visits skip the reset.
            if (normalMode) {
                if (!resetPending) {
                    showTabs();
                    dispatchSelection(0, CODE_RESET, null);
                    resetPending = true;
                }

            } else {
                hideTabs();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Null or empty text restores the default title for the media type; with an unknown type the
     * title is left as it is.
     */
    public void updateTitleText(String text) {
        if (TextUtils.isEmpty(text)) {
            if (mediaType == TYPE_IMAGE) {
                updateTitle(getString(ResourceIds.StringRes.select_image));
            } else if (mediaType == TYPE_VIDEO) {
                updateTitle(getString(ResourceIds.StringRes.select_video));
            } else if (mediaType == TYPE_AUDIO) {
                updateTitle(getString(ResourceIds.StringRes.select_audio));
            }
        } else {
            updateTitle(text);
        }
    }

    /**
     * Routes a folder selection or a reset to the fragment at position, then shows that page. Only
     * CODE_ITEM_PICKED changes the mode flags; CODE_RESET leaves them alone.
     */
    public void dispatchSelection(int position, int Code, String path) {
        if (Code == CODE_ITEM_PICKED) {
            normalMode = false;
            resetPending = false;
        }
        CheckStateCache.clearAll();
        if (fragments.get(position) instanceof PhotoPickerFragment) {
            ((PhotoPickerFragment) fragments.get(position)).switchAlbum(Code, path);
        } else if (fragments.get(position) instanceof VideoPickerFragment) {
            ((VideoPickerFragment) fragments.get(position)).clearSelection();
            ((VideoPickerFragment) fragments.get(position)).loadAlbum(Code, path);

        } else if (fragments.get(position) instanceof AudioPickerFragment) {
            ((AudioPickerFragment) fragments.get(position)).clearSelection();
            // The "SystemMusic" path keeps the user on page 0 without going through the folder
            // page, so the tabs are hidden here and musicSelected lets back undo it.
            if (path != null && path.equals("SystemMusic")) {
                hideTabs();
                musicSelected = true;
            }
            ((AudioPickerFragment) fragments.get(position)).loadAlbum(Code, path);
        }
        showPage(position);
    }


    /**
     * Returns quietly if the menu has no confirm item yet. A count of zero or less disables the
     * button.
     */
    public void setConfirmEnabled(int checkedCount) {
        MenuItem item = getNormalMenus().findItem(ResourceIds.IdRes.menu1);
        if (item == null) {
            return;
        }
        View view = item.getActionView();
        View confirmButton = view.findViewById(ResourceIds.IdRes.media_confirm_btn);

        if (checkedCount > 0) {
            confirmButton.setEnabled(true);
        } else
            confirmButton.setEnabled(false);
    }

    /**
     * Expects the confirm button view to be an ActionTextView.
     */
    public void setConfirmText(String text) {
        MenuItem item = getNormalMenus().findItem(ResourceIds.IdRes.menu1);
        if (item == null) {
            return;
        }
        ActionTextView view = (ActionTextView) item.getActionView()
                .findViewById(ResourceIds.IdRes.media_confirm_btn);
        view.setText(text);
    }
}

/*
 * Presents a two-tab ringtone chooser that answers a RingtoneManager pick request. initData turns
 * the incoming intent's extras into a starting list of entries for the first tab. initTabs places
 * two SelectMusicFragment pages in a ViewPager2 with tab labels. Each fragment reports its chosen
 * RingtoneInfo through a listener that stores it in the shared info field and clears the other
 * fragment's selection. The confirm button added in addNormalBarItem returns that entry's URI as
 * EXTRA_RINGTONE_PICKED_URI with RESULT_OK, or finishes without a result when nothing was chosen.
 */
package com.velrodex.sms.ui2;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.velrodex.sms.base.ModeHost;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.MenuRes;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicActivity extends ToolbarActivity2 {

    public final static String CURRENTRINGTONE = "Current Ringtone";
    static final String TAG = "SelectMusicActivity";
    /**
     * Holds this activity for the inner listeners and the fragment constructors.
     */
    SelectMusicActivity mContext;
    /**
     * Filled by initData in the order silent, default, current, then handed to the first tab's
     * fragment.
     */
    private List<RingtoneInfo> mInitialItems;
    /**
     * Stays null until a fragment reports a selection, and the confirm button reads it.
     */
    private RingtoneInfo info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(LayoutRes2.music_select);
        initSuperToolBar();
        updateTitle(getString(ResourceIds.StringRes.pref_title_notification_ringtone));

        // initData must run before initTabs, which passes mInitialItems to the first fragment.
        initData();

        initTabs();

    }

    private void initData() {
        mInitialItems = new ArrayList<>();
        Intent intent = getIntent();

        // The silent entry is added unless the caller sets EXTRA_RINGTONE_SHOW_SILENT to false.
        // Its URI is an empty string, so confirming it returns Uri.parse of an empty string.
        if (intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)) {
            mInitialItems.add(new RingtoneInfo(
                    getText(ResourceIds.StringRes.music_silentLabel), ""));
        }

        // The default entry needs a ringtone for the default notification URI and a non-null
        // actual default ringtone of TYPE_RINGTONE. Any exception from that lookup leaves uri
        // null, and the entry is skipped. The stored URI is the default notification URI, with
        // that ringtone's title as summary.
        if (intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)) {
            Ringtone r = RingtoneManager.getRingtone(this,
                    Settings.System.DEFAULT_NOTIFICATION_URI);
            if (r != null) {
                r.getTitle(this);
                Uri uri;
                uri = null;
                try {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                            RingtoneManager.TYPE_RINGTONE);
                } catch (Exception e) {
                }
                if (uri != null) {
                    Log.d(TAG, "initData: uri" + uri.toString());
                    mInitialItems.add(new RingtoneInfo(
                            getText(ResourceIds.StringRes.music_defaultRingtoneLabel),
                            r.getTitle(this), Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
                }
            } else {
                Log.d(TAG, "initData: It has no default ringtone !");
            }
        }
        Uri existingUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
        if (existingUri != null) {
            // This local shadows the info field, which is left untouched here.
            RingtoneInfo info = new RingtoneInfo(CURRENTRINGTONE,
                    existingUri.getLastPathSegment(), existingUri.toString());
            mInitialItems.add(info);
        }


    }

    private void initTabs() {
        TabLayout tabLayout = findViewById(IdRes.tab_layout);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, ColorRes.media_grouptit_bg), ContextCompat.getColor(this, ColorRes.topbar_btn_text_color));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, ColorRes.white));
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, ColorRes.top_color));
        ViewPager2 viewPager2 = findViewById(IdRes.viewpager);
        // Both fragments are built up front and kept in locals, because each listener resets the
        // other one. createFragment returns these same instances.
        SelectMusicFragment RingtoneFragment = new SelectMusicFragment(mContext, mInitialItems, 0);
        SelectMusicFragment PickerFragment = new SelectMusicFragment(mContext, null, 1);
        RingtoneFragment.setListener(new SelectMusicFragment.OnMusicSelectedListener() {
            @Override
            public void onSelected(RingtoneInfo info) {
                SelectMusicActivity.this.info = info;
                PickerFragment.resetSelection();
            }
        });
        PickerFragment.setListener(new SelectMusicFragment.OnMusicSelectedListener() {
            @Override
            public void onSelected(RingtoneInfo info) {
                SelectMusicActivity.this.info = info;
                RingtoneFragment.resetSelection();
            }
        });
        viewPager2.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // Must match the two cases handled in createFragment and onConfigureTab.
                return 2;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {

                if (position == 0) {

                    return RingtoneFragment;
                }
                return PickerFragment;
            }
        });
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                switch (position) {
                    case 0:
                        tab.setText(StringRes.music_ringtone);
                        break;
                    case 1:
                        tab.setText(StringRes.music_pickerName);
                        break;
                }
            }


        }).attach();
    }


    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuRes.common_menu, menu);
        menu.findItem(IdRes.menu1);

        // The confirm button is inflated from its own layout and installed as menu1's action view,
        // and menu2 is hidden.
        View view = LayoutInflater.from(this).inflate(LayoutRes2.media_confirm_bt_ly, null);
        TextView tv_confirm = view.findViewById(IdRes.media_confirm_btn);
        tv_confirm.setText(getString(StringRes.yes));
        tv_confirm.setEnabled(true);


        menu.findItem(IdRes.menu1).setActionView(view);
        menu.findItem(IdRes.menu2).setVisible(false);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no selection the activity finishes without calling setResult.
                if (info == null) {
                    finish();
                } else {
                    // The entry's URI string is parsed back into a Uri and returned under
                    // EXTRA_RINGTONE_PICKED_URI with RESULT_OK.
                    Uri uri = Uri.parse(info.getUri());
                    Intent intent = new Intent();
                    Log.d(TAG, "info:title=" + info.title + ",uri=" + uri.toString());
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri);
                    setResult(RESULT_OK, intent);
                    finish();
                }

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
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    /**
     * Holds one list entry: title, optional summary, URI string, and an item id that stays 0 until
     * setItemId is called.
     */
    public static class RingtoneInfo {
        int itemId;
        CharSequence title;
        CharSequence summary;
        String uri;

        public RingtoneInfo() {
        }

        public RingtoneInfo(CharSequence title, CharSequence summary, String uri) {
            this.title = title;
            this.summary = summary;
            this.uri = uri;
        }

        /**
         * Leaves summary null, as for the silent entry.
         */
        public RingtoneInfo(CharSequence title, String uri) {
            this.title = title;
            this.uri = uri;
        }

        public int getItemId() {
            return itemId;
        }

        public String getUri() {
            return uri;
        }

        public CharSequence getSummary() {
            return summary;
        }

        public CharSequence getTitle() {
            return title;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setSummary(CharSequence summary) {
            this.summary = summary;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }
    }

}

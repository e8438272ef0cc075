package com.velrodex.sms.bubblestyle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.msgitem.AuthCodeItemView;
import com.velrodex.sms.msgitem.MessageItemView;
import com.velrodex.sms.onlinegallery.MyThemeActivity;
import com.velrodex.sms.onlinegallery.OnlineThemeActivity;
import com.velrodex.sms.preference.PrefStore;
import com.velrodex.sms.preference2.ThemedPreferenceActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.tq.TabBarView;
import com.velrodex.sms.tq.TabBuilder;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BubbleSettingsActivity;
import com.velrodex.sms.util.FontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Personalisation of the conversation (message list) page: two sample messages drawn with the
 * current bubble settings above a drawer of setting tabs (bubbles, contact font, edit box, theme).
 * Edits are pending values (PrefStore) shown at once in the preview; they are stored by
 * commitCustomValues (save) and dropped on discard. The message rows draw the sample avatar when
 * their context is this screen (MsgItemView).
 */
public class CustomMessageListActivity extends ThemedPreferenceActivity {

    /** Font settings of the page the clear-font action resets. */
    private static final String[] FONT_KEYS = {"pref_message_list_font", "pref_outgoing_font",
            "pref_incoming_font", "pref_conversation_date_font", "pref_conversation_contactfont",
            "pref_conversation_numbersfont", "pref_editbox_font"};

    private final String themeKey = "";
    private ImageView configHandle;
    private SlidingDrawer drawer;
    private ListView previewList;
    private PreviewAdapter previewAdapter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pending, uncommitted values survive recreation as JSON.
        outState.putString("mCacheMap", GsonHolder.getGson().toJson(PrefStore.getValues()));
    }

    @SuppressLint({"MissingSuperCall"})
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Map<String, Object> map = GsonHolder.getGson().fromJson(savedInstanceState.getString("mCacheMap"),
                    new com.google.gson.reflect.TypeToken<Map<String, Object>>() {
                    }.getType());
            if (map != null) {
                PrefStore.setValues(map);
            }
        }
        super.onCreate(null, true);
        setContentView(ResourceIds.LayoutRes.activity_custom_conversation_list);
        context = this;
        initSuper();
        MsgDrawables.init((SkinHost) context, themeKey);
        MsgDrawables.getInstance().reload();
        getViewSetting().getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmExitIfChanged()) {
                    finish();
                }
            }
        });
        initViews();
    }

    private void initViews() {
        updateTitle(getString(ResourceIds.StringRes.bubble_setting_title));
        configHandle = (ImageView) findViewById(ResourceIds.IdRes.config_handle);
        configHandle.setImageDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tray_handle_icon));
        drawer = (SlidingDrawer) findViewById(ResourceIds.IdRes.SlidingDrawer01);
        // Same drawer height as the list page: half the screen plus 40 dp.
        int height = AppUtils.pickValueByFlag(true);
        height = height / 2 + (int) (AppUtils.getDisplayDensity() * 40);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        drawer.setLayoutParams(params);
        if (configHandle.getDrawable() instanceof TransitionDrawable) {
            final TransitionDrawable handleTransition = (TransitionDrawable) configHandle.getDrawable();
            handleTransition.setCrossFadeEnabled(true);
            drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    handleTransition.reverseTransition(150);
                }
            });
            drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {
                    handleTransition.reverseTransition(150);
                }
            });
        }
        drawer.open();

        LinearLayout configContent = (LinearLayout) findViewById(ResourceIds.IdRes.config_content);
        configContent.setBackgroundResource(ResourceIds.DrawableRes.ic_bg_set_bg);
        TabBarView tabLayout = new TabBarView(this, getSupportFragmentManager(), themeKey);
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TabBuilder tabBuilder = tabLayout.createTab();
        tabBuilder.addTab(tabBuilder.newTab("tab_bubble").setTitleRes(ResourceIds.StringRes.custom_tab_message_area)
                .setFragment(new BubbleStyleFragment(context, null, this::getThemePageSkinName)));
        tabBuilder.addTab(tabBuilder.newTab("tab_contact").setTitleRes(ResourceIds.StringRes.custom_tab_title_area)
                .setFragment(new ContactFontPrefFragment(context, null)));
        tabBuilder.addTab(tabBuilder.newTab("tab_editbox").setTitleRes(ResourceIds.StringRes.custom_tab_edit_area)
                .setFragment(new EditBoxPrefFragment(context, null)));
        tabBuilder.addTab(tabBuilder.newTab("tab_theme").setTitleRes(ResourceIds.StringRes.custom_tab_operate_area)
                .setFragment(new ThemeSettingsFragment(context, themeKey, new Refreshable() {
                    @Override
                    public void refresh() {
                        captureAndApplyTheme(0);
                    }
                })));
        tabLayout.setTabs(tabBuilder);
        configContent.addView(tabLayout);

        List<MessageItem> messages = new ArrayList<MessageItem>(2);
        // One received (box 1) and one sent (box 4) sample message, as the bubble preview shows them.
        messages.add(new MessageItem(this, "sms", 1, ""));
        messages.add(new MessageItem(this, "sms", 4, ""));
        previewList = (ListView) findViewById(ResourceIds.IdRes.preview);
        previewAdapter = new PreviewAdapter(this, messages);
        previewList.setAdapter(previewAdapter);
        previewList.setDivider(null);
        previewList.setDividerHeight(0);
        changeView();
    }

    /**
     * True when the save-or-discard dialog was shown (its buttons finish the page); false when
     * nothing is pending.
     */
    public boolean confirmExitIfChanged() {
        if (!hasCustomValues()) {
            return false;
        }
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.confirm);
        builder.setCancelable(true);
        builder.positiveButtonRes(ResourceIds.StringRes.confirm_save_button_title, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                commitCustomValues();
                finish();
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.confirm_discard_button_title, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                clearCustomValues();
                clearOverlayValues();
                finish();
            }
        });
        builder.setMessageRes(ResourceIds.StringRes.confirm_settings_changed_desc);
        builder.show2();
        return true;
    }

    /** Clears the font settings of the page (stored and pending). */
    public void resetFonts() {
        for (String key : FONT_KEYS) {
            FontManager.clearFontSetting(key);
            PrefStore.getValues().remove(key);
        }
    }

    /** Drops every global setting of the page, then the pending ones, and redraws from the defaults. */
    public void resetAllSettings() {
        BubbleSettingsActivity.clearGlobalSettings(this);
        resetFonts();
        clearOverlayValues();
        clearCustomValues();
    }

    /** Redraws the sample messages with the current (pending or stored) settings. */
    @Override
    public void changeView() {
        if (previewAdapter == null) {
            return;
        }
        MsgDrawables.getInstance().reload();
        previewAdapter.notifyDataSetChanged();
    }

    /** Every setting of this page changes how the bubbles are drawn, so any key redraws them. */
    @Override
    public void changeView(String key) {
        changeView();
    }

    /** The bubbles are those of the conversation page, so its skin is the conversation skin. */
    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getCovSkinName(null);
    }

    @Override
    public boolean checkTempPageFont(FontManager fm, boolean fontChanged) {
        return FontManager.applyPageFont(this, fm, "pref_message_list_font", getStringPref("pref_message_list_font", ""), null, fontChanged);
    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void modeChangeAfter() {
    }

    /** A theme picked in either theme screen may have changed the stored values. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyThemeActivity.requestCode || requestCode == OnlineThemeActivity.REQUEST_CODE) {
            changeView();
        }
    }

    /** Back closes an open drawer first, then asks about unsaved changes. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer != null && drawer.isOpened()) {
                drawer.close();
                return true;
            }
            if (confirmExitIfChanged()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The sample messages, drawn as the conversation page draws them. */
    private static class PreviewAdapter extends BaseAdapter {
        private final Context context;
        private final List<MessageItem> messages;

        PreviewAdapter(Context context, List<MessageItem> messages) {
            this.context = context;
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageItem item = messages.get(position);
            item.android40ConversationSkin = AppPrefs.isAndroid40ConversationSkin();
            View view;
            if (convertView instanceof AuthCodeItemView) {
                ((AuthCodeItemView) convertView).updateMsgItem(item);
                view = convertView;
            } else {
                AuthCodeItemView itemView = new AuthCodeItemView(context, item);
                itemView.updateMsgItem(item);
                view = itemView.getView();
            }
            ((MessageItemView) view).setBatchMode(false);
            ((MessageItemView) view).resetState();
            return view;
        }
    }
}

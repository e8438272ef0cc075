/*
 * Runs a contact picker with four swipeable pages (contacts, groups, recent, favorites) in a
 * ViewFlow, switched through four checkable tab images. The page views are built lazily by the
 * inner adapter and kept in viewCache, so every lookup returns the same instance. Pages report
 * picks through incrementSelection and decrementSelection, which keep a per-id count in
 * selectedCounts and refresh the confirm button. Confirm returns the ids with a positive count as
 * one comma-joined string under the "RES" extra; cancel returns RESULT_CANCELED. Lifecycle and
 * configuration events are forwarded to any page that implements LifecycleCallbacks.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.group.GroupManagerActivity;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.store.popup.ExpandableMenuPopup;
import com.velrodex.sms.store.popup.MenuGroup;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.CheckableImageView;
import com.velrodex.sms.widget5.ViewFlow;

import java.util.HashMap;
import java.util.Map;

/**
 * Tab state flows one way: a tab click moves the ViewFlow, and the onSwitched listener set in
 * onCreate re-checks the matching tab and shows or hides the menu.
 */
public class ContactSelectActivity extends SkinActivity {
   
    /**
     * Supplies the four pages by position; a page is created and its onCreate(null) is run once,
     * on first request, then reused from viewCache.
     */
    public class PageAdapter extends BaseAdapter {
        private static final int PAGE_COUNT = 4;
        /**
         * These constants double as page positions and tab indexes, matching the order indexOfTab
         * and getTabAt use (0 contacts, 1 group, 2 recent, 3 favorites).
         */
        private static final int TYPE_CONTACTS = 0;
        private static final int TYPE_FAV = 3;
        private static final int TYPE_GROUP = 1;
        private static final int TYPE_RECENT = 2;

        private LayoutInflater inflater;

        public PageAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Object getItem(int position) {
            // Delegates to getView, so asking for an item builds that page if it does not exist
            // yet and otherwise returns the cached instance.
            return getView(position, null, null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position reports its own type, and getViewTypeCount matches with four, so no
            // page is ever offered as a convertView for another.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // The cache is checked before the switch, so the construction branches below run only
            // when the position has never been built; an unknown position falls to default and
            // returns null.
            view = viewCache.get(position);

            switch (position) {
            case TYPE_CONTACTS:
                // 联系人
                if (view == null) {
                    view = new ContactListView(ContactSelectActivity.this);
                    ((ContactListView) view).onCreate(null);
                  
                    viewCache.put(TYPE_CONTACTS, view);
                }

                break;
            case TYPE_GROUP: {
                // 群组
                if (view == null) {
                    view = new ContactGroupView(ContactSelectActivity.this);
                    ((ContactGroupView) view).onCreate(null);
                 
                    viewCache.put(TYPE_GROUP, view);
                }
            }
                break;
            case TYPE_RECENT: {
                // 最近联系人
                if (view == null) {
                    view = new RecentContactsView(ContactSelectActivity.this);
                    ((RecentContactsView) view).onCreate(null);
                   
                    viewCache.put(TYPE_RECENT, view);
                }
            }
                break;
            case TYPE_FAV: {
                // 收藏
                if (view == null) {
                    view = new ContactFavoritesView(ContactSelectActivity.this);
                    ((ContactFavoritesView) view).onCreate(null);
                
                    viewCache.put(TYPE_FAV, view);
                }
            }
                break;
            default:
                break;
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return PAGE_COUNT;
        }

    }
    ViewFlow viewFlow;
    private PageAdapter adapter;

    private Button confirmButton;
    private Button cancelButton;
    private Button splitButton;
    private ImageButton menuButton;
   
    private CheckableImageView tabContact, tabGroup, tabRecent, tabFav;
    /**
     * Index of the tab last seen checked, or -1 before any tab is checked; it is changed only in
     * tabCheckListener.
     */
    private int selectedIndex = -1;

    /**
     * Owned by the activity and filled only by PageAdapter.getView, keyed by page position 0 to 3.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * Selection count per id; an entry stays in the map at 0 after being fully deselected, so a
     * zero value and a missing key both mean "not selected".
     */
    private HashMap<String, Integer> selectedCounts = new HashMap<String, Integer>();
    /**
     * Guards selectedCounts for incrementSelection, decrementSelection and the confirm loop.
     */
    private Object countLock = new Object();

    /**
     * Handles taps on the four tabs only; any other view passed in is ignored.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof CheckableImageView) {

                // Whatever view holds focus, such as a search box in a page, loses the keyboard
                // and its focus before the page changes.
                View view = ContactSelectActivity.this.getCurrentFocus();
                if (view != null) {
                    hideKeyboard(view);
                    view.clearFocus();

                }
                selectPage(indexOfTab(v));
            }
        }
    };

    private CheckableImageView.OnCheckedChangeListener tabCheckListener = new CheckableImageView.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CheckableImageView checkableView, boolean checked) {
            // When a different tab becomes checked, the previous one is unchecked and
            // selectedIndex moves; on the first check selectedIndex is -1, getTabAt returns null
            // and setTabChecked does nothing with it.
            if (checked && indexOfTab(checkableView) != selectedIndex) {
                // 上一个取消掉选中
                setTabChecked(getTabAt(selectedIndex), false);
                // 当前的设置为选中
                selectedIndex = indexOfTab(checkableView);

            }

        }
    };

    /**
     * Builds the result from every id whose count is above zero and that is not empty.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String res = "";
            synchronized (countLock) {
                for (Map.Entry<String, Integer> item : selectedCounts.entrySet()) {
                    if (item.getValue() > 0 && !StringUtils.isEmpty(item.getKey())) {
                        // Each kept id gets a trailing comma, so ids "a" with count 1, "b" with 0
                        // and "c" with 2 give "a,c," or "c,a,"; the order follows HashMap
                        // iteration and is not fixed.
                        res += item.getKey() + ",";
                    }
                }
            }

            // With nothing selected the activity stays open and no result is set.
            if (res.length() > 0) {
                Intent ret = new Intent();
                ret.putExtra("RES", res);
                setResult(RESULT_OK, ret);
                finish();
            }

        }
    };

    /**
     * Matches by reference against the four tab fields; any other view yields -1.
     */
    private int indexOfTab(View checkableView) {
        if (checkableView == tabContact) {
            return 0;
        } else if (checkableView == tabGroup) {
            return 1;
        } else if (checkableView == tabRecent) {
            return 2;
        } else if (checkableView == tabFav) {
            return 3;
        }
        return -1;
    }

    /**
     * A null tab is skipped, which covers the -1 index from getTabAt.
     */
    private void setTabChecked(CheckableImageView checkableView, boolean checked) {
        if (checkableView != null) {
            checkableView.setCheckedState(checked);
            AppLog.logMessage("", "setCheckedStateForView:" + checkableView + "---checked:" + checked);
        }

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Hides the keyboard for the window that the given view belongs to.
     */
    public void hideKeyboard(View v) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Because getItem goes through getView, this loop builds any page not yet created before
        // forwarding the configuration change.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object view = adapter.getItem(i);
            if (view instanceof LifecycleCallbacks) {
                ((LifecycleCallbacks) view).onConfigurationChanged(newConfig);
            }
        }
          
        // Both orientations apply the same background drawable to the three footer buttons,
        // matching updateButtonBackgrounds.
        if (AppUtils.isPortrait(this)) {
            confirmButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
            cancelButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
            menuButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
        } else {
            confirmButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
            cancelButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
            menuButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.contacts_act);
        View container = findViewById(IdRes.container);
        // Only views already in the layout at this point get the keyboard-hiding touch listener;
        // pages the adapter builds later are not walked here.
        if (container != null) {
            setupUI(container);
        }

        // Night mode uses a fixed dark blue for the top bar; otherwise the current skin's title
        // bar color is used.
        if(findViewById(IdRes.topbar_frame)!=null){
            if(isNightMode()){
                findViewById(IdRes.topbar_frame).setBackgroundColor(ContextCompat.getColor(this, ColorRes.blue_dark));
            }
            else{
                findViewById(IdRes.topbar_frame).setBackgroundColor(getTineSkin().getTitleBarColor());  
            }          
        }
        
        applyBackground();
        viewFlow = (ViewFlow) findViewById(IdRes.viewflow);
        viewFlow.setIsAttachToParent(false);
        adapter = new PageAdapter(this);
        // Attaches the adapter with page 0, the contacts list, as the starting page.
        viewFlow.setAdapterAtPosition(adapter, 0);

        tabContact = (CheckableImageView) findViewById(IdRes.tab_contact);
        tabContact.setImageDrawable(getCustomDrawable("ic_contacts_friends"));

        tabContact.setBackgroundDrawable(getCustomDrawable("ic_contacts_bar_bg"));
        tabGroup = (CheckableImageView) findViewById(IdRes.tab_group);
        tabGroup.setImageDrawable(getCustomDrawable("ic_contacts_group"));
        tabGroup.setBackgroundDrawable(getCustomDrawable("ic_contacts_bar_bg"));
        tabRecent = (CheckableImageView) findViewById(IdRes.tab_recent);
        tabRecent.setImageDrawable(getCustomDrawable("ic_contacts_history"));
        tabRecent.setBackgroundDrawable(getCustomDrawable("ic_contacts_bar_bg"));
        tabFav = (CheckableImageView) findViewById(IdRes.tab_fav);
        tabFav.setImageDrawable(getCustomDrawable("ic_contacts_collect"));
        tabFav.setBackgroundDrawable(getCustomDrawable("ic_contacts_bar_bg"));
        tabContact.setTrueLock(true);
        tabGroup.setTrueLock(true);
        tabRecent.setTrueLock(true);
        tabFav.setTrueLock(true);

        // Every tab shares the same two listeners, and indexOfTab tells them apart.
        tabContact.setOnCheckedChangeListener(tabCheckListener);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        tabRecent.setOnCheckedChangeListener(tabCheckListener);
        tabFav.setOnCheckedChangeListener(tabCheckListener);

        tabContact.setOnClickListener(tabClickListener);
        tabGroup.setOnClickListener(tabClickListener);
        tabRecent.setOnClickListener(tabClickListener);
        tabFav.setOnClickListener(tabClickListener);

        confirmButton = (Button) findViewById(IdRes.btn_confirm);
        cancelButton = (Button) findViewById(IdRes.btn_cancel);
        Button splitButton0 = (Button) findViewById(IdRes.btn_split0);
        splitButton = (Button) findViewById(IdRes.btn_split);
        menuButton = (ImageButton) findViewById(IdRes.btn_menu);
        splitButton0.setBackgroundDrawable(getCustomDrawable("spe_contacts_foot"));
        splitButton.setBackgroundDrawable(getCustomDrawable("spe_contacts_foot"));
        menuButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));

        confirmButton.setTextSize(20);
        // Colors line up with the states below by index: disabled and not pressed, enabled and not
        // pressed, then pressed; a ColorStateList uses the first state set that matches.
        int[] cs = new int[] { getColorEx("foot_bg_text_disabled"), getColorEx("foot_bg_text_enabled"),
                getColorEx("foot_bg_text_pressed") };
        int[][] states = new int[][] { new int[] { -android.R.attr.state_enabled, -android.R.attr.state_pressed },
                new int[] { android.R.attr.state_enabled, -android.R.attr.state_pressed },
                new int[] { android.R.attr.state_pressed }

        };
        ColorStateList colorlist = new ColorStateList(states, cs);
        // Starts disabled; updateConfirmButton enables it once at least one id has a positive
        // count.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(colorlist);
        confirmButton.setShadowLayer(1, 0, 1, getColorEx("foot_bg_text_shadow"));
        confirmButton.setOnClickListener(confirmClickListener);
        confirmButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));

        // Cancel按钮
        cancelButton.setText(StringRes.cancel);
        cancelButton.setTextSize(20);
        cancelButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
        cancelButton.setTextColor(colorlist);
        cancelButton.setShadowLayer(1, 0, 1, getColorEx("foot_bg_text_shadow"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never reads selectedCounts; it only reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The menu button is visible only on the group page, where its popup offers a single entry
        // that opens GroupManagerActivity; child item clicks do nothing.
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExpandableMenuPopup groupPopup = new ExpandableMenuPopup(ContactSelectActivity.this, v);
                groupPopup.addGroup(new MenuGroup(null, getString(StringRes.velrodex_group_manager)));
                groupPopup.setItemClickListener(new ExpandableMenuPopup.ItemClickListener() {

                    @Override
                    public void onGroupItemClick(int groupPosition, int childPosition) {
                        Intent intent = new Intent();
                        intent.setClass(ContactSelectActivity.this, GroupManagerActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onChildItemClick(int groupPosition, int childPosition, int menuChildPosition) {

                    }
                });
                groupPopup.show();
            }
        });

        // Keeps the tabs and footer in step with the shown page whether it was reached by swiping
        // or by selectPage.
        viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {

            @Override
            public void onSwitched(View view, int position) {
                switch (position) {
                case PageAdapter.TYPE_CONTACTS:
                    // Each case clears all tabs first so exactly one ends up checked.
                    setMenuVisible(false);
                    uncheckAllTabs();
                    tabContact.setChecked(true);
                    break;
                case PageAdapter.TYPE_GROUP:
                    setMenuVisible(true);
                    uncheckAllTabs();
                    tabGroup.setChecked(true);
                    break;
                case PageAdapter.TYPE_RECENT:
                    setMenuVisible(false);
                    uncheckAllTabs();
                    tabRecent.setChecked(true);
                    break;
                case PageAdapter.TYPE_FAV:
                    setMenuVisible(false);
                    uncheckAllTabs();
                    tabFav.setChecked(true);
                    break;

                default:
                    break;
                }

            }
        });

        // Checks the contacts tab to match the starting page, which sets selectedIndex to 0
        // through tabCheckListener.
        tabContact.setChecked(true);
        setMenuVisible(false);
        updateConfirmButton();

        updateButtonBackgrounds();

        // Requests a redraw of the whole content view 400 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(android.R.id.content).invalidate();
            }
        }, 400);

    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sends onDestroy to each page that implements LifecycleCallbacks, building any missing
        // pages first through getItem.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object view = adapter.getItem(i);
            if (view instanceof LifecycleCallbacks) {
                ((LifecycleCallbacks) view).onDestroy();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
      
        for (int i = 0; i < adapter.getCount(); i++) {
            Object view = adapter.getItem(i);
            if (view instanceof LifecycleCallbacks) {
                ((LifecycleCallbacks) view).onResume();
            }
        }
    }

    /**
     * Empty ids are ignored; otherwise the id's count rises by one, starting from 1 when it has no
     * entry.
     */
    public void incrementSelection(String id) {
        if (!StringUtils.isEmpty(id)) {
            synchronized (countLock) {
                Integer count = selectedCounts.get(id);
                if (count == null) {
                    count = 1;
                } else {
                    count += 1;
                }
                selectedCounts.put(id, count);
                // Called while countLock is held, so the button reflects the count just stored.
                updateConfirmButton();
            }
        }

    }

    /**
     * Returns the cached page for selectedIndex, or null while no tab has been checked.
     */
    public View getCurrentPage() {
        if (selectedIndex >= 0 && selectedIndex < adapter.getCount()) {
            Object view = adapter.getItem(selectedIndex);
            if (adapter != null) {
                return (View) view;
            }
        }
        return null;
    }

    public CheckableImageView getTabAt(int index) {
        switch (index) {
        case 0:
            return tabContact;
        case 1:
            return tabGroup;
        case 2:
            return tabRecent;
        case 3:
            return tabFav;

        default:
            break;
        }
        return null;
    }

    /**
     * Walks the view tree depth first, giving every view except text fields a touch listener that
     * hides the soft keyboard.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftInput(ContactSelectActivity.this);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }

            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Counts never go below zero: a missing or non-positive entry is stored as 0, otherwise it
     * drops by one, so incrementing "x" twice then decrementing three times leaves 0.
     */
    public void decrementSelection(String id) {
        if (!StringUtils.isEmpty(id)) {
            synchronized (countLock) {
                Integer count = selectedCounts.get(id);
                if (count == null || count <= 0) {
                    count = 0;
                } else {
                    count -= 1;
                }

                selectedCounts.put(id, count);
                updateConfirmButton();
            }
        }
    }

    /**
     * Only moves the ViewFlow; tab checks and menu visibility are changed in the onSwitched
     * listener.
     */
    public void selectPage(int pageIndex) {
        viewFlow.setSelection(pageIndex);

    }

    /**
     * The label shows how many ids are selected, not the sum of their counts: "x" at 2 and "y" at
     * 1 give "(2)".
     */
    public void updateConfirmButton() {

        int count = 0;
        // Entries left at 0 by decrementSelection are skipped here, so they do not keep the button
        // enabled.
        for (Map.Entry<String, Integer> item : selectedCounts.entrySet()) {
            if (item.getValue() > 0) {
                count++;
            }
        }
        if (count > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setText(getString(StringRes.str_contact_selected) + "(" + String.valueOf(count) + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(getString(StringRes.str_contact_selected));
        }

    }

    /**
     * Applied once from onCreate; onConfigurationChanged repeats the same drawables after a
     * rotation.
     */
    private void updateButtonBackgrounds() {
        if (AppUtils.isPortrait(this)) {
            confirmButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
            cancelButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
            menuButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
        } else {
            confirmButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
            cancelButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
            menuButton.setBackgroundDrawable(getCustomDrawable(StringRes.dr_xml_btn_below_bg));
        }

    }

    /**
     * Clears all four tabs through setCheckedState, leaving the onSwitched cases to check the
     * right one afterwards.
     */
    private void uncheckAllTabs() {
        tabContact.setCheckedState(false);
        tabGroup.setCheckedState(false);
        tabRecent.setCheckedState(false);
        tabFav.setCheckedState(false);
    }

    /**
     * Acts only when the focused view is an EditText; with no focus or another focused view,
     * nothing happens.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus() instanceof EditText) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * The split and menu buttons are shown or hidden together; onSwitched shows them only for the
     * group page.
     */
    private void setMenuVisible(boolean visible) {
        if (visible) {
            splitButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            splitButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);

        }

    }
}

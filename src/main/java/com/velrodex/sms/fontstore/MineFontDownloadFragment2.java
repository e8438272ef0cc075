/*
 * Shows the installed fonts in a single-column grid, lets the user pick one, and adds a scan
 * button to the top bar that refreshes the list. onCreateView binds the RecyclerView and then
 * builds the list from the FontManager singleton. The fragment registers itself as the adapter's
 * listener, so item taps come back to onRecyItemClick. The scan callback and the tap handler both
 * work on the fontList field, and then notify the adapter to redraw.
 */
package com.velrodex.sms.fontstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.font.SystemFontAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyItemLongClickListener;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.widget2.ActionTextView;

import java.util.List;

public class MineFontDownloadFragment2 extends ActionModeFragment implements RecyItemLongClickListener {
    private FontManager fontManager;
    /**
     * One column, so the grid lays items out as a plain vertical list.
     */
    private static final int GRID_SPAN_COUNT = 1;
    private SystemFontAdapter fontAdapter;
    private RecyclerView recyclerView;
    private List<FontManager.FontItem> fontList;

    /**
     * Needs recyclerView already bound, so bindViews must run first; it also sets fontManager,
     * which the scan button and item taps later use.
     */
    private void setupList() {
        fontManager = FontManager.getInstance();
        fontList = FontManager.getInstance().getAllFontItems();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), GRID_SPAN_COUNT));
        fontAdapter = new SystemFontAdapter(getActivity(), fontList);
        // Makes this fragment the adapter's listener, so taps reach onRecyItemClick.
        fontAdapter.setListener(this);
        recyclerView.setAdapter(fontAdapter);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(ResourceIds.IdRes.mine_font_download_recy);
    }


    @Override
    public void updateTopBarViewContent() {
    }

    @Override
    public boolean onRecyItemLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Clearing first keeps repeated calls from stacking a second copy of common_menu's items.
        menu.clear();
        getActivity().getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        View actionView = LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutRes2.media_confirm_bt_ly, null);
        ActionTextView actionTextView = actionView.findViewById(ResourceIds.IdRes.media_confirm_btn);
        actionTextView.setTextColor(ContextCompat.getColor(MmsApp.getAppContext(), ResourceIds.ColorRes.white));
        actionTextView.setText(getString(ResourceIds.StringRes.str_store_scan_font));
        actionTextView.setBackground(ContextCompat.getDrawable(MmsApp.getAppContext(), ResourceIds.DrawableRes2.store_search_font_selector));
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontManager.scanFonts(MineFontDownloadFragment2.this.getActivity(), new FontManager.FontChangeListener() {
                    @Override
                    public void onScanComplete() {
                        AppLog.logDefault("", " before setExecuteFinish font size :" + fontList.size());
                        // The same list object is emptied and refilled rather than replaced, so
                        // the field keeps its reference when the adapter is notified.
                        fontList.clear();
                        fontList.addAll(fontManager.getAllFontItems());
                        AppLog.logDefault("", "setExecuteFinish font size :" + fontList.size());
                        fontAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // Only menu1 stays visible, and it carries the scan button as its action view.
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        menu.findItem(ResourceIds.IdRes.menu1).setActionView(actionView);
        return menu;
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(ResourceIds.LayoutRes2.fragment_hc_store_mine_font_download, container, false);
        bindViews(fragmentView);
        setupList();
        return fragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void onRecyItemClick(View view) {

        // The view tag holds the item's index into fontList; a missing tag skips the tap.
        Integer itemTag = (Integer) view.getTag();
        if (itemTag != null && fontList != null) {
            FontManager.FontItem item = fontList.get(itemTag);
            // Tapping the font already in use does nothing, which avoids a redundant save and
            // redraw.
            if (fontManager.isSelectedFont(item)) {
                return;
            }
            // The host must be an HcBaseAppCompatActivity or the cast throws. The saved value
            // joins the item's pack value and font value through FontManager, and redrawing the
            // whole list afterwards updates the selection marks.
            fontManager.setFontValueAndSave((HcBaseAppCompatActivity) getActivity(), fontManager.joinFontValue(item.getFontPackValue(), item.getFontValue()));
            fontAdapter.notifyDataSetChanged();
        }

    }
}

/*
 * Lists the system and store fonts known to FontManager in a two-column grid. Tapping an item's
 * button applies that font, and tapping the item opens its detail screen. A toolbar action starts
 * a local font scan through FontScanner, which was given scanResultLauncher. A chosen directory
 * shows a blocking dialog, and the scanner's count callback dismisses it and shows a toast. A
 * receiver rebuilds the list on the font change notification, and onDestroy releases the receiver,
 * the scanner and the launcher.
 */
package com.velrodex.sms.fontstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.font.FontListAdapter;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.RecyItemLongClickListener;
import com.velrodex.sms.resource.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.FontManager.FontItem;
import com.velrodex.sms.util.FontScanner;
import com.velrodex.sms.widget2.ActionTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MineFontDownloadFragment extends ActionModeFragment implements RecyItemLongClickListener, RecyButtonListener {

    private RecyclerView fontListView;
    private List<FontItem> fontItems;
    private FontListAdapter fontAdapter;
    private static final int SPAN_COUNT = 2;
    private FontScanner fontScanner;
    AlertDialog scanDialog;

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the fragment is created. Only an OK result carrying a non-null directory Uri starts the
     * scan; any other result does nothing.
     */
    private ActivityResultLauncher<Intent> scanResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (null != result.getData()) {
                            Uri selectDirectory = result.getData().getData();
                            if (null != selectDirectory) {
                                // The dialog is shown before scanning, so it is already in place
                                // when the scanner's callback dismisses it.
                                showScanDialog();
                                fontScanner.onDirectorySelected(selectDirectory);
                            }
                        }
                    }

                }
            });
    /**
     * Clears and refills fontItems in place, keeping the same list object that was handed to the
     * adapter, then redraws. It can run before initData, hence the null check.
     */
    private BroadcastReceiver fontChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDefault("", "minfont font change notify");
            if (null == fontItems) {
                fontItems = new ArrayList<>();
            }
            fontItems.clear();
            fontItems.addAll(FontManager.getInstance().getSystemAndStoreFontItems());
            if (null != fontAdapter) {
                fontAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.common_menu, menu);
        // The scan button is a custom action view set on the first menu entry; the second entry is
        // hidden.
        View actionLayout = LayoutInflater.from(getActivity()).inflate(R.layout.media_confirm_bt_ly, null);
        ActionTextView menuText = (ActionTextView) actionLayout.findViewById(R.id.media_confirm_btn);
        menuText.setTextColor(ContextCompat.getColor(MmsApp.getAppContext(), R.color.white));
        menuText.setText(getString(R.string.str_store_scan_font));
        menuText.setBackground(ContextCompat.getDrawable(MmsApp.getAppContext(), R.drawable.store_search_font_selector));
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontScanner.startScanLocalFonts(null);
            }
        });

        menu.findItem(R.id.menu2).setVisible(false);
        menu.findItem(R.id.menu1).setActionView(actionLayout);
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int menuId) {
        return false;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public boolean onRecyItemLongClick(View view) {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hc_store_mine_font_download, container, false);
        bindViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initData, stops any running scan and unregisters the
        // result launcher.
        getActivity().unregisterReceiver(fontChangeReceiver);
        fontScanner.cancel();
        scanResultLauncher.unregister();
    }

    private void initData() {
        AppUtils.registerReceiverCompat(getActivity(), fontChangeReceiver, new IntentFilter("com.velrodex.store.change.font.notification"));
        fontItems = new ArrayList<>();
        fontItems.addAll(FontManager.getInstance().getSystemAndStoreFontItems());
        fontListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        fontAdapter = new FontListAdapter(getActivity(), fontItems);
        fontAdapter.setListener(this);
        fontListView.setAdapter(fontAdapter);
        // The callback receives the number of fonts found; a count of 3 replaces %s in the scan
        // message with 3. It closes the scan dialog if one was shown and returns null to satisfy
        // the Unit return type.
        fontScanner = new FontScanner((AppCompatActivity) getActivity(), scanResultLauncher, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                String tipMsg = getString(R.string.str_scan_local_font).replace("%s", integer.toString());
                AppLog.logMessage(tag, tipMsg);
                if (null != scanDialog) {
                    scanDialog.dismiss();
                }
                // skinHost serves as the Context for the toast.
                Toast.makeText(skinHost, tipMsg, Toast.LENGTH_SHORT).show();
                return null;
            }
        });
    }

    private void bindViews(View view) {
        fontListView = view.findViewById(R.id.mine_font_download_recy);
    }

    private void showScanDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());
        // Each scan builds a new dialog and stores it in scanDialog. The user cannot cancel it, so
        // it stays until the scan callback dismisses it.
        scanDialog = builder.build();
        scanDialog.setTitle(getActivity().getString(R.string.tip_dialog_title));
        scanDialog.setMessage(getString(R.string.text_scan_package));
        scanDialog.setCancelable(false);
        scanDialog.setCancelable(false);
        scanDialog.show();
    }

    @Override
    public void onRecyItemClick(View view) {
        Integer position = (Integer) view.getTag();
        if (null == position) {
            return;
        }
        FontItem fontItem = fontItems.get(position);
        // Items without an ID are not opened.
        if (null == fontItem.getId()) {
            return;
        }
        // Unlike the store list, the progress argument is fixed at 5 and the type argument at 0,
        // and the font value is passed last.
        Intent intent = Router.getInstance().buildIntent(getActivity(), fontItem.getFontName(),
                fontItem.getServerPath(), fontItem.getFileSize().longValue(), 5, fontItem.getDetailsCount().intValue(),
                fontItem.getId().intValue(), 0, fontItem.getFontValue());
        startActivity(intent);
    }

    @Override
    public void onRecyButtonItemClick(View view) {
        Integer position = (Integer) view.getTag();
        if (null == position) {
            return;
        }
        FontItem item = fontItems.get(position);
        FontManager mgr = FontManager.getInstance();
        // Tapping the font that is already selected does nothing. Otherwise the pack and font
        // values are joined into the saved font value, and the whole grid is redrawn so the old
        // and new selections both update.
        if (!mgr.isSelectedFont(item)) {
            // Requires the host activity to be an HcBaseAppCompatActivity.
            mgr.setFontValueAndSave((HcBaseAppCompatActivity) getActivity(), mgr.joinFontValue(item.getFontPackValue(), item.getFontValue()));
            fontAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows custom theme skins in a three-column grid, loaded by StoreSkinPageUtil for a theme type
 * derived from the page mode. Tapping a skin opens a detail activity, and its button deletes the
 * skin's directory after confirmation. Changes made elsewhere arrive as broadcasts: a UI state
 * change redraws one item or all of them, and a delete-success notice removes the matching item. A
 * local delete, and a broadcast delete that matches, are each followed by an
 * "action_skin_page_change" broadcast. The receiver lives from onCreateView to onDestroyView.
 */
package com.velrodex.sms.fontstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.font.MineCustomThemeAdapter;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.resource.R;
import com.velrodex.sms.store.CustomSkinDetailActivity;
import com.velrodex.sms.skin.OnlineSkinModeUtil;
import com.velrodex.sms.skin.StoreSkinPageUtil;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class ThemeSkinManageFragment extends ActionModeFragment {

    private RecyclerView skinListView;
    private MineCustomThemeAdapter skinAdapter;
    /**
     * Selects the theme type; both constructors set it before calling resolveThemeType.
     */
    private int pageMode = 0;
    /**
     * Type passed to loadSkinPages; it is fixed at construction.
     */
    private int themeType;
    private StoreSkinPageUtil skinLoader;
    private BroadcastReceiver skinChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_ui_state_change")) {
                // A position of -1 means none was sent, which falls back to redrawing the whole
                // grid.
                int position = intent.getIntExtra("key_theme_position", -1);
                String skinName = intent.getStringExtra("key_theme_skinname");

                if (null != skinAdapter) {
                    if (position != -1) {
                        skinAdapter.notifyItemChanged(position);
                    } else {
                        skinAdapter.notifyDataSetChanged();
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "action_delete_success")) {
                int position = intent.getIntExtra("key_theme_position", -1);
                String skinName = intent.getStringExtra("key_theme_skinname");
                // Every page gets this broadcast; only the one holding that skin at that position
                // removes it.
                if (position != -1 && null != skinAdapter.getItem(position)
                        && TextUtils.equals(skinName, skinAdapter.getItem(position).getSkinName())) {
                    skinAdapter.removeItem(position);
                    AppLog.logMessage(tag, "deleteThemeSkinMode delete custom skin by brokecast:  " + skinName);
                    Intent retIntent = new Intent("action_skin_page_change");
                    // The package is set on this reply broadcast before it is sent.
                    AppUtils.setVelrodexPackage(retIntent);
                    getActivity().sendBroadcast(retIntent);
                }
            }
        }
    };

    public ThemeSkinManageFragment() {
        this.pageMode = 0;
        // pageMode must be assigned before resolveThemeType runs, since the type is computed from
        // it.
        this.themeType = resolveThemeType();
    }

    public ThemeSkinManageFragment(int pageMode) {
        this.pageMode = pageMode;
        this.themeType = resolveThemeType();
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int menuId) {
        return false;
    }

    @Override
    public void updateTopBarViewContent() {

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
        View rootView = inflater.inflate(R.layout.mine_custom_list_theme_mode_frag, container, false);
        bindSkinListView(rootView);
        initSkinList();
        // Both actions share one receiver, which tells them apart by the intent action.
        IntentFilter filter = new IntentFilter("action_ui_state_change");
        filter.addAction("action_delete_success");
        AppUtils.registerReceiverCompat(getActivity(), skinChangeReceiver, filter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered for each created view, so it is released with that view.
        getActivity().unregisterReceiver(skinChangeReceiver);
    }

    private void initSkinList() {
        // Starts without items; onPagesLoaded supplies them once the loader finishes.
        skinAdapter = new MineCustomThemeAdapter(getActivity(), null);
        skinAdapter.setListener(new RecyButtonListener() {

            @Override
            public void onRecyButtonItemClick(View view) {
                Integer position = (Integer) view.getTag();
                // The view tag holds the item position, which is unboxed for the confirmation
                // dialog.
                confirmDeleteSkin(position);
            }

            @Override
            public void onRecyItemClick(View view) {
                Integer position = (Integer) view.getTag();
                Intent intent = new Intent(getActivity(), CustomSkinDetailActivity.class);
                // The detail screen receives the skin item itself and its list position.
                intent.putExtra("key_skin_main_state", 0);
                intent.putExtra("key_skin_mode", skinAdapter.getItem(position));
                intent.putExtra("key_skin_position", position);
                startActivity(intent);
            }

            @Override
            public boolean onRecyItemLongClick(View view) {
                return false;
            }
        });
        skinListView.setAdapter(skinAdapter);
        skinLoader = new StoreSkinPageUtil(getActivity());
        skinLoader.setPageListener(new StoreSkinPageUtil.SkinPageListener() {
            @Override
            public void onPageCountLoaded(int nTotalCount, int filteCount) {

            }

            @Override
            public void onPagesLoaded(int type, List<ThemeInfo> theItems) {
                // The count and failure callbacks are empty, so the grid stays empty if loading
                // fails.
                if (null != skinAdapter) {
                    skinAdapter.setItems(theItems);
                    skinAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPagesFailed(int type, String msg) {

            }
        });

        skinLoader.loadSkinPages(themeType);
        // The online name list is requested only when hcautz reports a logged-in user.
        if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            OnlineSkinModeUtil.loadOnlineNameListAsync();
        }

    }

    private void bindSkinListView(View view) {
        skinListView = view.findViewById(R.id.mine_custom_list_mode_recy);
        skinListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

    }

    private void confirmDeleteSkin(int position) {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getActivity());

        builder.setTitleRes(R.string.confirm_dialog_title);
        builder.setCancelable(true);
        // Only the positive button deletes; the negative button has a null listener and simply
        // closes the dialog.
        builder.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteSkin(position);
            }
        });
        builder.negativeButtonRes(R.string.no, null);

        builder.setMessageRes(R.string.confirm_delete_theme_mode);
        builder.show();

    }

    private int resolveThemeType() {
        // Maps page mode to theme type: 0 gives 15, 1 gives 16, 2 gives 17 and any other value
        // gives 3.
        if (pageMode == 0) {

            return 15;
        } else if (pageMode == 1) {

            return 16;
        } else if (pageMode == 2) {

            return 17;
        } else {

            return 3;
        }

    }

    private void deleteSkin(int position) {

        // The directory is resolved from the item before removeItem runs, since afterwards the
        // position would point at a different skin or at none.
        String skinDir = ThemeSkinUtil.getCustomSkinDir(skinAdapter.getItem(position).getSkinName());
        CommonUtils.deleteDirectory(skinDir);
        skinAdapter.removeItem(position);

        AppLog.logMessage(tag, "deleteThemeSkinMode delete custom skin finish: " + skinDir);
        // Notifies listeners for "action_skin_page_change" that the skin set has changed.
        getActivity().sendBroadcast(new Intent("action_skin_page_change"));
    }
}

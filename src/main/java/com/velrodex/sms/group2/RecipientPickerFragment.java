/*
 * Lets the user pick message recipients through a chip editor in the collapsing toolbar and a
 * ViewPager of list pages: contacts, groups, recent calls (not in select mode), favourites and an
 * optional extra tab. The chosen items live in a SelectionLimit data source, and most interface
 * methods here just delegate to it. Editor edits reach that store through recipientChangeListener.
 * Picks made on list pages reach the editor through onItemChanged and updateRecipient. The mode
 * from arguments or saved state picks the behaviour, and the inner EditModeController tracks edit
 * mode, notifies nearby pages and later inserts or removes the group page. Confirming runs an
 * AsyncTask that gathers recipients for the ConversationSelectListener.
 */
package com.velrodex.sms.group2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.nextsms.mainframe.FabUtil;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.backup.FullScreenDialogFragment;
import com.velrodex.sms.base.PagerBarController;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarHost;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation4.ComposeFragment;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.SkinRecipientLayout;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.SlideTransitionHelper;
import com.velrodex.sms.ui.base.SlideTransitionHelper.SlideState;
import com.velrodex.sms.ui.base.TitledFragmentPagerAdapter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.widget2.SwipeLockViewPager;
import com.velrodex.sms.widget2.TouchInterceptLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RecipientPickerFragment extends ActionModeFragment implements
        PagerBarController.ScrollingToggle, SelectionLimit, SelectionCallback, FabUtil.FabHost {
    private static final boolean DEBUG = false;
    /**
     * Delay before onCreateView's posted task clears the editor and restores initialRecipients
     * into it.
     */
    private static final long RESTORE_DELAY_MS = 300;
    /**
     * The same key is used for the creation arguments and for saved instance state, so readMode
     * can read either.
     */
    private static final String MODE_KEY = "MODE";
    /**
     * The values mode compares against. With no saved state and arguments that lack the key, mode
     * stays 0 and neither isEditModeRequested nor isSelectMode is true.
     */
    private static final int MODE_EDIT = 1;
    private static final int MODE_VIEW = 2;
    private static final int MODE_SELECT = 3;
    private static final int MODE_UNSET = 0;
    private static final int MODE_LIST = 1;
    private static final int MODE_RESTORE = 2;
    private static final int MODE_ALT = 3;
    /**
     * Maximum selection count given to the default SelectionController that onCreate builds when
     * no data source was injected.
     */
    public static final int CACHE_SIZE = 500;
    /**
     * The confirm menu item, the confirm count view and the FAB all route through
     * onOptionsItemSelected with this id, so confirming behaves the same from each.
     */
    private static final int CONFIRM_MENU_ID = ResourceIds.IdRes.confrim;
    /**
     * Set by the boolean constructor or by setAutoEditMode, and read once at the end of
     * onCreateView.
     */
    private boolean startInEditMode = false;
    private boolean showExtraTab = false;
    /**
     * Receives the final recipient list from the transfer task and is also handed to every child
     * page in setupPager.
     */
    private ConversationSelectListener callback;
    /**
     * Rebuilt each time addConfirmMenuItem runs and null before that, so updateConfirmCount does
     * nothing until the confirm item has been added to a menu.
     */
    private TextView confirmCountView;
    private FloatingActionButton fab;
    private TitledFragmentPagerAdapter pagerAdapter;
    /**
     * Created in onCreateView only outside select mode; in select mode it stays null and the
     * methods below branch on isSelectMode instead of using it.
     */
    private SkinRecipientLayout recipientEditor;

    private PagerBarController tabController;
    private List<RecipientEntry> initialRecipients;
    private ViewPager viewPager;
    private FabUtil fabUtil;
    /**
     * Non-null while a transfer is running; startTransferTask ignores further calls until
     * dismissProgress clears it.
     */
    private AsyncTask transferTask;
    /**
     * Owns the selected-items map keyed by normalized number. setDataSource must be called before
     * onCreate, or a default SelectionController replaces it there.
     */
    private SelectionLimit dataSource;
    // changeAction: 1 = added, 3 = removed, 2 = replaced
    private SkinRecipientLayout.RecipientChangeListener recipientChangeListener = new SkinRecipientLayout.RecipientChangeListener() {
        @Override
        public void onRecipientChanged(int changeAction,
                                       RecipientEntry oldRecipient, RecipientEntry newRecipient,
                                       String oldNumber, String newNumber) {
            // Callbacks that arrive once the view is gone are dropped, since the pager and adapter
            // used below belong to the view.
            if (getView() == null)
                return;

            // Both numbers are normalized by the data source so they match the keys list pages
            // store; null or empty numbers pass through unchanged.
            if (!TextUtils.isEmpty(oldNumber)) {
                oldNumber = dataSource.normalizeNumber(oldNumber);
            }

            if (!TextUtils.isEmpty(newNumber)) {
                newNumber = dataSource.normalizeNumber(newNumber);
            }
            // The current page is fetched once so every branch below can tell it to redraw.
            Fragment page = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (changeAction == 1) {
                // When the added number is not yet selected and isPositionRemovable(size()) is
                // true, the chip just typed is taken back out through updateRecipient (isDone
                // false, isLast false, so removeRecipientByText). The max-count tip is then shown,
                // and the early return skips the menu and FAB updates.
                if (!getSelectedItems().containsKey(newNumber)
                        && isPositionRemovable(size())) {
                    updateRecipient(new com.velrodex.sms.group2.RecipientEntry(newNumber, newNumber), false, false);
                    showMaxCountTip();
                    return;
                } else {
                    if (newNumber != null) {
                        // When edit mode is requested but not yet active, a new, not yet selected
                        // number starts a transfer if a callback is set.
                        if (!getSelectedItems().containsKey(newNumber) && isEditModeRequested() && !editModeController.isEditMode()) {
                            startTransferIfCallback();
                        }
                        putSelectedItem(newNumber, newNumber);
                        // The page redraws only while suppressRefresh is true, its default.
                        // onItemChanged and updateRecipient set it to their isDone flag around
                        // their editor calls, so the items in a batch before the last one skip the
                        // redraw.
                        if (suppressRefresh && page instanceof ListListener) {
                            ((ListListener) page).notifyChanged();
                        }
                    }
                }
            } else if (changeAction == 3) {
                if (oldNumber != null) {
                    removeSelectedItem(oldNumber);
                    if (suppressRefresh && page instanceof ListListener) {
                        ((ListListener) page).notifyChanged();
                    }
                }
            } else if (changeAction == 2) {
                // The old key is removed before the new one is stored, so replacing "123" with
                // "123" still leaves "123" selected.
                removeSelectedItem(oldNumber);
                if (newNumber != null) {
                    putSelectedItem(newNumber, newNumber);
                }
                if (suppressRefresh && page instanceof ListListener) {
                    ((ListListener) page).notifyChanged();
                }
            }
            // Every handled change ends by updating the confirm count, entering edit mode and
            // showing the FAB only while something is selected.
            refreshMenu();
            enterEditIfNeeded();
            setBehaviorEnabled(!(getSelectedItems()).isEmpty());
        }
    };
    //recipient 改变的时候是否刷新列表 默认刷新
    private boolean suppressRefresh = true;

    /**
     * Used by newEditInstance and newSelectInstance; the callback is then supplied through
     * setCallback.
     */
    public RecipientPickerFragment() {
    }

    public RecipientPickerFragment(ConversationSelectListener listener) {
        callback = listener;
    }

    public RecipientPickerFragment(boolean editMode) {
        startInEditMode = editMode;
    }

    /**
     * True only when edit mode is requested but not yet active; setupPager uses it to start
     * without the group page.
     */
    private boolean canEnterEditMode() {
        return isEditModeRequested()
                && !editModeController.isEditMode();
    }

    /**
     * Enters edit mode whenever it is not already on, whatever mode was requested. The options
     * menu is invalidated first so addNormalBarItem rebuilds it with the confirm item.
     */
    private void enterEditIfNeeded() {
        if (editModeController != null) {
            getSelectedItems().isEmpty();
            if (!editModeController.isEditMode()) {
                getActivity().invalidateOptionsMenu();
                editModeController.goEditMode();
            }
        }
    }

    /**
     * Replaces the confirm item's action view with a layout holding a TextView that shows the icon
     * above the "(n)" count. The menu must already contain the confirm item from contacthost_menu,
     * or findItem returns null.
     */
    private void addConfirmMenuItem(Menu menu) {
        int id = CONFIRM_MENU_ID;
        menu.findItem(id).setVisible(true);
        int titleColor = themeProvider.getColorEx(ResourceIds.StringRes.col_activity_title_text_color);

        LinearLayout confirmView = new LinearLayout(skinHost);

        confirmCountView = new TextView(getContext());
        confirmCountView.setCompoundDrawablePadding((int) getResources().getDimension(ResourceIds.DimenRes.contact_confrim_padding));
        confirmCountView.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(ResourceIds.DimenRes.contact_cofrim_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        Drawable drawable = getDrawableRes(ResourceIds.StringRes.dr_nav_confirm);
        // The drawable is tinted with the title colour only when AppUtils.hasStringResource
        // reports no entry for the confirm drawable.
        if (!AppUtils.hasStringResource(ResourceIds.StringRes.dr_nav_confirm)) {
            drawable = ColorStyles.tintDrawable(drawable, titleColor);
        }
        confirmCountView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        confirmCountView.setGravity(Gravity.CENTER);
        confirmCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourceIds.DimenRes.t2));
        confirmCountView.setTextColor(titleColor);
        confirmCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(CONFIRM_MENU_ID);
            }
        });
        confirmView.addView(confirmCountView);

        menu.findItem(id).setActionView(confirmView);
    }

    /**
     * The arguments carry MODE_EDIT, which readMode picks up in onCreate.
     */
    public static RecipientPickerFragment newEditInstance() {
        RecipientPickerFragment toolbarTabFragment = new RecipientPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(MODE_KEY, MODE_EDIT);
        toolbarTabFragment.setArguments(arguments);
        return toolbarTabFragment;
    }

    /**
     * isTabsHidden always returns false, so in practice this shows the tab layout and the pager.
     */
    private void updateTabVisibility() {
        if (!isTabsHidden()) {
            themeProvider.getViewSetting().getTabLayout().setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            themeProvider.getViewSetting().getTabLayout().setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Saved state wins over arguments. A saved bundle without the key yields MODE_VIEW, and with
     * neither source mode keeps its default of 0.
     */
    private void readMode(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(MODE_KEY, MODE_VIEW);
        } else if (getArguments() != null) {
            mode = getArguments().getInt(MODE_KEY);
        }
    }

    /**
     * The arguments carry MODE_SELECT: no recipient editor, no recent-call page, and a plain title
     * instead of the menu.
     */
    public static RecipientPickerFragment newSelectInstance() {
        RecipientPickerFragment toolbarTabFragment = new RecipientPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(MODE_KEY, MODE_SELECT);
        toolbarTabFragment.setArguments(arguments);
        return toolbarTabFragment;
    }

    private boolean isTabsHidden() {
        return false;
    }

    /**
     * The contact privacy preference, passed into the SelectionCache that all pages share.
     */
    private boolean isFirstRunGuide() {
        return AppPrefs.isContactPrivacyEnabled(getContext());
    }


    /**
     * Only pages that implement ListListener are told to redraw; other pages are left alone.
     */
    public void notifyCurrentPageRefresh() {
        Fragment page = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (page instanceof ListListener) {
            ((ListListener) page).notifyChanged();
        }
    }

    /**
     * The preference is cleared before the dialog is built, so the guide appears once even if
     * showing it fails. Literal "\n" sequences in the tip string become real line breaks, and a
     * tap anywhere on the guide closes it.
     */
    private void showGuideIfNeeded() {
        if (AppPrefs.isGuideContactEnabled(getContext())) {
            AppPrefs.setGuideContact(getContext(), false);
            final FullScreenDialogFragment dialog = new FullScreenDialogFragment();
            final View guideView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.guide_contact, null);
            final TextView tv_tips = (TextView) guideView.findViewById(ResourceIds.IdRes.tv_left);
            tv_tips.setText(getString(ResourceIds.StringRes.guide_contact_tip).replace("\\n", "\n"));
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(guideView);
            dialog.show(getActivity().getFragmentManager(), null);
        }
    }

    /**
     * The menu is invalidated even when goEditMode does nothing because edit mode was already on.
     */
    private void enterEditModeAndRefresh() {
        editModeController.goEditMode();
        getActivity().invalidateOptionsMenu();
    }

    private void refreshMenu() {
        updateConfirmCount(skinHost != null ? skinHost.getNormalMenus() : null);
    }

    /**
     * Shows "(n)" for the editor's chip count, for example "(3)" with three chips. When edit mode
     * is requested the view is visible only while edit mode is on, whatever the count. Otherwise
     * it is hidden at zero.
     */
    private void updateConfirmCount(Menu menu) {
        if (confirmCountView != null) {
            int count = recipientEditor.getSelectedRecipientsSize();
            if (isEditModeRequested()) {
                confirmCountView.setVisibility(editModeController.isEditMode() ? View.VISIBLE : View.INVISIBLE);
            } else {
                confirmCountView.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            }
            confirmCountView.setText("(" + count + ")");
        }
    }


    /**
     * The group page is kept here so modeRunnable can re-insert it at index 1. Inside setupPager a
     * local ContactFragment variable of the same name shadows this field, which is why the group
     * page is reached there through this.
     */
    private GroupContactsFragment contactFragment;


    /**
     * The background step builds the list: outside select mode from the editor's recipients, in
     * select mode from the keys of the selected-items map. A progress dialog covers the work, and
     * the result goes to the callback on the UI thread.
     */
    private void startTransferTask() {
        if (transferTask == null) {
            recipientEditor.clearFocus();
            transferTask = new AsyncTask<String, String, String>() {
                public ProgressDialog2 progressDialog;
                public List<RecipientEntry> recipients = new ArrayList();

                private void dismissProgress() {
                    progressDialog.dismiss();
                    transferTask = null;
                }

                @Override
                protected String doInBackground(String... params) {
                    if (!isCancelled()) {
                        if (!isSelectMode()) {
                            recipients = (recipientEditor.getSelectedRecipients());
                        } else {
                            for (String key : (Set<String>) getSelectedItems().keySet()) {
                                recipients.add(new RecipientEntry(key));
                            }
                        }

                        // The editor may hand back null. An empty list is used instead so the
                        // logging loop and the callback always get a list.
                        if (recipients == null) {
                            recipients = new ArrayList();
                        }

                        for (int i = 0; i < recipients.size(); i++) {
                            AppLog.logMessage(tag, "tranfer recipient "
                                    + recipients.get(i).toDebugString());
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // Nothing is delivered, and the dialog is not dismissed, while the hosting
                    // activity is finishing.
                    if (skinHost.isFinishing()) {
                        return;
                    }
                    // Dismissing also clears transferTask, so a later confirm can start a fresh
                    // transfer.
                    dismissProgress();
                    if (!isCancelled() && callback != null) {
                        callback.onRecipientsSelected(recipients);
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    dismissProgress();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = AppUtils.showDialog(getActivity(), null, null,
                            false, true);
                    // AppUtils.showDialog may return null, and then the task cannot be cancelled
                    // from the dialog.
                    if (progressDialog != null) {
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                transferTask.cancel(true);
                            }
                        });
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void startTransferIfCallback() {
        if (callback != null) {
            startTransferTask();
        }
    }

    /**
     * The SelectionLimit methods below forward to dataSource, which holds the selection. This
     * fragment only adds the syncing with the editor and pages.
     */
    @Override
    public boolean isUnderMaxCount(int sise) {
        return dataSource.isUnderMaxCount(sise);
    }

    @Override
    public HashMap getSelectedItems() {
        return dataSource.getSelectedItems();
    }

    /**
     * Shows or hides the FAB through fabUtil.
     */
    @Override
    public void setExpanded(boolean expand) {
        fabUtil.setViewVisible(fab, expand);
    }

    @Override
    public boolean isOverMinCount(int sise) {
        return dataSource.isOverMinCount(sise);
    }

    @Override
    public void showMaxCountTip() {
        dataSource.showMaxCountTip();
    }

    @Override
    public void collapse() {
    }

    /**
     * Called by list pages when an item is picked. Outside select mode the editor listener is
     * reattached, so the chip change flows back through recipientChangeListener into the
     * selection. Earlier items of a batch use insertRecipient, the last uses appendRecipient, and
     * refresh runs only when isDone. Select mode has no editor, so only the current page redraws.
     * suppressRefresh mirrors isDone for the call and is reset to true afterwards.
     */
    @Override
    public void onItemChanged(RecipientEntry item, boolean isDone, boolean isLast) {
        suppressRefresh = isDone;
        if (!isSelectMode()) {
            recipientEditor
                    .setTextChangedListener(recipientChangeListener);
            if (!isLast) {
                recipientEditor.insertRecipient(item);
            } else {
                recipientEditor.appendRecipient(item);
                if (isDone) recipientEditor.refresh();
            }
        } else {
            notifyCurrentPageRefresh();
        }
        suppressRefresh = true;
    }

    /**
     * Goes through updateRecipient with isDone true and isLast false, so the chip is removed by
     * text and the page may redraw.
     */
    @Override
    public void removeRecipient(com.velrodex.sms.group2.RecipientEntry recipient) {
        updateRecipient(recipient, true, false);
    }

    @Override
    public void putSelectedItem(String key, String value) {
        dataSource.putSelectedItem(key, value);
    }

    /**
     * Outside select mode the editor's divider and hint use the title colour at alpha 122, and the
     * FAB gets the confirm icon and skin tint. Tab text uses the selected colour, and unselected
     * tabs use that colour at alpha 117.
     */
    @Override
    protected void refreshBackground() {
        super.refreshBackground();
        int groupPrimaryColor = getColorRes(ResourceIds.StringRes.col_activity_title_text_color);
        if (!isSelectMode()) {
            recipientEditor.applyTint();
            recipientEditor.setDividerColor(CommonUtils.withAlpha(getColorRes(ResourceIds.StringRes.col_activity_title_text_color), 122));
            recipientEditor.setHintTextColor(CommonUtils.withAlpha(getColorRes(ResourceIds.StringRes.col_activity_title_text_color), 122));
            recipientEditor.setTextColor(groupPrimaryColor);
            fab.setImageDrawable(getDrawableRes(ResourceIds.StringRes.dr_ic_confirm));
            fab.setBackgroundTintList(ColorStateList.valueOf(themeProvider.getTineSkin().getTintColor()));
        }

        int selectedTextColor = getColorRes(ResourceIds.StringRes.col_conversationlist_tabs_selected_text_color);
        int indicatorColor = getColorRes(ResourceIds.StringRes.col_conversationlist_tabs_selected_text_color);
        int unselectedTextColor = CommonUtils.withAlpha(selectedTextColor, 117);

        themeProvider.getViewSetting().getTabLayout().setSelectedTabIndicatorColor(indicatorColor);
        themeProvider.getViewSetting().getTabLayout().setTabTextColors(unselectedTextColor,
                selectedTextColor);
    }


    /**
     * The FAB follows the scroll offset only while something is selected.
     */
    @Override
    public void onScrollStateChanged2(FabUtil.FabHost.ScrollState state) {
        if (!getSelectedItems().isEmpty())
            fabUtil.updateVisibility(state.offset, fab);
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * Same as a single non-batch pick: insertRecipient with a refresh.
     */
    @Override
    public void addItem(RecipientEntry item) {
        onItemChanged(item, true, false);
    }

    /**
     * Existing child fragments, such as those the FragmentManager restores after recreation, are
     * removed and the removal runs at once so they do not clash with the new adapter. If the
     * layout has no pager, a SwipeLockViewPager is created and added to the content view.
     */
    void setupPager(View wizard) {
        viewPager = (ViewPager) wizard
                .findViewById(ResourceIds.IdRes.viewpager);
        List<Fragment> currentFragments = getChildFragmentManager()
                .getFragments();

        if (currentFragments != null) {
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            for (Fragment fragment : currentFragments) {
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
            getChildFragmentManager().executePendingTransactions();
        }
        if (viewPager == null) {
            viewPager = new SwipeLockViewPager(getContext());
            viewPager.setId(ResourceIds.IdRes.viewpager);
            viewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            ((ViewGroup) wizard.findViewById(ResourceIds.IdRes.content))
                    .addView(viewPager);
        }


        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();


        // One SelectionCache is created per setup and shared by every page as its privacy
        // provider.
        listConfig = new SelectionCache(isFirstRunGuide());

        ContactFragment contactFragment = ContactFragment.newInstance();
        contactFragment.setListener(callback);
        contactFragment.setPrivacyCallback(listConfig);
        fragments.add(contactFragment);
        titles.add(contactFragment.getFragmentTitle());


        this.contactFragment = new GroupContactsFragment();
        this.contactFragment.setGroupSelectListener(callback);
        this.contactFragment.setPrivacyProvider(listConfig);
        fragments.add(this.contactFragment);
        titles.add(this.contactFragment.getFragmentTitle());


        // Stays null in select mode; the later non-select block dereferences it only when the page
        // was created.
        RecentCallFragment callFragment = null;
        if (!isSelectMode()) {
            callFragment = new RecentCallFragment();
            callFragment.setFabListener(this);
            callFragment.setAdapterListener(callback);
            callFragment.setPrivacyProvider(listConfig);
            fragments.add(callFragment);
            titles.add(callFragment.getFragmentTitle());
        }

        com.velrodex.sms.picker.FavoriteContactsFragment listFragment = new com.velrodex.sms.picker.FavoriteContactsFragment();
        listFragment.setSelectionListener(callback);
        listFragment.setPrivacyManager(listConfig);
        fragments.add(listFragment);
        titles.add(listFragment.getFragmentTitle());

        // In edit-requested mode each page gets the controller, so it can show its selection
        // state.
        if (isEditModeRequested()) {
            contactFragment.setSelectionHelper(editModeController);
            this.contactFragment.setEditModeManager(editModeController);

            if (callFragment != null) {
                callFragment.setSelectionState(editModeController);
            }

            listFragment.setSelectionProvider(editModeController);

        }
        if (!isSelectMode()) {
            listFragment.setScrollListener(this);
            contactFragment.setFabHelper(this);

            this.contactFragment.setScrollListener(this);

            callFragment.setFabListener(this);

        }

        if (showExtraTab) {
            ConversationHostFragment hostFragment = new ConversationHostFragment();
            hostFragment.setSelectListener(callback);
            fragments.add(hostFragment);
            titles.add(hostFragment.getFragmentTitle());
        }

        // Every page is cast to BaseEditFragment, so each must extend it. Page menus are switched
        // off so only this fragment's bar items appear. Each page class gets a slide state that
        // findItemState looks up later.
        for (Fragment item : fragments) {
            BaseEditFragment f = (BaseEditFragment) item;
            f.setHasMenu(false);
            SlideState mState = editModeController.getEditHelper().createState(f.getClass());
            editModeController.getEditHelper().registerState(mState);
        }

        // Index 1 is the group page, since the contact page is at 0. It is dropped until edit mode
        // starts, when modeRunnable inserts it again, but its slide state is already registered
        // above.
        if (canEnterEditMode()) {
            fragments.remove(1);
            titles.remove(1);
        }
        String[] titleArr = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            titleArr[i] = titles.get(i);
        }
        pagerAdapter = new TitledFragmentPagerAdapter(
                getChildFragmentManager(), fragments, titleArr
        );
        viewPager.setAdapter(pagerAdapter);
        // Asks the host to switch to the tab-pager toolbar mode, then binds the resulting
        // controller to this fragment with the bar locked.
        activityHost.createModeType(ToolbarActivity.ModeType.ToolTabPager);
        tabController = (PagerBarController) activityHost.catchMode();
        tabController.bind(themeProvider, this);
        tabController.setBarLocked(true);
        updateTabVisibility();
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * In select mode the menu is returned unchanged. Otherwise it is rebuilt from
     * contacthost_menu. Before edit mode starts in edit-requested mode, the confirm item is hidden
     * and the more menu offers filter toggles checked from preferences. Once edit mode is on, or
     * in any other mode, the confirm item with its count replaces the more menu.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        if (isSelectMode())
            return menu;

        menu.clear();
        getActivity().getMenuInflater().inflate(
                ResourceIds.MenuRes.contacthost_menu, menu);
        if (isEditModeRequested()) {
            if (!editModeController.isEditMode()) {
                menu.findItem(ResourceIds.IdRes.confrim).setVisible(false);
                menu.findItem(ResourceIds.IdRes.more).setVisible(true)
                        .setIcon(getDrawableRes(ResourceIds.StringRes.dr_ic_more));
                menu.findItem(ResourceIds.IdRes.hide_phone)
                        .setCheckable(true)
                        .setChecked(
                                AppPrefs.isOnlyShowMobile(getContext()))
                        .setTitle(
                                getString(ResourceIds.StringRes.item_newmessage_filterphone_title));
                menu.findItem(ResourceIds.IdRes.switch_createmsg)
                        .setCheckable(true)
                        .setChecked(
                                AppPrefs.isHideContactEnabled(getContext()))
                        .setTitle(
                                getString(ResourceIds.StringRes.item_newmessage_showcontact_title));
                menu.findItem(ResourceIds.IdRes.switch_group_send)
                        .setTitle(getString(ResourceIds.StringRes.group_send));
                menu.findItem(ResourceIds.IdRes.group_chat).setVisible(true)
                        .setIcon(getDrawableRes(ResourceIds.StringRes.dr_nav_group_chat));
            } else {
                menu.findItem(ResourceIds.IdRes.more).setVisible(false);
                addConfirmMenuItem(menu);
                updateConfirmCount(menu);
            }
        } else {
            menu.findItem(ResourceIds.IdRes.more).setVisible(false);
            menu.findItem(ResourceIds.IdRes.group_chat).setVisible(false);
            addConfirmMenuItem(menu);
            updateConfirmCount(menu);
        }

        return menu;
    }


    /**
     * True when the size is over the minimum or no longer under the maximum.
     * recipientChangeListener uses it to reject a new chip.
     */
    public boolean isPositionRemovable(int selectedSize) {
        return isOverMinCount(selectedSize) || !isUnderMaxCount(selectedSize);
    }

    public boolean isEditModeRequested() {
        return mode == MODE_EDIT;
    }

    public boolean isSelectMode() {
        return mode == MODE_SELECT;
    }

    public boolean isCompactToolbar() {
        return AppPrefs.isNewToolbarStyle();
    }

    /**
     * Set in readMode and written back in onSaveInstanceState.
     */
    private int mode;

    @Override
    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * The FAB is shown only when edit mode is on, the selection is not empty and enable is true.
     * With edit mode off it stays hidden even when items are selected.
     */
    @Override
    public void setBehaviorEnabled(boolean enable) {
        fabUtil.setButtonVisible(fab, editModeController.isEditMode() && !getSelectedItems().isEmpty() && enable);
    }


    public void setDataSource(SelectionLimit dataSource) {
        this.dataSource = dataSource;
    }


    /**
     * Mirrors onItemChanged for removals. The last item of a batch uses
     * removeUnchangedRecipientByText, with a refresh when isDone, and earlier ones use
     * removeRecipientByText. Select mode only redraws the page.
     */
    @Override
    public void updateRecipient(com.velrodex.sms.group2.RecipientEntry recipient, boolean isDone,
                                boolean isLast) {
        suppressRefresh = isDone;
        if (!isSelectMode()) {
            if (isLast) {
                recipientEditor.removeUnchangedRecipientByText(recipient
                        .phones);
                if (isDone) recipientEditor.refresh();
            } else {
                recipientEditor.removeRecipientByText(recipient
                        .phones);

            }
        } else {
            notifyCurrentPageRefresh();
        }
        suppressRefresh = true;
    }

    @Override
    public boolean hasRoom() {
        return dataSource.hasRoom();
    }

    @Override
    public String normalizeNumber(String number) {
        return dataSource.normalizeNumber(number);
    }

    public void setCallback(ConversationSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean showTipIfFull() {
        return dataSource.showTipIfFull();
    }

    @Override
    public void removeSelectedItem(String key) {
        dataSource.removeSelectedItem(key);
    }


    @Override
    public boolean toggleSelectedItem(String key, String value) {
        return dataSource.toggleSelectedItem(key, value);
    }

    /**
     * Counts chips in the editor rather than entries in the selected-items map, and is 0 in select
     * mode where there is no editor.
     */
    @Override
    public int size() {
        return recipientEditor != null ? recipientEditor
                .getSelectedRecipientsSize() : 0;
    }

    public void setAutoEditMode(boolean autoEdit) {
        startInEditMode = autoEdit;
    }

    public void setShowExtraTab(boolean show) {
        showExtraTab = show;
    }


    /**
     * Read by the delayed restore in onCreateView, so it must be set before that task runs.
     */
    public void setInitialRecipients(List<RecipientEntry> recipients) {
        initialRecipients = recipients;
    }

    @Override
    public void modeChangeAfter() {
    }

    /**
     * editMode starts false. goEditMode notifies only on an actual switch, while goNormalMode
     * always notifies.
     */
    private EditModeController editModeController = new EditModeController() {

        public SlideTransitionHelper slideHelper;
        // Delay before modeRunnable adds or removes the group page after a mode change.
        public static final long DELAY_MS = 500;
        // Bound to the main looper so modeRunnable touches the pager on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // Created lazily on first use and reused, so setupPager's registrations and later lookups
        // share one helper.
        @Override
        public SlideTransitionHelper getEditHelper() {
            if (slideHelper == null) {
                slideHelper = new SlideTransitionHelper();
            }

            return slideHelper;
        }

        @Override
        public boolean isEditAllowed() {
            return isEditModeRequested();
        }

        // States are looked up by the page's simple class name.
        @Override
        public SlideState findItemState(Class<?> item) {
            return getEditHelper().getSliderStates().get(item.getSimpleName());
        }

        private boolean editMode = false;

        @Override
        public void goEditMode() {
            if (!isEditMode()) {
                editMode = true;
                modeChangeAfter();
            }
        }

        @Override
        public void goNormalMode() {
            editMode = false;
            modeChangeAfter();
        }

        @Override
        public boolean isEditMode() {
            return editMode;
        }


        // Adds or removes the group page at index 1 once the mode switch has settled
        public Runnable modeRunnable = new Runnable() {
            @Override
            public void run() {
                // The current index is kept so the shown page stays put after the list shifts.
                // Viewing index 2 when the group page is inserted moves to index 3. On removal,
                // index 3 moves to 2, and viewing index 1 itself leaves the next page showing at
                // 1.
                int pageIndex = viewPager.getCurrentItem();

                if (editModeController.isEditMode()) {
                    if (!pagerAdapter.getFragments().contains(contactFragment)) {
                        pagerAdapter.addFragment(1, contactFragment.getFragmentTitle(), contactFragment);
                        if (pageIndex >= 1) {
                            viewPager.setCurrentItem(pageIndex + 1, false);
                        }
                    }
                } else {
                    if (pagerAdapter.getFragments().contains(contactFragment)) {
                        pagerAdapter.removeFragment(1);
                        if (pageIndex > 1) {
                            viewPager.setCurrentItem(pageIndex - 1, false);
                        }
                    }
                }
            }
        };

        // After refreshing the menu, pages within the offscreen limit on each side of the current
        // page that are added and resumed get their slide state re-enabled and reset and are told
        // the mode changed. With limit 1 and current page 2, that is pages 3, 2 and 1.
        @Override
        public void modeChangeAfter() {
            refreshMenu();
            int pageIndex = viewPager.getCurrentItem();
            // bottomIndex can be negative near the start; the downward loop also stops at 0.
            int bottomIndex = pageIndex - viewPager.getOffscreenPageLimit();
            int topIndex = viewPager.getOffscreenPageLimit() + pageIndex;


            // The upward loop is also bounded by the adapter count, since topIndex can pass the
            // last page.
            for (int i = pageIndex + 1; i <= topIndex && i < viewPager.getAdapter().getCount(); i++) {
                BaseFragment page = (BaseFragment) pagerAdapter.getItem(i);
                if (page.isAdded() && page.isResumed()) {
                    SlideState state = findItemState(page.getClass());
                    state.setEnabled(true);
                    getEditHelper().resetState(state);
                    page.modeChangeAfter();
                }
            }


            for (int i = pageIndex; i >= 0 && i >= bottomIndex; i--) {
                BaseFragment page = (BaseFragment) pagerAdapter.getItem(i);
                if (page.isAdded() && page.isResumed()) {
                    SlideState state = findItemState(page.getClass());
                    state.setEnabled(true);
                    getEditHelper().resetState(state);
                    page.modeChangeAfter();
                }
            }
            updateTabVisibility();

            // Any pending runnable is dropped before reposting, so quick toggles change the pages
            // only once, for the last mode.
            if (isEditModeRequested()) {
                handler.removeCallbacks(modeRunnable);
                handler.postDelayed(modeRunnable, DELAY_MS);
            }
        }
    };
    /**
     * Created in setupPager and shared by all pages.
     */
    private SelectionCache listConfig;

    @Override
    public void onSettingsResult(int requestCode, int resCode, Bundle b) {
        super.onSettingsResult(requestCode, resCode, b);
        // Re-applies the toolbar setup after returning with this request code
        if (requestCode == -389200209
                && getView() != null) {
            skinHost.getAppToolUtil().setThemeHost(viewState);
            viewState.setRootView(getView());
            skinHost.setMultMode(tabController);
            skinHost.initSuperToolBar();
        }

    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {

    }

    /**
     * The edit-mode contract shared with the child pages: a slide helper, a per-page state lookup
     * and mode switching.
     */
    public interface EditModeController {
        SlideTransitionHelper getEditHelper();

        boolean isEditAllowed();

        void modeChangeAfter();

        SlideState findItemState(Class<?> fragmentClass);


        void goEditMode();

        void goNormalMode();

        boolean isEditMode();
    }

    /**
     * The activity must implement ToolbarHost, or the cast throws. activityHost is needed later by
     * onCreateView and setupPager.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activityHost = (ToolbarHost) activity;
    }

    private ToolbarHost activityHost;

    /**
     * Must run before onCreateView: it supplies the default dataSource, sets mode and creates
     * fabUtil, which setBehaviorEnabled uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dataSource == null) {
            dataSource = new SelectionController(getActivity()).setMaxCount(CACHE_SIZE);
        }
        readMode(savedInstanceState);
        fabUtil = new FabUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and returned as the fragment's view. Toolbar helpers are
        // pointed at it before the toolbar is initialised.
        View wizard = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.toolbar_tablayout_pager, null);

        skinHost.getAppToolUtil().setThemeHost(viewState);
        viewState.setRootView(wizard);
        // With the new toolbar style the collapsing container is fixed at the minimum toolbar
        // height; otherwise it wraps its content.
        if (AppPrefs.isNewToolbarStyle()) {
            themeProvider.getViewSetting().getCollapseContainer().getLayoutParams().height = (int) getResources().getDimension(ResourceIds.DimenRes.toolbar_height_min);
        } else {
            themeProvider.getViewSetting().getCollapseContainer().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        activityHost.initSuperToolBar();
        showGuideIfNeeded();

        // Any touch-down anywhere in the layout hides the keyboard first and is then passed on
        // unchanged.
        final TouchInterceptLayout touchView = (TouchInterceptLayout) wizard.findViewById(ResourceIds.IdRes.touch_view);
        touchView.setTouchViewlst(new TouchInterceptLayout.TouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    hideKeyboard();
                }
                return touchView.superDispatchTouchEvent(ev);
            }
        });

        if (!isSelectMode()) {
            recipientEditor = new SkinRecipientLayout(getActivity());
            recipientEditor.setBubbleColor(Color.TRANSPARENT);
            recipientEditor.setHint(getString(ResourceIds.StringRes.to_hint));
            recipientEditor.setDropDownAnchor(ResourceIds.IdRes.toolbar);
            recipientEditor.setTextChangedListener(recipientChangeListener);
            recipientEditor.setExpanded(false);

            // Posted so the editor is attached before it is filled. It is cleared only if the
            // fragment is resumed by then. Each initial recipient's normalized contact name goes
            // into the selection as both key and value and is appended. isDone is true only for
            // the last, so with 3 entries the editor refreshes once, after the third.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResumed()) {
                        recipientEditor.clearRecipients();
                    }
                    if (initialRecipients != null) {
                        for (int i = 0; i < initialRecipients.size(); i++) {
                            final String text = normalizeNumber(initialRecipients.get(i).getContactName());
                            putSelectedItem(text, text);
                            onItemChanged(initialRecipients.get(i), i == initialRecipients
                                    .size() - 1, true);
                        }
                    }
                }
            }, RESTORE_DELAY_MS);
            // The editor sits in the toolbar's collapsing container, not in this fragment's own
            // layout.
            themeProvider.getViewSetting().getCollapseContainer().addView(recipientEditor);
            View fabLayout = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.fablayout, null, false);
            fab = (FloatingActionButton) fabLayout.findViewById(ResourceIds.IdRes.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(CONFIRM_MENU_ID);

                }
            });
            // The FAB starts hidden unless edit mode is already on and something is selected.
            setBehaviorEnabled(!getSelectedItems().isEmpty());
            ((ViewGroup) wizard.findViewById(ResourceIds.IdRes.content)).addView(fabLayout);
        } else {
            skinHost.updateTitle(getString(ResourceIds.StringRes.select_contacts_title));
        }
        setupPager(wizard);
        refreshBackground();
        // A default background clears the content background; otherwise the themed list background
        // is drawn behind the pages.
        boolean isDefaultBackground = BackgroundManager.getInstance().isDefaultBkgSet(getActivity());
        wizard.findViewById(ResourceIds.IdRes.content).setBackgroundDrawable(isDefaultBackground ? null : ThemeColors.getListBackground(getContext(), themeProvider));
        int currentOrientation = getResources().getConfiguration().orientation;
        // The background loads asynchronously. It is applied only if the fragment is still added
        // and not being removed, but the palette is extracted either way.
        skinHost.applyConvListBackground(currentOrientation == Configuration.ORIENTATION_PORTRAIT, new ConvAvatarUtil.AvatarCallback() {
            @Override
            public void onLoaded(Drawable result) {
                if (!isRemoving() && isAdded()) {
                    wizard.setBackgroundDrawable(result);
                }
                skinHost.getAppToolUtil().extractPaletteColor(result);
            }
        });
        // Runs after setupPager so modeChangeAfter can walk the pager and adapter.
        if (startInEditMode) {
            enterEditModeAndRefresh();
        }
        return wizard;
    }

    /**
     * Confirm: in edit-requested mode the first tap enters edit mode and later taps transfer.
     * Other modes transfer at once. A transfer needs a callback and a non-empty selection. Every
     * branch returns false.
     */
    @Override
    public boolean onOptionsItemSelected(int resId) {

        if (resId == CONFIRM_MENU_ID) {
            if (isEditModeRequested()) {
                if (!editModeController.isEditMode()) {
                    editModeController.goEditMode();
                } else {
                    if (callback != null && !getSelectedItems().isEmpty()) {
                        startTransferTask();
                    }
                }
            } else {
                if (callback != null && !getSelectedItems().isEmpty()) {
                    startTransferTask();
                }
            }
        } else if (resId == ResourceIds.IdRes.hide_phone) {
            // Flips the mobile-only filter, rebuilds the menu so the check mark follows, and makes
            // the current list page reset.
            AppPrefs.setOnlyShowMobile(getContext(), !AppPrefs.isOnlyShowMobile(getContext()));
            getActivity().invalidateOptionsMenu();
            Fragment page = pagerAdapter.getItem(viewPager.getCurrentItem());

            if (page instanceof ListListener) {
                ((ListListener) page).reset();
            }
        } else if (resId == ResourceIds.IdRes.switch_createmsg) {
            // Flips the hide-contact preference and notifies the callback, passing the compose
            // fragment's simple class name.
            AppPrefs.setHideContactFlag(getContext(), !AppPrefs.isHideContactEnabled(getContext()));
            if (callback != null) {
                callback.onRecipientRemoved(ComposeFragment.class.getSimpleName());
            }

        } else if (resId == ResourceIds.IdRes.switch_group_send) {
            // Both group items just enter edit mode and rebuild the menu.
            enterEditModeAndRefresh();
        } else if (resId == ResourceIds.IdRes.group_chat) {
            enterEditModeAndRefresh();
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so readMode restores the same mode after recreation.
        outState.putInt(MODE_KEY, mode);
    }

    @Override
    public void onVisibleRefresh() {
        super.onVisibleRefresh();
        this.hideKeyboard();
    }

    @Override
    public void updateTopBarViewContent() {

    }

}

/*
 * Lets the user write a new group chat template or edit an existing one. onCreateView binds an
 * EditText and a save button, fills the text from groupChatData when present, and keeps the save
 * controls enabled only while the text is non-empty. A menu item opens a dialog of placeholders,
 * and the chosen one is inserted at the cursor with emoji spans applied. Saving stamps the time
 * and content, then updates the record (modeType 1) or inserts it (otherwise) through
 * GroupChatUtil before closing. restoreState has to run before onCreateView, because initView
 * reads modeType and groupChatData only once.
 */
package com.velrodex.sms.conversation4;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.recycle.BackupActivity;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget2.ActionTextView;

public class GroupChatTemplateFragment extends ActionModeFragment implements View.OnClickListener {
    
    private ToolbarController modeController;
    private EditText inputView;
    private Button saveButton;
    /**
     * Only 0 counts as new mode for the title and the menu item's visibility. Only 1 makes
     * saveTemplate update; any other value inserts.
     */
    private int modeType = 0;
    /**
     * Stays null until restoreState supplies one or saveTemplate creates a fresh one.
     */
    private GroupChatData groupChatData;

    /**
     * Inserts the spanned placeholder at the cursor, then a space. The second insert reads the
     * selection start again, so the space goes wherever the cursor sits after the first insert.
     */
    private void insertTemplate(String id) {
        GroupChatUtil instance = GroupChatUtil.getInstance();
        CharSequence charSequence = instance.applyEmojiSpans(id, 16);
        inputView.getEditableText().insert(inputView.getSelectionStart(), charSequence);
        inputView.getEditableText().insert(inputView.getSelectionStart(), " ");
    }

    private boolean isNewMode() {
        return modeType == 0;
    }

    /**
     * The same object is reused when it already exists, so in edit mode the update keeps whatever
     * identity the restored data carries and only the time and content change.
     */
    private void saveTemplate() {
        if (groupChatData == null) {
            groupChatData = new GroupChatData();
        }
        groupChatData.setTime(System.currentTimeMillis());
        groupChatData.setContent(inputView.getText().toString());
        GroupChatUtil chatUtil = GroupChatUtil.getInstance();
        if (modeType == 1) {
            chatUtil.updateMessage(getActivity(), groupChatData);
        } else {
            chatUtil.insertMessage(getActivity(), groupChatData);
        }
        closeFragment();
        hideKeyboard();
    }

    /**
     * The dialog lists getTitleList, but a click indexes getMsgStrList with the same position, so
     * both arrays must be in the same order. The chosen string is then mapped to its placeholder
     * id through getMsgStrToPlaceholder.
     */
    private void showTemplateDialog() {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder adaptive = ThemedAlertDialog.Builder.createAdaptive(getContext());
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String msgStr = GroupChatUtil.getInstance().getMsgStrList()[which];
                String id = GroupChatUtil.getInstance().getMsgStrToPlaceholder().get(msgStr);
                insertTemplate(id);
                AppLog.logDefault(tag, "dialog select showStr: " + msgStr + " id: " + id);
            }
        };
        adaptive.setItems(GroupChatUtil.getInstance().getTitleList(), onClickListener);
        adaptive.show2();

    }

    /**
     * The menu item follows the flag but is shown only outside new mode; the in-layout save button
     * follows the flag alone. findItem yields null before the normal menus are built, so that case
     * is skipped.
     */
    private void setSaveEnabled(boolean enable) {
        MenuItem menuItem = skinHost.getNormalMenus().findItem(R.id.menu2);
        if (menuItem != null) {
            menuItem.setEnabled(enable).setVisible(!isNewMode());
        }
        saveButton.setEnabled(enable);
    }

    private void updateTitle() {
        String title = isNewMode() ? getString(R.string.sms_group_chat_new_template_title) : getString(R.string.sms_group_chat_template_edit_title);
        skinHost.updateTitle(title);
        modeController.updateToolbarHeight(skinHost);
    }

    /**
     * The prefill text is set before the watcher is attached, so it does not toggle the save
     * controls; addNormalBarItem computes the initial state from the current text instead.
     */
    private void initView() {
        updateTitle();
        inputView.setHint(getString(R.string.sms_group_chat_new_template_hint));
        saveButton.setText(R.string.save);
        if (groupChatData != null) {
            GroupChatUtil chatUtil = GroupChatUtil.getInstance();
            inputView.setText(chatUtil.applyEmojiSpans(groupChatData.getContent(), 16));
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setSaveEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });
    }

    /**
     * A null bundle keeps the defaults (new mode, no data). A bundle without "create_mode_type"
     * gives 0, which also means new mode.
     */
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            modeType = savedState.getInt("create_mode_type");
            groupChatData = savedState.getParcelable("groupChatData");
        }
    }

    @Override
    public boolean canHandleBack() {
        hideKeyboard();
        return super.canHandleBack();
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    /**
     * Requires inputView to be bound already, because the initial enable state is derived from its
     * text. Example: empty text disables menu2 and the save button.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu2).setIcon(R.drawable.nav_send);
        menu.findItem(R.id.menu1).setIcon(R.drawable.nav_variable);
        setSaveEnabled(!(TextUtils.isEmpty(inputView.getText().toString())));
        return menu;
    }

    /**
     * Does nothing without a focused view that has a window token. HIDE_NOT_ALWAYS leaves the
     * keyboard up if it was shown explicitly.
     */
    @Override
    protected void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_chat_mode_save_btn) {
            saveTemplate();

        }
    }

    /**
     * Order matters: the theme host and root view are set before the toolbar mode is created and
     * cast to ToolbarController, and bindViews must precede initView, which uses inputView and
     * saveButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.new_group_chat_mode_layout, null);
        skinHost.getAppToolUtil().setThemeHost(viewState);
        viewState.setRootView(v);
        skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
        modeController = (ToolbarController) skinHost.catchMode();
        modeController.init(skinHost, themeProvider);
        skinHost.initSuper();
        skinHost.setEnableTitleSize(false);
        refreshBackground();
        bindViews(v);
        initView();
        return v;
    }

    /**
     * menu2 saves only when the text differs from the stored content, then returns groupChatData
     * to the hosting BackupActivity. setSaveEnabled keeps menu2 visible only outside new mode. The
     * result is always false.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == R.id.menu1) {
            showTemplateDialog();

        } else if (itemId == R.id.menu2) {
            if (!groupChatData.getContent().equals(inputView.getText().toString())) {
                saveTemplate();
            }
            ((BackupActivity) getActivity()).returnResult(groupChatData);
        }
        return false;
    }

    /**
     * Wraps a padded ActionTextView in a LinearLayout and sets it as the action view of itemId, so
     * a tap runs onOptionsItemSelected(itemId) just as the menu item would. itemId must exist in
     * menu.
     */
    public void addTemplateAction(Menu menu, final int itemId, String text) {
        int padding = (int) getResources().getDimension(R.dimen.alert_dialog_padding_bottom_material);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        ActionTextView actionTextView = new ActionTextView(getActivity());
        linearLayout.addView(actionTextView);
        actionTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) actionTextView.getLayoutParams()).rightMargin = (int) getResources().getDimension(R.dimen.common_padding);
        actionTextView.setTextColor(getColorRes(R.string.col_activity_title_text_color));
        actionTextView.setBackgroundDrawable(ColorStyles.createTransparentRipple());
        actionTextView.setPadding(padding, padding, padding, padding);
        actionTextView.setText(text);
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(itemId);
            }
        });
        menu.findItem(itemId).setActionView(linearLayout);
    }

    @Override
    public void updateTopBarViewContent() {

    }

    public void bindViews(View v) {
        inputView = v.findViewById(R.id.new_chat_mode_edit);
        saveButton = (Button) v.findViewById(R.id.new_chat_mode_save_btn);
        saveButton.setOnClickListener(this);
    }
}

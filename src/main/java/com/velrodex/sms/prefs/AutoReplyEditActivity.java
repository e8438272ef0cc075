/*
 * Hosts a text editor fragment for one auto-reply message. onCreate reads the starting text and a
 * flag from the launching intent, and afterTextChanged keeps the latest typed text. clickSave adds
 * that text to the list from AutoReplyPrefs.getReplyList, calls setReplyList, and returns the text
 * to the caller through buildResultIntent. Both back paths go through confirmExit, which asks
 * before dropping typed text that differs from the starting text.
 */
package com.velrodex.sms.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;

import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.ArrowPair;

import java.util.List;

public class AutoReplyEditActivity extends SkinActivity implements QuickTextEditFragment.QuickTextEditListener, ToolbarMenuHost {

    public static final int REQUEST_EDIT = 2002;
    public static final String KEY_SRC_TEXT = "key_srctxt";
    public static final String KEY_EDIT_TYPE = "key_edittype";
    private boolean editType;
    private String sourceText;
    private String inputText;
    private Context context;

    @Override
    public void openClass(Class<?> clazz) {

    }


    /**
     * Writes the text and flag under the same two keys onCreate reads, so one helper serves both
     * for launching this screen and for returning its result; the given intent is filled and
     * returned as is.
     */
    public static Intent buildResultIntent(Intent intent, String text, boolean isEdit) {
        intent.putExtra(KEY_SRC_TEXT, text);
        intent.putExtra(KEY_EDIT_TYPE, isEdit);
        return intent;
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // Returning null here and in addNormalBarItem puts no items on the toolbar.
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    protected void backOnNormalMode() {
        confirmExit();
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int res) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back only closes the screen through confirmExit.
        confirmExit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourceIds.LayoutRes2.common_toolbar_fragment);
        initSuper();
        updateTitle(getString(ResourceIds.StringRes.edit_auto_reply));
        // Missing extras give false and null; a null source text makes any typed text count as a
        // change in confirmExit.
        editType = getIntent().getBooleanExtra(KEY_EDIT_TYPE, false);
        sourceText = getIntent().getStringExtra(KEY_SRC_TEXT);
        QuickTextEditFragment fragment = new QuickTextEditFragment();
        fragment.setOriginalText(sourceText);
        fragment.setButtonText(getString(ResourceIds.StringRes.save));
        this.getSupportFragmentManager().beginTransaction().replace(ResourceIds.IdRes.content, fragment).commit();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stays null until the first edit, which confirmExit reads as nothing having been typed.
        this.inputText = s.toString();

    }

    @Override
    public void clickSave(View v) {
        List<ArrowPair> list = AutoReplyPrefs.getReplyList(context);
        // The new entry's key is the list size before adding, so with three stored replies it gets
        // "3".
        int position = list.size();
        AutoReplyPrefs.getReplyList(context).add(new ArrowPair("" + position, inputText));
        AutoReplyPrefs.setReplyList(context, list);
        setResult(RESULT_OK, buildResultIntent(new Intent(), inputText,editType));
        finish();
    }


    private void confirmExit() {
        // Closes at once when nothing was typed or the text matches the start; otherwise Yes
        // closes without saving and No only dismisses the dialog.
        if (inputText != null && !TextUtils.equals(inputText, sourceText)) {
            ThemedAlertDialog.Builder.createAdaptive(this).setTitle(getString(ResourceIds.StringRes.tip_dialog_title)).setMessage(getString(ResourceIds.StringRes.auto_reply_edit_save_tip))
                    .positiveButtonText(getString(ResourceIds.StringRes.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).negativeButtonText(getString(ResourceIds.StringRes.no), null).show2();
        } else {
            finish();
        }
    }
}

/*
 * Hosts a quick-text editor fragment under a toolbar and returns the entered text to the caller as
 * an activity result, either creating a new quick text or editing an existing one depending on the
 * mode extra. onCreate reads the intent extras and installs the fragment. The fragment's
 * afterTextChanged callback keeps currentText and the toolbar button's enabled state in step with
 * the input. The toolbar text item and the fragment's button both end in returnResult, which
 * finishes the activity.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.prefs.QuickTextEditFragment;
import com.velrodex.sms.res.R;

public class QuickTextEditActivity extends SkinActivity implements QuickTextEditFragment.QuickTextEditListener, ToolbarMenuHost {
    public static final String EXTRA_TYPE = "INTNET_EIDI_TYPE";
    private static final int TEXT_MENU_ITEM_ID = R.id.menu1;
    private int mode;
    private String quickText;
    private int quickTextKey;
    private boolean needSendAdd;
    private String currentText;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.common_toolbar_fragment);
        initSuper();
        // 900 creates a new quick text, 902 edits an existing one
        mode = getIntent().getIntExtra(EXTRA_TYPE, 900);
        quickText = getIntent().getStringExtra("QUICK_TEXT");
        quickTextKey = getIntent().getIntExtra("QUICK_TEXT_KEY", -1);
        needSendAdd = getIntent().getBooleanExtra("INTENT_KEY_NEED_SEND_ADD", false);
        // Starts as the passed-in text, so confirming without typing returns the original text
        // unchanged.
        currentText = quickText;
        QuickTextEditFragment fragment = new QuickTextEditFragment();
        fragment.setOriginalText(quickText);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // Any mode other than 900 or 902 keeps the default title and button text, and returnResult
        // then sets no result.
        if (mode == 902) {
            updateTitle(getString(R.string.quick_text_edit_title));
            fragment.setButtonText(getString(R.string.save));
        } else if (mode == 900) {
            updateTitle(getString(R.string.quick_text_create_title));
            fragment.setButtonText(getString(R.string.batch_new));
        }
        setViewSkin();
        goNormalMode();
    }

    /**
     * In edit mode the label depends on needSendAdd: Send when the caller asked for sending, Save
     * otherwise.
     */
    private void setupCustomMenu(Menu menu) {
        String text = null;
        if (mode == 900) {
            text = getString(R.string.batch_new);
        } else if (mode == 902) {
            if (isSaveOnly()) {
                text = getString(R.string.save);
            } else {
                text = getString(R.string.batch_send);
            }
        }
        addCustomTxtMenu(menu, TEXT_MENU_ITEM_ID, text);
        // Uses the original text, so in create mode with no passed text the button starts disabled
        // until afterTextChanged sees input.
        findCustomTxtMenu(menu, TEXT_MENU_ITEM_ID).setEnabled(!TextUtils.isEmpty(quickText));
    }

    private void returnResult(boolean sendMsg) {
        // Create mode returns only the text; edit mode also returns the key, which is -1 if the
        // caller gave none, and a send flag.
        if (mode == 900) {
            Intent intent = new Intent();
            intent.putExtra("QUICK_TEXT", currentText);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (mode == 902) {
            Intent intent = new Intent();
            intent.putExtra("QUICK_TEXT", currentText);
            intent.putExtra("QUICK_TEXT_KEY", quickTextKey);
            intent.putExtra("QUICK_TEXT_SEND", sendMsg);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == TEXT_MENU_ITEM_ID) {
            if (mode == 900) {
                returnResult(false);
            } else if (mode == 902) {
                // The send flag is true only when the caller set INTENT_KEY_NEED_SEND_ADD.
                returnResult(!isSaveOnly());
            }
        }
        // Reports every item as handled, including IDs other than the text item.
        return true;
    }

    @Override
    public void setMode(int mode) {

    }


    @Override
    public void openClass(Class<?> clazz) {
    }


    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        setupCustomMenu(menu);
        // The shared menu's second item is hidden, so only the custom text item shows.
        MenuItem item = menu.findItem(R.id.menu2);
        item.setVisible(false);
        return menu;
    }

    @Override
    public void afterTextChanged(Editable s) {
        currentText = s.toString();
        // Disables the toolbar button while the input is empty.
        findCustomTxtMenu(getNormalMenus(), TEXT_MENU_ITEM_ID).setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    public void clickSave(View view) {
        // The fragment's button never asks for sending, even when needSendAdd is set.
        returnResult(false);
    }

    boolean isSaveOnly() {
        return !needSendAdd;
    }

    @Override
    public void modeChangeAfter() {

    }
}

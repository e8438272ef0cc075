/*
 * Fragment that edits one piece of quick text and forwards each edit and each save click to its
 * host activity, which must implement QuickTextEditListener. The caller supplies the starting text
 * with setOriginalText and the button label with setButtonText. The save button is enabled only
 * while the text is non-empty and differs from the original. The page takes the host's toolbar and
 * starts in normal mode.
 */
package com.velrodex.sms.prefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.res.R;

public class QuickTextEditFragment extends BaseFragment {
    /**
     * Assigned in onAttach by casting the host activity, so a host that does not implement
     * QuickTextEditListener fails there with a ClassCastException.
     */
    private QuickTextEditListener editListener;

    /**
     * Both the initial editor content and the baseline the save button compares against. It must
     * be set before onCreateView for the text to appear.
     */
    private String originalText;
    /**
     * Stored so a label set before the view exists can be applied once saveButton has been found.
     */
    private String buttonText;
    private EditText editText;
    private Button saveButton;

    /**
     * Hands the host's toolbar to this page in toolbar mode, as the app's other host-toolbar pages do.
     */
    private void initToolbar() {
        skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
        ((ToolbarController) skinHost.catchMode()).init(skinHost, themeProvider);
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent result) {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activity-based onAttach. The listener is captured before onCreateView installs the
        // callbacks that use it.
        editListener = (QuickTextEditListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so no parent applies the layout root's layout_ attributes.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.edit_quick_text, null);
        editText = view.findViewById(R.id.edit);
        // The text is set before the watcher is attached, so the initial fill neither notifies the
        // host nor changes the save state.
        editText.setText(originalText);

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The host hears every change first, then the save state is recomputed. With
                // original "Hi": typing "Hi!" enables save, returning to "Hi" disables it, and an
                // empty field disables it.
                editListener.afterTextChanged(s);
                if (TextUtils.equals(s.toString(), originalText)) {
                    setSaveEnabled(false);
                } else {
                    setSaveEnabled(!TextUtils.isEmpty(s.toString()));
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.edit) {

                    // Disallow the touch request for parent scroll on touch
                    // of
                    // child view
                    view.getParent().requestDisallowInterceptTouchEvent(
                            true);
                    // Lifting the finger hands scroll interception back to the parent, so the
                    // outer container scrolls again after the edit gesture.
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(
                                false);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and selection.
                return false;
            }
        });

        saveButton = view.findViewById(R.id.btn_save);
        // Applies any label that setButtonText stored before the button existed.
        setButtonText(buttonText);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.clickSave(v);
                }
            }
        });
        initToolbar();
        goNormalMode();
        // Starts disabled because the field still holds the original text until the user edits it.
        saveButton.setEnabled(false);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    /**
     * After the view exists, this changes only the comparison baseline, not the text shown in the
     * editor.
     */
    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    /**
     * Safe to call before or after view creation: the label is always stored, and also applied
     * when the button exists.
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        if (saveButton != null) {
            saveButton.setText(buttonText);
        }
    }


    /**
     * Implemented by the host activity. It receives raw text changes and the save button click,
     * and handles saving itself.
     */
    public interface QuickTextEditListener {
        void afterTextChanged(Editable s);

        void clickSave(View v);
    }
}

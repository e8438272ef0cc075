/*
 * Shows a full-screen search dialog whose text field queries stored messages as the user types and
 * lists the matches in the field's drop-down. Each non-empty edit cancels any running SearchTask
 * and starts a new one. That task runs queryMessages on a background thread, then on the main
 * thread installs a new SearchAdapter over the result cursor and closes the previous one. Each row
 * highlights the typed text, and a tap opens the message detail screen for that row's id. onCreate
 * must run initViews before anything touches editText, and dismiss cancels the task and releases
 * the cursor in use.
 */
package com.velrodex.sms.widget4;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup2.BoxDbHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.StoreMsgDetailActivity;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.SearchUtil;

public class SearchDialog extends Dialog {

    private Context context;

    /**
     * targetClass, uri, resultCode, selectedIds and keywords are only stored and returned through
     * the accessors below; no other code in this class reads them.
     */
    private Class<?> targetClass;
    private AutoCompleteTextView editText;
    private ImageButton clearButton;
    private Uri uri;
    private int resultCode = -1;
    private int[] selectedIds = new int[3];
    private String[] keywords = new String[3];
    /**
     * Holds the text as it was just before the latest edit; the watcher records it and the Enter
     * key handler reads it.
     */
    private String lastText = "";
    /**
     * At most one search runs at a time through this reference. It is replaced on every non-empty
     * edit and cleared once a result is delivered or the dialog is dismissed.
     */
    SearchTask searchTask;

    public SearchDialog(Context context) {
        super(context, ResourceIds.AnimResources.fulldialog3);
        this.context = context;
    }

    public SearchDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchText = editText.getText().toString();
            // Example: typing "ab" after "a" cancels the "a" query and starts one for "ab". A
            // cancelled AsyncTask does not reach onPostExecute, so only the latest query refreshes
            // the list.
            if (!TextUtils.isEmpty(searchText)) {
                clearButton.setVisibility(View.VISIBLE);
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new SearchTask();
                searchTask.execute(searchText);
            } else {
                // Clearing the text starts no new search and keeps the current adapter and its
                // cursor until the next result or a dismiss.
                clearButton.setVisibility(View.GONE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @SuppressLint("NewApi")
    private void initViews() {
        setContentView(ResourceIds.LayoutRes2.dialog_search);
        findViewById(ResourceIds.IdRes.search).setBackgroundDrawable(AppUtils.getSkinDrawable("top_bar_bg"));
        // A press that no child view consumes reaches this decor-view listener and dismisses the
        // dialog; returning false leaves the event unconsumed.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });
        // The window fills the screen, is pinned to the top, and resizes rather than pans when the
        // soft keyboard opens.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        dialogWindow.setAttributes(lp);

        View cancelBtn = findViewById(ResourceIds.IdRes.img_back);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        clearButton = (ImageButton) findViewById(ResourceIds.IdRes.delete_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text runs the watcher's empty branch, so no search starts.
                editText.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        editText = (AutoCompleteTextView) findViewById(ResourceIds.IdRes.edit);
        // A threshold of 1 lets the drop-down show after a single typed character.
        editText.setThreshold(1);
        editText.setHintTextColor(AppUtils.getSkinColor("activity_title_text_color"));
        editText.setTextColor(AppUtils.getSkinColor("activity_title_text_color"));
        // The drop-down hangs from the whole search bar rather than from the text field alone,
        // shifted 5 px down.
        editText.setDropDownAnchor(ResourceIds.IdRes.search);
        editText.addTextChangedListener(textWatcher);
        editText.setDropDownVerticalOffset(5);
        // buildHint reads editText's text size, so it can run only after editText has been looked
        // up above.
        editText.setHint(buildHint("Acme Messenger"));
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    private class SearchTask extends AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... text) {
            AppLog.logDefault("dev", "do search dialog query ");
            String keyword = text[0];
            return queryMessages(keyword);
        }


        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            if (cursor != null) {
                // The new adapter is installed before the old cursor is released, so the list is
                // never bound to a closed cursor; changeCursor(null) closes the old one.
                Object oldAdapter = editText.getAdapter();
                SearchAdapter adapter = new SearchAdapter(context, cursor, false);
                editText.setAdapter(adapter);
                if (oldAdapter instanceof CursorAdapter) {
                    ((CursorAdapter) oldAdapter).changeCursor(null);
                }
                if (!editText.isPopupShowing()) {
                    editText.showDropDown();
                }
            }
            // Clears the shared reference once this result has been shown.
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * Binds each result row of queryMessages to the search item layout and needs the _id, pn, data
     * and text columns.
     */
    private class SearchAdapter extends CursorAdapter {

        private LayoutInflater inflater;
        private Context context;

        public SearchAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.store_msg_search_item, parent, false);
        }

        private void setIdText(View view, Cursor cursor) {
            int columnIndex = cursor.getColumnIndex("_id");
            TextView text = (TextView) view;
            text.setText(cursor.getString(columnIndex));
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String data = cursor.getString(cursor.getColumnIndex("data"));
            String pn = cursor.getString(cursor.getColumnIndex("pn"));
            String text = cursor.getString(cursor.getColumnIndex("text"));
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The highlighted text is the field's current text, not necessarily the query that
            // produced this cursor.
            String keyword = editText.getText() != null ? editText.getText().toString() : null;
            TextView name_number_tv = (TextView) view.findViewById(ResourceIds.IdRes.title_tv);
            TextView message_tv = (TextView) view.findViewById(ResourceIds.IdRes.content_tv);

            // The number is highlighted in blue only when it contains the typed text; otherwise it
            // is shown unchanged.
            if (!TextUtils.isEmpty(pn) && pn.contains(keyword)) {
                SearchUtil.setTruncatedHighlightedText(name_number_tv, pn, keyword, Color.BLUE);
            } else {
                name_number_tv.setText(pn);
            }

            // The body comes from the message's own data column when that is non-empty, and
            // otherwise from the joined text part. Either way the typed text is highlighted if it
            // is present.
            if (TextUtils.isEmpty(data)) {
                if (!TextUtils.isEmpty(text)) {
                    if (text.contains(keyword)) {
                        SearchUtil.setTruncatedHighlightedText(message_tv, text, keyword, Color.BLUE);
                    } else {
                        message_tv.setText(text);
                    }
                }
            } else {
                if (data.contains(keyword)) {
                    SearchUtil.setTruncatedHighlightedText(message_tv, data, keyword, Color.BLUE);
                } else {
                    message_tv.setText(data);
                }
            }

            // The listener captures this row's _id, so a tap opens the detail screen for the
            // message bound to that row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getContext(), StoreMsgDetailActivity.class);
                    i.putExtra("id_key", id);
                    getContext().startActivity(i);
                }
            });
        }
    }

    /**
     * Left-joins each message to its plain-text parts whose seq is not -1 and keeps rows where
     * data, pn or text matches. Messages with no such part still appear with text null, and a
     * message with several such parts gives one row per part. The caller owns the returned cursor.
     */
    private Cursor queryMessages(String keyword) {
        String sql =
                "select * from (" + "select a._id,a.pn,a.data,a.msgtype,b.text from msg a left join part b on  a._id=b.mid and b.seq != -1 and b.ct='text/plain'"
                        + ") where 1=1 and (data like ? or pn like ?" + " or text like ?);";
        // keyword is bound as a parameter instead of being spliced into the SQL
        String pattern = "%" + keyword + "%";
        // Example: keyword "abc" gives "%abc%", bound for all three columns; a % or _ typed in the
        // keyword also acts as a LIKE wildcard.
        Cursor c = BoxDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb()
                .rawQuery(sql, new String[]{pattern, pattern, pattern});
        return c;
    }

    private CharSequence buildHint(CharSequence src) {
        // The leading space is a placeholder that the ImageSpan below replaces with the search
        // icon, so the icon appears before the hint text.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        ssb.append(src);
        Drawable drawable = AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_lookup_zeroinput);
        // The icon is a square 1.3 times the text size, truncated; with 40 px text it is 52 x 52
        // px.
        int size = (int) (editText.getTextSize() * 1.3);
        drawable.setBounds(0, 0, size, size);
        ImageSpan span = new ImageSpan(drawable);
        ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling the task and closing the adapter's cursor stops a late result and frees the
        // query cursor. The null check covers a dismiss before onCreate has built the views.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = null;
        if (editText != null && editText.getAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) editText.getAdapter()).changeCursor(null);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int[] getSelectedIds() {
        return selectedIds;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The search key is consumed, so it has no further effect while the dialog is
                // open.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String action = editText.getText().toString().trim();
                    if (action == null) {
                        return false;
                    }
                    // Example: with lastText "ab", a trimmed field of "xyz" is at least as long
                    // but lacks "ab", so action becomes "ab"; a field of "abc" keeps its own
                    // value.
                    if (action.length() >= lastText.length()) {
                        if (!action.contains(lastText)) {
                            action = lastText;
                        }
                    }
                    // If the text is empty after removing newlines, the keyboard stays up; any
                    // other text hides the soft keyboard. Every Enter path returns false, so the
                    // key still reaches the field.
                    if (TextUtils.isEmpty(action.replaceAll("\n", ""))) {
                        return false;
                    } else {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                        }
                    }
                }
                return false;
            }
        });
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSelectedIds(int[] selectedIds) {
        this.selectedIds = selectedIds;
    }


}

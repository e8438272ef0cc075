/*
 * Lets the user edit a preference's stored list of ArrowPair entries inside a dialog. onCreate
 * finds the QuickListPreferenceFix through the target fragment and copies its dialog settings and
 * list type. onCreateDialog parses the preference text into items and builds a row of action
 * buttons over a single-choice ListView. The button listeners and the nested QuickListEditListener
 * change items and then notify the adapter, so items, adapter and listView are shared state that
 * onCreateDialog must set up before any handler runs. On a positive close, onDialogClosed
 * serializes items into a prefixed string and stores it only if the preference's change listener
 * accepts it.
 */
package com.velrodex.sms.preference2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget5.FilterableArrayAdapter;
import com.velrodex.v7.preference.NumberPickerPreferenceFix;
import com.velrodex.v7.preference.QuickListPreferenceFix;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment for a QuickListPreferenceFix, created through newInstance so the "key" argument
 * exists when onCreate runs; it also needs a target fragment that implements
 * DialogPreference.TargetFragment.
 */
public class QuickListPreferenceDialogFragment extends PreferenceDialogFragmentCompat {
    /**
     * Bundle key under which onSaveInstanceState stores savedText.
     */
    private static final String SAVED_TEXT_KEY = "QuickListPreferenceDialogFragmentCompatFix.text";
    /**
     * List types are read from the preference in onCreate; they pick the edit layout, the dialog
     * titles and which buttons go into the button row.
     */
    public static final int TYPE_QUICK_TEXT = 1;
    public static final int TYPE_FILTER_KEYWORD = 2;
    public static final int TYPE_FILTER_ITEM = 3;
    /**
     * Edit-only mode: the row shows move down, move up, edit and reset, with no add or delete
     * buttons.
     */
    public static final int TYPE_QUICK_TEXT_EDIT = 4;
    private QuickListPreferenceFix quickListPreference;
    /**
     * Preference text captured when the fragment is first created, then written to the saved state
     * under SAVED_TEXT_KEY.
     */
    private String savedText;
    private CharSequence dialogTitle;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence dialogMessage;
    private BitmapDrawable dialogIcon;
    private int dialogLayoutResource;
    /**
     * Preference key from the "key" argument; reloadItems also uses it to decide which stored JSON
     * to reload.
     */
    String prefKey;
    FragmentActivity activity;
    QuickListAdapter adapter;
    ListView listView;
    /**
     * Stays TYPE_QUICK_TEXT unless onCreate copies the type from the preference.
     */
    private int listType = TYPE_QUICK_TEXT;
    /**
     * Working copy of the entries: the adapter is built from it, the handlers change it, and
     * onDialogClosed writes it back on a positive close.
     */
    List<ArrowPair> items = new ArrayList<>();
    /**
     * All buttons are created in onCreateDialog, but only some of them are added to the row,
     * depending on listType.
     */
    ActionButton addButton = null;
    ActionButton deleteButton = null;
    ActionButton editButton = null;
    ActionButton moreButton = null;
    ActionButton moveUpButton = null;
    ActionButton moveDownButton = null;
    ActionButton resetButton = null;

    /**
     * Opens a second dialog for a new entry; the listener is given no position, so it keeps -1 and
     * appends the entry on confirm.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(getContext());
            View editView;
            if (listType == TYPE_QUICK_TEXT) {
                editView = LayoutBinder.inflateAndBind(getContext(), R.layout.quick_text_edit, null);
                builder.setView(editView);
                builder.setTitleRes(R.string.quick_text_create_title);
            } else if (listType == TYPE_FILTER_KEYWORD) {
                editView = LayoutBinder.inflateAndBind(getContext(), R.layout.filter_reg, null);
                builder.setView(editView);
                builder.setTitleRes(R.string.filter_keyword_item_title);
            } else if (listType == TYPE_FILTER_ITEM) {
                editView = LayoutBinder.inflateAndBind(getContext(), R.layout.quick_text_edit, null);
                builder.setView(editView);
                builder.setTitleRes(R.string.filter_item_title);
            } else {
                editView = null;
            }
            // The label may be absent from the inflated layout, so it is styled only when found.
            TextView label = (TextView) editView.findViewById(R.id.TextView01);
            if (label != null) {
                label.setTextColor(AppUtils.getSkinColor("dialog_color_text"));
                label.setTextSize(AppUtils.getDimensionPx("dialog_size_text"));
            }
            QuickListEditListener listener = new QuickListEditListener();
            listener.setView(editView);
            builder.setPositiveButton(R.string.yes, listener);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setCancelable(true);
            builder.show();
        }
    };

    /**
     * Asks for confirmation before removing the checked entry; nothing happens when no row is
     * checked.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = listView.getCheckedItemPosition();
            // getCheckedItemPosition returns ListView.INVALID_POSITION (-1) when no row is
            // checked, so both bounds must hold before any entry is touched.
            if (listView.getCount() > position && position != ListView.INVALID_POSITION) {
                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(getContext());
                builder.setTitleRes(R.string.confirm);
                // TYPE_QUICK_TEXT_EDIT matches none of these branches and gets no message text.
                if (listType == TYPE_QUICK_TEXT) {
                    builder.setMessage(R.string.quick_text_delete_confirm);
                } else if (listType == TYPE_FILTER_KEYWORD) {
                    builder.setMessage(R.string.pref_filter_delete_keyword);
                } else if (listType == TYPE_FILTER_ITEM) {
                    builder.setMessage(R.string.pref_filter_delete_item);
                }
                builder.setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked position is read again at confirm time rather than captured
                        // earlier, so Yes removes whichever row is checked at that moment.
                        adapter.remove(adapter.getItem(listView.getCheckedItemPosition()));
                        adapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                builder.show();
            }
        }
    };

    /**
     * Opens the edit dialog prefilled from the checked entry; setting the position makes
     * QuickListEditListener update that entry instead of appending a new one.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = listView.getCheckedItemPosition();
            if (listView.getCount() > position && position != ListView.INVALID_POSITION) {
                ArrowPair item = adapter.getItem(position);
                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(getContext());
                View editView;
                if (listType == TYPE_QUICK_TEXT) {
                    editView = LayoutBinder.inflateAndBind(builder.getContext(), R.layout.quick_text_edit, null);
                    builder.setView(editView);
                    builder.setTitleRes(R.string.quick_text_edit_title);
                } else if (listType == TYPE_FILTER_KEYWORD) {
                    editView = LayoutBinder.inflateAndBind(builder.getContext(), R.layout.filter_reg, null);
                    builder.setView(editView);
                    builder.setTitleRes(R.string.filter_keyword_item_title);
                } else if (listType == TYPE_FILTER_ITEM) {
                    editView = LayoutBinder.inflateAndBind(builder.getContext(), R.layout.quick_text_edit, null);
                    builder.setView(editView);
                    builder.setTitleRes(R.string.filter_item_title);
                } else if (listType == TYPE_QUICK_TEXT_EDIT) {
                    editView = LayoutBinder.inflateAndBind(builder.getContext(), R.layout.quick_text_edit, null);
                    builder.setView(editView);
                    builder.setTitleRes(R.string.quick_text_edit_title);
                } else {
                    editView = null;
                }
                QuickListEditListener listener = new QuickListEditListener();
                listener.setView(editView);
                listener.setPosition(position);
                TextView label = (TextView) editView.findViewById(R.id.TextView01);
                label.setTextColor(AppUtils.getSkinColor("dialog_color_text"));
                label.setTextSize(AppUtils.getDimensionPx("dialog_size_text"));
                EditText editText = (EditText) editView.findViewById(R.id.edQuickText);
                Spinner spinner = (Spinner) editView.findViewById(R.id.sp_options);
                if (editText != null) {
                    // The entry's target is the text the user edits.
                    editText.setText(item.getTarget());
                }
                if (spinner != null) {
                    // The source is parsed as an integer spinner position, so "2" selects the
                    // third option; a non-numeric source throws NumberFormatException.
                    spinner.setSelection(Integer.valueOf(item.getSource()));
                }
                builder.setPositiveButton(R.string.yes, listener);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setCancelable(true);
                builder.show();
            }
        }
    };

    private View.OnClickListener moveUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveItemUp();
        }
    };

    private View.OnClickListener moveDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveItemDown();
        }
    };

    private View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reloadItems();
        }
    };

    /**
     * Offers move up, move down and reset as a menu, because the TYPE_QUICK_TEXT row shows this
     * More button instead of those three.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(view.getContext());
            builder.setItems(new String[]{view.getContext().getString(R.string.move_up),
                    view.getContext().getString(R.string.move_down),
                    view.getContext().getString(R.string.reset_title)}, moreMenuClickListener);
            builder.show();
        }
    };

    // Entries follow the order of the items in the "more" dialog
    private DialogInterface.OnClickListener moreMenuClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any index outside 0 to 2 does nothing.
            if (which == 0) {
                moveItemUp();
            } else if (which == 1) {
                moveItemDown();
            } else if (which == 2) {
                reloadItems();
            }
        }
    };

    /**
     * Casts the bound preference and throws ClassCastException unless it is a
     * NumberPickerPreferenceFix.
     */
    private NumberPickerPreferenceFix getNumberPickerPreference() {
        return (NumberPickerPreferenceFix) getPreference();
    }

    /**
     * The base class resolves getPreference from the target fragment and the "key" argument;
     * onDialogClosed uses this to store the result.
     */
    private QuickListPreferenceFix getQuickListPreference() {
        return (QuickListPreferenceFix) getPreference();
    }

    /**
     * Asks for the soft keyboard to be shown whenever the dialog window gets input focus; it needs
     * a built dialog whose window is not null.
     */
    private void requestInputMethod(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Swaps the checked entry with the one below it and keeps it checked. With 3 entries and row 1
     * checked, the entry moves to index 2 and row 2 becomes checked; with row 2 checked nothing
     * happens, because it is already last.
     */
    private void moveItemDown() {

        int id = listView.getCheckedItemPosition();
        if (listView.getCount() > id && id != ListView.INVALID_POSITION) {
            if (id >= 0 && id < listView.getCount() - 1) {
                ArrowPair s = items.get(id);
                items.remove(id);
                items.add(id + 1, s);
                // The change goes to items, the list the adapter was constructed from, and only
                // then is the adapter notified.
                adapter.notifyDataSetChanged();
                listView.setItemChecked(id + 1, true);
            }
        }
    }

    /**
     * Mirror of moveItemDown: with row 0 checked nothing happens; with row 2 checked that entry
     * moves to index 1 and row 1 becomes checked.
     */
    private void moveItemUp() {
        int id = listView.getCheckedItemPosition();
        if (listView.getCount() > id && id != ListView.INVALID_POSITION) {
            if (id > 0) {
                ArrowPair s = items.get(id);
                items.remove(id);
                items.add(id - 1, s);
                adapter.notifyDataSetChanged();
                listView.setItemChecked(id - 1, true);
            }
        }
    }

    public QuickListPreferenceDialogFragment() {
    }

    /**
     * Stores the preference key as the only argument; onCreate reads it back to find the
     * preference.
     */
    public static QuickListPreferenceDialogFragment newInstance(
            String key) {
        final QuickListPreferenceDialogFragment fragment =
                new QuickListPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Throws away the dialog's unsaved changes by parsing the stored JSON again. items is replaced
     * before the new adapter is built, because QuickListAdapter takes the current items field in
     * its constructor.
     */
    private void reloadItems() {
        String value = null;
        // The wear reply preference keeps its own stored list; any other key reloads the quick
        // text list.
        if ("pref_wear_device_quick_suggestion".equals(prefKey)) {
            value = AppPrefs.getWearReplyChoicesJson(activity);
        } else {
            value = AppPrefs.getQuickTextJson(activity);
        }
        items = new PairList(value, 1).getPairs();
        adapter = new QuickListAdapter();
        listView.setAdapter(adapter);
        listView.setSelected(false);
    }

    /**
     * Always true, so onCreateDialog always requests the soft keyboard.
     */
    @Override
    protected boolean needInputMethod() {
        return true;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }

    /**
     * On first creation this looks up the preference and copies its dialog settings; on recreation
     * it restores those settings from the saved bundle instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Fragment targetFragment = getTargetFragment();
        // Fails with IllegalStateException when the fragment has no suitable target, since the
        // preference can only be looked up through it.
        if (!(targetFragment instanceof DialogPreference.TargetFragment)) {
            throw new IllegalStateException("Target fragment must implement TargetFragment interface");
        }
        final DialogPreference.TargetFragment fragment =
                (DialogPreference.TargetFragment) targetFragment;
        prefKey = getArguments().getString("key");

        if (savedInstanceState == null) {
            quickListPreference = (QuickListPreferenceFix) fragment.findPreference(prefKey);
            savedText = quickListPreference.getText();
            dialogTitle = quickListPreference.getDialogTitle();
            positiveText = quickListPreference.getPositiveButtonText();
            negativeText = quickListPreference.getNegativeButtonText();
            dialogMessage = quickListPreference.getDialogMessage();
            dialogLayoutResource = quickListPreference.getDialogLayoutResource();
            listType = quickListPreference.getListType();
            final Drawable icon = quickListPreference.getDialogIcon();
            // Non-bitmap icons are drawn onto an ARGB_8888 bitmap of their intrinsic size, so
            // dialogIcon is always either a BitmapDrawable or null.
            if (icon == null || icon instanceof BitmapDrawable) {
                dialogIcon = (BitmapDrawable) icon;
            } else {
                final Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                dialogIcon = new BitmapDrawable(getResources(), bitmap);
            }
        } else {
            // Restore path: the dialog fields come from keys under the PreferenceDialogFragment
            // prefix, and the icon comes back as a Bitmap that is wrapped again.
            dialogTitle =
                    savedInstanceState.getCharSequence("PreferenceDialogFragment.title");
            positiveText = savedInstanceState.getCharSequence(
                    "PreferenceDialogFragment.positiveText");
            negativeText = savedInstanceState.getCharSequence(
                    "PreferenceDialogFragment.negativeText");
            dialogMessage =
                    savedInstanceState.getCharSequence("PreferenceDialogFragment.message");
            dialogLayoutResource = savedInstanceState.getInt("PreferenceDialogFragment.layout", 0);
            final Bitmap bitmap =
                    savedInstanceState.getParcelable("PreferenceDialogFragment.icon");
            if (bitmap != null) {
                dialogIcon = new BitmapDrawable(getResources(), bitmap);
            }
        }
    }

    /**
     * Builds the whole dialog by hand: it parses the preference text into items, lays out the
     * button row and the list, and attaches this fragment as the listener for both dialog buttons.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        String text = quickListPreference.getText();
        // The raw preference text is unwrapped before parsing; when writing back, onDialogClosed
        // applies AppUtils.addPrefix.
        text = AppUtils.unwrapStyle(text);
        items = new PairList(text, 1).getPairs();

        // Because the fragment handles both buttons, the base class records which one was pressed
        // and reports that to onDialogClosed.
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.newBuilder(activity)
                .setTitle(dialogTitle)
                .setIcon(dialogIcon)
                .positiveButtonText(positiveText, QuickListPreferenceDialogFragment.this)
                .negativeButtonText(negativeText, QuickListPreferenceDialogFragment.this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout root = new LinearLayout(activity);
        root.setLayoutParams(layoutParams);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout btns = new LinearLayout(activity);
        btns.setLayoutParams(layoutParams);
        btns.setBaselineAligned(false);
        btns.setOrientation(LinearLayout.HORIZONTAL);
        btns.setPadding(CommonUtils.dpToPx(24.0F), CommonUtils.dpToPx(16.0F), CommonUtils.dpToPx(24.0F), 0);

        int text_color = AppUtils.getSkinColor("activity_btn3_text_color");
        float text_size = AppUtils.getDimensionPx("dialog_size_text");

        // Every button shares this LayoutParams, with zero width and weight 1, so the buttons
        // split the row width evenly once the spacers take their share.
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        addButton = new ActionButton(activity);
        addButton.applyDefaultStyle();
        addButton.setLayoutParams(layoutParams);
        addButton.setOnClickListener(addClickListener);
        addButton.setText(R.string.quick_text_button_add);
        addButton.setTextSize(text_size);
        addButton.setTextColor(text_color);

        deleteButton = new ActionButton(activity);
        deleteButton.applyDefaultStyle();
        deleteButton.setLayoutParams(layoutParams);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setText(R.string.quick_text_button_delete);
        deleteButton.setTextSize(text_size);
        deleteButton.setTextColor(text_color);

        editButton = new ActionButton(activity);
        editButton.applyDefaultStyle();
        editButton.setLayoutParams(layoutParams);
        editButton.setText(R.string.quick_text_button_edit);
        editButton.setOnClickListener(editClickListener);
        editButton.setTextSize(text_size);
        editButton.setTextColor(text_color);

        moveUpButton = new ActionButton(activity);
        moveUpButton.applyDefaultStyle();
        moveUpButton.setLayoutParams(layoutParams);
        moveUpButton.setText(R.string.move_up);
        moveUpButton.setOnClickListener(moveUpClickListener);
        moveUpButton.setTextSize(text_size);
        moveUpButton.setTextColor(text_color);

        moveDownButton = new ActionButton(activity);
        moveDownButton.applyDefaultStyle();
        moveDownButton.setWidth(CommonUtils.dpToPx(64.0F));
        moveDownButton.setHeight(CommonUtils.dpToPx(36.0F));
        moveDownButton.setLayoutParams(layoutParams);
        moveDownButton.setText(R.string.move_down);
        moveDownButton.setOnClickListener(moveDownClickListener);
        moveDownButton.setTextSize(text_size);
        moveDownButton.setTextColor(text_color);

        resetButton = new ActionButton(activity);
        resetButton.applyDefaultStyle();
        resetButton.setLayoutParams(layoutParams);
        resetButton.setText(R.string.reset_title);
        resetButton.setOnClickListener(resetClickListener);
        resetButton.setTextSize(text_size);
        resetButton.setTextColor(text_color);

        moreButton = new ActionButton(activity);
        moreButton.applyDefaultStyle();
        moreButton.setLayoutParams(layoutParams);
        moreButton.setText(R.string.more);
        moreButton.setOnClickListener(moreClickListener);
        moreButton.setTextSize(text_size);
        moreButton.setTextColor(text_color);

        // Spacers get weight 0.2. With four buttons and three spacers the total weight is 4.6, so
        // each button gets about 22% of the row and each gap about 4%; the filter types have three
        // buttons and two spacers, a total of 3.4.
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 0.2f;
        LinearLayout space1 = new LinearLayout(activity);
        space1.setLayoutParams(layoutParams);
        LinearLayout space2 = new LinearLayout(activity);
        space2.setLayoutParams(layoutParams);
        LinearLayout space3 = new LinearLayout(activity);
        space3.setLayoutParams(layoutParams);

        // TYPE_QUICK_TEXT_EDIT gets the reorder and reset buttons instead of add and delete; only
        // TYPE_QUICK_TEXT adds the More button, so the filter types show add, delete and edit.
        if (TYPE_QUICK_TEXT_EDIT == listType) {
            btns.addView(moveDownButton);
            btns.addView(space1);
            btns.addView(moveUpButton);
            btns.addView(space2);
            btns.addView(editButton);
            btns.addView(space3);
            btns.addView(resetButton);
        } else {
            btns.addView(addButton);
            btns.addView(space1);
            btns.addView(deleteButton);
            btns.addView(space2);
            btns.addView(editButton);
            if (TYPE_QUICK_TEXT == listType) {
                btns.addView(space3);
                btns.addView(moreButton);
            }
        }

        listView = new ListView(activity);
        // Zero height with weight 1 makes the list fill the vertical space left over after the
        // button row.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        listView.setLayoutParams(layoutParams);
        listView.setItemsCanFocus(false);
        // Single choice mode is what lets the handlers read getCheckedItemPosition.
        listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        listView.setClickable(true);
        listView.setFadingEdgeLength(0);
        listView.setDivider(AppUtils.getSkinDrawable("dialog_line"));

        adapter = new QuickListAdapter();
        listView.setAdapter(adapter);

        // Layout style 2 puts the list above the buttons; any other style puts the buttons on top.
        boolean isHorizontalMode = AppPrefs.getLayoutStyle(this.getContext()) == 2;
        if (isHorizontalMode) {
            root.addView(listView);
            root.addView(btns);
        } else {
            root.addView(btns);
            root.addView(listView);
        }
        builder.setView(root);


        // The keyboard request is applied to the built dialog's window before the dialog is
        // returned.
        final AlertDialog dialog = builder.build();
        if (needInputMethod()) {
            requestInputMethod(dialog);
        }

        return dialog;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult && items != null) {
            // The entries are serialized through PairList and prefixed before the value is offered
            // to the change listener.
            final String value = AppUtils.addPrefix(new PairList(items).toString());
            if (getQuickListPreference().callChangeListener(value)) {
                getQuickListPreference().setText(value);
            }

        }
    }

    /**
     * Left empty because the dialog comes from the overridden onCreateDialog, which does not go
     * through this hook.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    }

    /**
     * Adds savedText to the base class state under SAVED_TEXT_KEY.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString(SAVED_TEXT_KEY, savedText);
    }


    /**
     * Single-choice row adapter over the items field as it stands when the adapter is constructed.
     * activity and items must both be set first, which is why onCreateDialog and reloadItems
     * assign them before creating one.
     */
    public class QuickListAdapter extends FilterableArrayAdapter<ArrowPair> {
        public QuickListAdapter() {
            super(activity, R.layout.simple_list_item_single_choice,
                    items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }

    }

    /**
     * Confirm handler shared by the add and edit dialogs: position -1 appends a new entry, and any
     * other position updates that entry.
     */
    public class QuickListEditListener implements DialogInterface.OnClickListener {
        public View view;
        public ArrowPair item;
        /**
         * Defaults to -1, the append mode; editClickListener sets a real position.
         */
        public int position = -1;

        public void setItem(ArrowPair item) {
            this.item = item;
        }

        public void setPosition(int aPosition) {
            this.position = aPosition;
        }

        public void setView(View v) {
            this.view = v;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            // The spinner exists only in some layouts; when it is absent, an existing entry keeps
            // its source and a new entry gets source "1".
            EditText eto = (EditText) view.findViewById(R.id.edQuickText);
            Spinner spinner = (Spinner) view.findViewById(R.id.sp_options);
            String s;
            if (eto != null) {
                s = eto.getText().toString();
                // Blank or whitespace-only input shows an alert and leaves items unchanged.
                if (s.trim().length() == 0) {
                    AppUtils.showAlert(getContext().getString(R.string.input_null),
                            getContext());
                } else {
                    if (position < 0) {
                        ArrowPair arrowPair = null;
                        if (spinner == null) {
                            // Without a spinner a new entry gets source "1". With one, the source
                            // is the selected item id as a string, so id 2 becomes "2", which
                            // editClickListener later reads back as a spinner position.
                            arrowPair = new ArrowPair("1", s);
                            arrowPair.setDisplayMode(1);
                            items.add(arrowPair);
                        } else {
                            arrowPair = new ArrowPair(String.valueOf(spinner.getSelectedItemId()), s);
                            arrowPair.setDisplayMode(1);
                            items.add(arrowPair);
                        }

                    } else {
                        if (spinner == null) {
                            // Updates the ArrowPair that the adapter returns for this position in
                            // place, without adding or removing anything.
                            ArrowPair arrowPair = adapter.getItem(position);
                            arrowPair.setTarget(s);
                        } else {
                            ArrowPair arrowPair = adapter.getItem(position);
                            arrowPair.setSource(String.valueOf(spinner.getSelectedItemId()));
                            arrowPair.setTarget(s);
                        }
                    }
                    // Notifying redraws the list after both an append and an in-place edit.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}

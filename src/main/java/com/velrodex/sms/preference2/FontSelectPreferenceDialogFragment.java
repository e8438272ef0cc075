/*
 * Shows a font chooser for a font preference. It offers a list of installed fonts previewed in the
 * title, a button to the font store, and a button that imports a TTF file the user picks. onCreate
 * resolves the preference and the current font, and onCreateDialog builds a three-button dialog
 * whose view comes from onCreateDialogView and is wired by onBindDialogView. onDialogClosed writes
 * the checked font on a positive close. The fragment's fontItems and the adapter's own list are
 * refreshed together, because clicks and saving use the adapter's row positions as indexes into
 * fontItems.
 */
package com.velrodex.sms.preference2;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.preference.CustomPreferenceDialog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.skin.SkinStoreUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.FontManager;
import com.velrodex.v7.preference.FontSelectDialogPreferenceFix;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class FontSelectPreferenceDialogFragment extends CustomPreferenceDialog {
    private static final String FONT_STATE_KEY = "FontSelectPreferenceDialogFragmentCompat.font";
    /**
     * Set only on first creation, while saving goes through getPreference instead.
     */
    FontSelectDialogPreferenceFix preference5;
    Context context;
    ListView listView;
    TextView titleView;
    List<FontManager.FontItem> fontItems;
    FontListAdapter adapter;
    FontManager fontManager;
    String tag = "FontSelectPreferenceDialogFragmentCompat";
    /**
     * The stored font value to preselect, taken from the preference or from saved state. Clicks in
     * the list do not update it.
     */
    String currentFont;

    /**
     * Reset to BUTTON_NEGATIVE whenever the view is created, then set to each button clicked.
     */
    int clickWhich;

    public static FontSelectPreferenceDialogFragment newInstance(String key) {
        final FontSelectPreferenceDialogFragment fragment = new FontSelectPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code of the picker started by the local button.
        if (requestCode == PROMOTION_CODE_SECRET) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    // The file name is the last path part of the document id without its
                    // extension, so an id ending in "Fonts/MyFont.ttf" yields "MyFont".
                    String fileName = DocumentsContract.getDocumentId(uri);
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    InputStream in = context.getContentResolver().openInputStream(uri);

                    // The picked file is copied to the store font path for that name once its
                    // directory exists. It is then registered with the FontManager as a store
                    // font.
                    String targetName = SkinStoreUtil.fontFilePath(fileName);
                    CommonUtils.ensureParentDirectory(targetName);
                    File target = new File(targetName);
                    AppUtils.writeStreamToFile(context, target.getPath(), in);
                    FontManager.getInstance().addStoreFontItem(999, fileName, uri.toString(), targetName, 999, 122222L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final int PROMOTION_CODE_SECRET = 9991;

    /**
     * Reloads both lists on a font change broadcast. The adapter reloads its own copy inside
     * notifyDataSetChanged.
     */
    BroadcastReceiver fontChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fontItems = fontManager.getAllFontItemsWithSystem();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onBindDialogView(View view) {
        AppLog.logMessage(tag, "onBindDialogView start:" + System.currentTimeMillis());
        ImageButton storeBtn = (ImageButton) view.findViewById(ResourceIds.IdRes.font_store);
        storeBtn.setBackground(ColorStyles.createTransparentRipple());
        ImageButton localBtn = (ImageButton) view.findViewById(ResourceIds.IdRes.font_local);
        localBtn.setBackground(ColorStyles.createTransparentRipple());

        titleView = (TextView) view.findViewById(ResourceIds.IdRes.dialog_title);
        LinearLayout dialogLy = (LinearLayout) view.findViewById(ResourceIds.IdRes.dialog_ll);
        // Uses the general custom skin color, the same one FontListAdapter uses for its tint.
        dialogLy.setBackgroundColor(AppPrefs.getCustomSkinColor(context, null));
        titleView.setText(title);
        listView = (ListView) view.findViewById(ResourceIds.IdRes.dialog_content_listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new FontListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking only previews the font on the title. The choice is saved from the
                // checked position when the dialog closes positively.
                FontManager.FontItem fontItem = fontItems.get(position);
                FontManager manager = FontManager.getInstance();
                manager.applyFontToView(
                        manager.joinFontValue(fontItem.getFontPackValue(), fontItem.getFontValue()), titleView);
            }
        });

        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store screen and closes this dialog without saving.
                Intent intent = Router.getInstance().buildSettingsIntent(context, 1);
                startActivity(intent);
                dismiss();
            }
        });
        localBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for an openable TTF document through a chooser titled with the app's label,
                // and the result arrives in onActivityResult.
                Intent intentToPickFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intentToPickFile.addCategory(Intent.CATEGORY_OPENABLE);
                intentToPickFile.setType("font/ttf");
                PackageManager packageManager = context.getPackageManager();

                try {
                    PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                    startActivityForResult(Intent.createChooser(intentToPickFile,
                            context.getResources().getString(info.applicationInfo.labelRes)), PROMOTION_CODE_SECRET);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs after the adapter is set, so the list can check and scroll to the current font.
        adapter.selectCurrentFont(listView, currentFont);
        AppLog.logMessage(tag, "onBindDialogView stop:" + System.currentTimeMillis());

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickWhich = which;
        super.onClick(dialog, which);
        if (clickWhich == DialogInterface.BUTTON_NEUTRAL) {
            fontManager.scanFonts(getContext(), new FontManager.FontChangeListener() {
                @Override
                public void onScanComplete() {
                    // When the scan ends, both lists are rebuilt and the current font is checked
                    // again, since its row may have moved.
                    fontItems.clear();
                    fontItems = fontManager.getAllFontItemsWithSystem();
                    adapter.notifyDataSetChanged();
                    adapter.selectCurrentFont(FontSelectPreferenceDialogFragment.this.listView, currentFont);
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateDialogView, which loads the font list through it.
        fontManager = FontManager.getInstance();
        final Fragment targetFragment = getTargetFragment();
        // The preference is resolved through the target fragment, so that fragment must be a
        // DialogPreference.TargetFragment.
        if (!(targetFragment instanceof DialogPreference.TargetFragment)) {
            throw new IllegalStateException("Target fragment must implement TargetFragment interface");
        }
        final DialogPreference.TargetFragment fragment = (DialogPreference.TargetFragment) targetFragment;
        final String key = getArguments().getString("key");
        if (savedInstanceState == null) {
            preference5 = (FontSelectDialogPreferenceFix) fragment.findPreference(key);
            currentFont = preference5.getText();
        } else {
            currentFont = savedInstanceState.getString(FONT_STATE_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity)
                .neutralButtonText(neutralText, this)
                .positiveButtonText(positiveText, this)
                .negativeButtonText(negativeText, this)
                .enableNeutral();

        // onCreateDialogView sets context and fontItems, which onBindDialogView needs, so it runs
        // first. A null view falls back to a plain message.
        View contentView = onCreateDialogView(activity);
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(message);
        }
        return builder.build();
    }

    @Override
    protected View onCreateDialogView(Context context) {
        this.context = context;
        clickWhich = DialogInterface.BUTTON_NEGATIVE;
        AppLog.logMessage(tag, "getFont start:" + System.currentTimeMillis());
        fontItems = fontManager.getAllFontItemsWithSystem();
        AppLog.logMessage(tag, "getFont stop:" + System.currentTimeMillis());
        // Registered each time the view is created, and onDialogClosed unregisters it.
        AppUtils.registerReceiverCompat(this.context, fontChangeReceiver,
                new IntentFilter("com.velrodex.store.change.font.notification"));
        return LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.dialog_font_select, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (getPreference() != null && positiveResult) {
            // getCheckedItemPosition is -1 when nothing is checked, and the upper bound guards
            // against a list that shrank. In either case nothing is written.
            if (listView.getCheckedItemPosition() >= 0 && listView.getCheckedItemPosition() < fontItems.size()) {
                FontManager.FontItem fontItem = fontItems.get(listView.getCheckedItemPosition());
                // The saved text is the joined pack and font value, the form that
                // selectCurrentFont splits when the dialog reopens.
                String wrapFontValue = fontManager.joinFontValue(fontItem.getFontPackValue(), fontItem.getFontValue());
                final FontSelectDialogPreferenceFix preferenceFix = (FontSelectDialogPreferenceFix) getPreference();
                preferenceFix.setText(wrapFontValue);
            }
        }
        // Unregistered on every close, positive or not, to pair with the registration in
        // onCreateDialogView.
        context.unregisterReceiver(fontChangeReceiver);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored so onCreate can restore the font to preselect after recreation.
        outState.putString(FONT_STATE_KEY, currentFont);
        super.onSaveInstanceState(outState);

    }
}

/*
 * Edits one stored font setting as four parts: a font pack (the system fonts or an installed app's
 * font assets), a font name, a style and a size, all held in shared fields. The constructor builds
 * the child views and fills the pack and style spinners. The owner then calls setKey and init,
 * which read the stored value for that key, fall back to the default when it is empty or cannot be
 * loaded, and show it through setActiveSelection. setActiveSelection and setFontPackage refill the
 * font spinner through loadFonts. savePreference writes the fields back as one encoded
 * comma-separated string, and getValue returns that string without storing it.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.ContactEntry;
import com.velrodex.common.LayoutStyler;
import com.velrodex.sms.util.AddressUtils;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;

public class CustomFontView extends LinearLayout {
    Spinner packSpinner;
    Spinner fontSpinner;
    Spinner styleSpinner;
    /**
     * Current selection, in the order of the stored value: pack package name (or *system*), font
     * name or asset path, style, and text size. mCurrentSize shows 18 until init loads a stored or
     * default size.
     */
    String fontPackage = "";
    String fontName = "";
    String fontStyle = "";
    int mCurrentSize = 18;

    ImageButton minusButton;
    private ImageButton addButton;
    Button counterButton;
    /**
     * Spinner data: each ContactEntry pairs a display label with the value that is stored and
     * matched. loadFonts clears and refills fontList in place.
     */
    ArrayList<ContactEntry> packList = null;
    ArrayList<ContactEntry> fontList = null;
    ArrayList<ContactEntry> styleList = null;
    PopupWindow popupWindow = null;
    TextView previewText = null;
    FontPreviewController fontPreviewController = null;
    /**
     * Preference key set by setKey; init picks the stored font by it, and savePreference writes
     * under it.
     */
    String mKey = null;
    Handler handler = new FontViewHandler(this);
    private View.OnTouchListener touchListener = new RepeatTouchListener(this);
    private AdapterView.OnItemSelectedListener itemSelectedListener = new PackSelectionListener(this);
    ValueChangeListener valueChangeListener;
    /**
     * When non-empty, it is appended as mKey_keySuffix when saving, and it is passed to the
     * DeviceUtil getters for most keys when reading.
     */
    private String keySuffix;

    /**
     * The view is built in code rather than inflated from XML, so the framework does not call
     * onFinishInflate on it. The explicit call finds the children inflated from customfont and
     * fills the spinners. The listener passed here is needed later, because setActiveSelection
     * calls it without a null check.
     */
    public CustomFontView(Context context, ValueChangeListener defaultlistener, String keySuffix) {
        super(context);
        inflate(context, R.layout.customfont, this);
        this.valueChangeListener = defaultlistener;
        this.keySuffix = keySuffix;
        onFinishInflate();
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Call setKey first, because mKey is compared without a null check. Each known key reads its
     * stored value through its own getter; an unknown key leaves defaultfont null, and the default
     * font is used.
     */
    public void init() {
        String defaultfont = null;
        if (mKey.equalsIgnoreCase("pref_incoming_font")) {
            defaultfont = DeviceUtil.getIncomingFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_outgoing_font")) {
            defaultfont = DeviceUtil.getOutgoingFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_contact_font")) {
            defaultfont = DeviceUtil.getContactFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_date_font")) {
            defaultfont = DeviceUtil.getDateFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_subject_font")) {
            defaultfont = DeviceUtil.getSubjectFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_editbox_font")) {
            defaultfont = DeviceUtil.getEditBoxFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_conversation_date_font")) {
            defaultfont = DeviceUtil.getConversationDateFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("ecard_font")) {
            defaultfont = AppUtils.getPreferences(getContext()).getString(
                    "ecard_font", DeviceUtil.DEFAULT_FONT);
        } else if (mKey.equalsIgnoreCase("pref_conversation_contactfont")) {
            defaultfont = DeviceUtil.getConversationContactFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_conversation_numbersfont")) {
            defaultfont = DeviceUtil.getConversationNumbersFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_editbox_font")) {
            defaultfont = DeviceUtil.getEditBoxFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pkey_full_editor_font")) {
            defaultfont = DeviceUtil.getFullEditorFont(getContext(), keySuffix);
        } else if (mKey.equalsIgnoreCase("pref_popup_contact_font")) {
            defaultfont = DeviceUtil.getPopupContactFont(getContext());
        } else if (mKey.equalsIgnoreCase("pref_popup_indicator_font")) {
            defaultfont = DeviceUtil.getPopupIndicatorFont(getContext());
        } else if (mKey.equalsIgnoreCase("pref_popup_datetime_font")) {
            defaultfont = DeviceUtil.getPopupDateTimeFont(getContext());
        } else if (mKey.equalsIgnoreCase("pref_popup_content_font")) {
            defaultfont = DeviceUtil.getPopupContentFont(getContext());
        } else if (mKey.equalsIgnoreCase("pref_popup_reply_font")) {
            defaultfont = DeviceUtil.getPopupReplyFont(getContext());
        }

        // The decoded value needs at least four comma-separated parts with a numeric fourth. For
        // example, "*system*,SERIF,Bold,18" gives pack *system*, font SERIF, style Bold and size
        // 18.
        if (!AddressUtils.isEmpty(defaultfont)) {
            defaultfont = AppUtils.decodeValue(defaultfont);
            String[] defaultFonts = defaultfont.split(",");
            fontPackage = defaultFonts[0];
            fontName = defaultFonts[1];
            fontStyle = defaultFonts[2];
            mCurrentSize = Integer.valueOf(defaultFonts[3]);
        } else {
            resetToDefaultFont();
        }
        // This check runs after either path, so a stored font that can no longer be loaded is
        // replaced by the default before the spinners are set.
        validateFont();
        setActiveSelection();
    }

    /**
     * Overwrites all four fields from the decoded DeviceUtil.DEFAULT_FONT, split the same way as a
     * stored value. It neither saves nor touches the spinners.
     */
    public void resetToDefaultFont() {
        String[] defaultFonts;
        String defaultFont = DeviceUtil.DEFAULT_FONT;
        defaultFont = AppUtils.decodeValue(defaultFont);
        defaultFonts = defaultFont.split(",");
        fontPackage = defaultFonts[0];
        fontName = defaultFonts[1];
        fontStyle = defaultFonts[2];
        mCurrentSize = Integer.valueOf(defaultFonts[3]);
    }

    /**
     * A pack/font pair that AppUtils.getTypeface cannot load shows a toast and falls back to the
     * default. Only the fields change, and init calls setActiveSelection afterwards to update the
     * views.
     */
    public void validateFont() {
        if (AppUtils.getTypeface(getContext(), this.fontPackage, this.fontName) == null) {
            Toast.makeText(getContext(), "invalidate font", Toast.LENGTH_LONG).show();
            resetToDefaultFont();
        }

    }

    public void setOnValueChangeListener(ValueChangeListener listener) {
        valueChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutStyler.applyStyle(R.layout.customfont, this);
        packSpinner = (Spinner) findViewById(R.id.spinner_pack);
        fontSpinner = (Spinner) findViewById(R.id.spinner_font);
        styleSpinner = (Spinner) findViewById(R.id.spinner_style);
        minusButton = (ImageButton) findViewById(R.id.minusButton);
        addButton = (ImageButton) findViewById(R.id.addButton);
        counterButton = (Button) findViewById(R.id.counterButton);
        addButton.setOnTouchListener(touchListener);
        addButton.setLongClickable(false);
        minusButton.setOnTouchListener(touchListener);
        minusButton.setLongClickable(false);
        counterButton.setText(String.valueOf(mCurrentSize));
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        populateSpinners();
    }

    /**
     * Order matters here: the pack is selected and loadFonts(fontPackage, false) refills fontList
     * before fontName is looked up. Passing false keeps fontName instead of replacing it with the
     * first font. A value not found in its list leaves that spinner unchanged.
     */
    public void setActiveSelection() {
        counterButton.setText(String.valueOf(mCurrentSize));
        int index = indexOfValue(styleList, fontStyle);
        if (index >= 0) {
            styleSpinner.setSelection(index);
        }
        index = indexOfValue(packList, fontPackage);
        if (index >= 0) {
            packSpinner.setSelection(index);
            loadFonts(fontPackage, false);
        }
        index = indexOfValue(fontList, fontName);
        if (index >= 0) {
            fontSpinner.setSelection(index);
        }
        // The selection listeners are attached only after the stored values are selected, and then
        // the value-change listener is told about mKey.
        packSpinner.setOnItemSelectedListener(itemSelectedListener);
        fontSpinner.setOnItemSelectedListener(itemSelectedListener);
        styleSpinner.setOnItemSelectedListener(itemSelectedListener);
        valueChangeListener.onValueChange(mKey);
    }

    /**
     * Returns the first position whose entry value equals value, ignoring case, or -1 for a null
     * list or no match. For example, stored style "Bold Italic" matches the entry valued "BOLD
     * ITALIC" at position 3.
     */
    public int indexOfValue(ArrayList<ContactEntry> array, String value) {
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                ContactEntry entry = (ContactEntry) array.get(i);
                if (entry.getValue().equalsIgnoreCase(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void populateSpinners() {
        if (packList == null) {
            packList = new ArrayList<ContactEntry>();
        } else {
            packList.clear();
        }
        // The system entry is always first, and its value *system* is the one loadFonts recognises
        // for the four built-in families.
        packList.add(new ContactEntry("System", "*system*"));

        // One built-in pack is offered only when the app's channel differs from
        // DeviceUtil.RESTRICTED_CHANNEL, so pack positions differ between channels.
        if (!DeviceUtil.RESTRICTED_CHANNEL.equalsIgnoreCase(AppUtils.getChannel())) {
            packList.add(new ContactEntry("Inkwell Font pack2",
                    "com.velrodex.fontpack.pack2"));
        }

        packList.add(new ContactEntry("Inkwell Font pack4",
                "com.velrodex.fontpack.pack4"));
        packList.add(new ContactEntry("Inkwell Font pack5",
                "com.velrodex.fontpack.pack5"));

        packList.add(new ContactEntry("Inkwell christmas font pack",
                "com.velrodex.fontpack.christmas"));
        packList.add(new ContactEntry("Inkwell Comicer font pack",
                "com.velrodex.fontpack.comicer"));
        packList.add(new ContactEntry("Inkwell CuteStyle font Pack",
                "com.velrodex.fontpack.cutestyle"));
        packList.add(new ContactEntry("Inkwell Doodle font pack",
                "com.velrodex.fontpack.doodle"));
        packList.add(new ContactEntry("Inkwell Halloween font pack",
                "com.velrodex.fontpack.halloween"));

        packList.add(new ContactEntry("Inkwell Common style font pack",
                "com.velrodex.fontpack.commonstyle"));
        packList.add(new ContactEntry("Inkwell Personality font pack",
                "com.velrodex.fontpack.personality"));
        packList.add(new ContactEntry("Inkwell Simple style font pack",
                "com.velrodex.fontpack.simplestyle"));

        // Extra packs are stored as "name,package;name,package;..."
        String extFonts = AppUtils.decodeValue(
                AppUtils.getPreferences(getContext()).getString("pref_ext_font_search", ""));
        // Each ';'-separated item is split on ',' into a label and a package, so every item needs
        // a comma. For example, "My fonts,my.font.app" adds a pack labelled My fonts whose value
        // is my.font.app.
        if (!AddressUtils.isEmpty(extFonts)) {
            String[] list = extFonts.split(";");
            for (int i = 0; i < list.length; i++) {
                String[] pkg = list[i].split(",");
                packList.add(new ContactEntry(pkg[0], pkg[1]));
            }
        }
        FontPackAdapter packAdapter =
                new FontPackAdapter(this, getContext(),
                        android.R.layout.simple_spinner_item, packList);
        packSpinner.setAdapter(packAdapter);

        // Style labels are mixed case, but the values listed here are what get stored, and
        // indexOfValue matches them case-insensitively.
        styleList = new ArrayList<ContactEntry>();
        styleList.add(new ContactEntry("Normal", "Normal"));
        styleList.add(new ContactEntry("Bold", "Bold"));
        styleList.add(new ContactEntry("Italic", "Italic"));
        styleList.add(new ContactEntry("Bold Italic", "BOLD ITALIC"));
        FontPackAdapter styleAdapter =
                new FontPackAdapter(this, getContext(),
                        android.R.layout.simple_spinner_item, styleList);
        styleSpinner.setAdapter(styleAdapter);
    }

    /**
     * Writes the four fields as one comma-separated string, encoded by AppUtils.encodeValue, under
     * mKey or mKey_keySuffix; commit is synchronous. For example, mKey pref_date_font with
     * keySuffix 42 stores under pref_date_font_42.
     */
    final void savePreference() {
        String value = fontPackage + "," + fontName + "," + fontStyle + "," + mCurrentSize;
        value = AppUtils.encodeValue(value);
        SharedPreferences.Editor prefsEditor = AppUtils.getPreferences(getContext()).edit();
        if (keySuffix != null && !"".equalsIgnoreCase(keySuffix)) {
            prefsEditor.putString(mKey + "_" + keySuffix, value);
        } else {
            prefsEditor.putString(mKey, value);
        }

        prefsEditor.commit();
    }

    /**
     * Returns the same encoded string as savePreference, without storing it.
     */
    public String getValue() {
        String value = fontPackage + "," + fontName + "," + fontStyle + "," + mCurrentSize;
        return AppUtils.encodeValue(value);
    }

    /**
     * Passes selectFirst as true so fontName moves to the first font of the new pack instead of
     * keeping a name from the old one.
     */
    public void setFontPackage(String packageName) {
        loadFonts(packageName, true);
    }

    /**
     * Rebuilds fontList for the given pack and sets a new adapter on the font spinner on every
     * call. The system pack yields four fixed names, and other packages contribute their TTF
     * assets. Exceptions are swallowed, leaving whatever entries were added before the error.
     */
    public void loadFonts(String packageName, boolean selectFirst) {
        if (fontList == null) {
            fontList = new ArrayList<ContactEntry>();
        } else {
            fontList.clear();
        }
        if ("*system*".equalsIgnoreCase(packageName)) {
            fontList.add(new ContactEntry("NORMAL", "NORMAL"));
            fontList.add(new ContactEntry("SANS SERIF", "SANS SERIF"));
            fontList.add(new ContactEntry("SERIF", "SERIF"));
            fontList.add(new ContactEntry("MONOSPACE", "MONOSPACE"));
        } else if (packageName.indexOf("com.velrodex.fontpack.") == 0) {
            PackageManager pm = getContext().getPackageManager();
            try {
                addFontsFromPackage(packageName, pm);
            } catch (PackageManager.NameNotFoundException e) {
                // Font pack not installed: point the user to the market
                try {
                    Toast.makeText(getContext(), R.string.pref_fontpack_install_market,
                            Toast.LENGTH_LONG).show();
                    Intent install = new Intent(Intent.ACTION_VIEW);

                    if (AppUtils.prepareMarketIntent(install, packageName, null)) {
                        install.setData(Uri.parse("market://details?id=" + packageName));
                    }
                    getContext().startActivity(install);
                } catch (Exception e1) {

                }
            } catch (Exception e) {

            }
        } else {
            // Other packages, such as those listed in pref_ext_font_search, get no install prompt
            // when they are missing.
            PackageManager pm = getContext().getPackageManager();
            try {
                addFontsFromPackage(packageName, pm);
            } catch (Exception e) {

            }
        }
        FontListAdapter fontAdapter =
                new FontListAdapter(this, getContext(),
                        android.R.layout.simple_spinner_item, fontList);
        fontSpinner.setAdapter(fontAdapter);
        // With an empty list, fontName is left unchanged even when selectFirst is true.
        if (selectFirst && fontList.size() > 0) {
            fontName = fontList.get(0).getValue();
        }
    }

    /**
     * Reads the assets of another installed app. Every name in its fonts and hc_font folders that
     * contains .ttf, in any case, becomes an entry: the label drops the last four characters, and
     * the value is the asset path. For example, fonts/Comic.TTF is labelled Comic. It throws
     * NameNotFoundException when the package is not installed.
     */
    private void addFontsFromPackage(String packageName, PackageManager pm)
            throws PackageManager.NameNotFoundException, IOException {
        Resources rs = pm.getResourcesForApplication(packageName);
        String[] fontlist = rs.getAssets().list("fonts");
        for (int i = 0; i < fontlist.length; i++) {
            // One named file in the fonts folder is left out; the hc_font folder has no such
            // exclusion.
            if (!"SAMSUNG_CLOCK_NUMERALS.TTF".equalsIgnoreCase(fontlist[i].toLowerCase())) {
                if (fontlist[i].toLowerCase().indexOf(".ttf") >= 0) {
                    fontList.add(new ContactEntry(
                            fontlist[i].substring(0, fontlist[i].length() - 4),
                            "fonts/" + fontlist[i]));
                }
            }
        }

        fontlist = rs.getAssets().list("hc_font");
        for (int i = 0; i < fontlist.length; i++) {
            if (fontlist[i].toLowerCase().indexOf(".ttf") >= 0) {
                fontList.add(new ContactEntry(fontlist[i].substring(0, fontlist[i].length() - 4),
                        "hc_font/" + fontlist[i]));
            }
        }
    }
}

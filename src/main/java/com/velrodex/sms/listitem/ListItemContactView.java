/*
 * Renders one contact or sender row in a list. bind, bindWithAvatar and bindSender fill the title,
 * subject, check box and avatar badge from a ConversationHeader, and clicks or long clicks on the
 * row go back to the ItemSelectionListener through notifyClick. Child views are looked up once in
 * onFinishInflate, which also builds the ItemViewStyler, so no bind or refreshSkin call works
 * before inflation finishes. Skin colours and flags come from a RecentCallStyle that is built
 * lazily from skinInfo unless one is injected with setResourcesDrawableCache. Skin mode means the
 * SkinHost is a ScreenLockActivity.
 */
package com.velrodex.sms.listitem;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationText;
import com.velrodex.sms.group2.RecentCallStyle;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ResourceSettingsProvider;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.ui2.ScalableTextView;
import com.velrodex.sms.util.AppUtils;

public class ListItemContactView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, ResourceSettingsProvider {

    public ScalableTextView subjectView;
    public TextView titleView;
    public View divider;
    private LinearLayout addItemLayout;
    public QuickContactBadge photoBadge;
    public CheckBoxView checkBatch;
    private View leftIconParent;
    private View fromLayout;
    public View animationLayout;
    public View leftCheckGroup;
    private View convertView;
    public CheckBoxView leftCheckBox;
    private View iconLayout;

    /**
     * Built lazily by getResourceDrawableCache from context and skinInfo, or injected by
     * setResourcesDrawableCache. isLargeFont and isNoSkinMode read it directly, so it must exist
     * before they run.
     */
    private RecentCallStyle drawableCache;
    private ItemSelectionListener listener;
    private Context context;
    private ConversationHeader item;
    /**
     * While true, onClick and onLongClick skip notifyClick, so the listener hears nothing from
     * this row.
     */
    private boolean blockClick = false;

    private static final String TAG = "ListItemContactView";
    private SkinHost skinInfo;
    private int position;
    /**
     * Gate for updateAvatar. It starts true, so avatars load until setNeedUpdateAvatar(false) is
     * called.
     */
    private boolean needUpdateAvatar = true;

    private ItemViewStyler contactHelper;

    public ListItemContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Shared body of bind and bindWithAvatar. It stores the item, host and listener, then rewires
     * listeners and reapplies the skin before filling views, because refreshSkin sets photo
     * visibility that the avatar branch below then overrides. The listener must be non-null, since
     * isItemChecked is called on it directly. The left check box shows the checked state for the
     * item's position but is not clickable itself.
     */
    private void bindContact(boolean showAvatar, ConversationHeader item, SkinHost info, ItemSelectionListener selectionListener, boolean singleName, boolean useContactId) {
        this.item = item;
        skinInfo = info;
        listener = selectionListener;

        setListeners();
        refreshSkin();

        leftCheckBox.setClickable(false);
        leftCheckBox.setChecked(listener.isItemChecked(item.getPosition()));
        leftCheckBox.setVisibility(View.VISIBLE);
        checkBatch.setVisibility(View.GONE);
        titleView.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        divider.setVisibility(View.GONE);

        titleView.setText(item.getFrom());
        subjectView.setText(getDisplayText(item));
        // Contact linking runs only when useContactId is true (bindWithAvatar) and
        // AppUtils.hasAndroidClass() allows it. Any exception from the badge calls is swallowed,
        // so binding carries on.
        if (useContactId && AppUtils.hasAndroidClass()) {

            try {
                AppUtils.clearOverlay(photoBadge);
                // A positive contact id links the badge by URI, e.g. id 42 appends "42" to the
                // contacts content URI. Otherwise the phone string is assigned with lazy lookup,
                // which QuickContactBadge defers until the badge is tapped.
                if (this.item.getContact_id() > 0) {

                    photoBadge.assignContactUri(Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_URI, this.item.getContact_id() + ""));
                } else {
                    photoBadge.assignContactFromPhone(this.item.getPhones(), true);
                }

            } catch (Exception e) {

            }
        }

        if (showAvatar) {
            photoBadge.setVisibility(View.VISIBLE);
            // In this branch the contact id is passed only when it is positive, else null. The
            // other branch always passes the id as text, including 0 or negative values.
            if (singleName) {
                String avc = item.getContact_id() > 0 ? item.getContact_id() + "" : null;
                ConvAvatarUtil.loadAvatarWithExtra(info, context, photoBadge, avc, item.getPhones(), item.getNamebook(), null);
            } else {
                ConvAvatarUtil.loadAvatarView(info, context, photoBadge, null, item.getPhones(), item.getContact_id() + "", item.getNamebook(), item.getAvatar(), false, null, null);
            }
        } else {
            // The badge is tagged under glideTagId and made INVISIBLE rather than GONE, so it
            // keeps its layout space.
            photoBadge.setTag(ConvAvatarUtil.glideTagId, "_invisible");
            photoBadge.setVisibility(View.INVISIBLE);
        }

        // Rows with an avatar wrap their content. Rows without one get the
        // item_single_view_min_height dimension as their layout height.
        int minHeight = showAvatar ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) getResources().getDimension(ResourceIds.DimenRes.item_single_view_min_height);

        // privacy entries are collapsed to zero height
        if (item.isPrivacyPhone()) {
            // The height is written straight into the existing layout params, so convertView must
            // already carry params from inflation.
            convertView.getLayoutParams().height = 0;
        } else {
            convertView.getLayoutParams().height = minHeight;
        }
    }

    /**
     * An empty name becomes the unknown-sender string, and a null name falls back to the phone
     * string. When the skin's counter is on and count exceeds 1, e.g. 3, the result is "Name (3)
     * ". Counts of 0 or 1 add nothing.
     */
    private CharSequence buildName(ConversationHeader item) {
        String from = item.getNames();
        if ("".equals(from)) {
            from = context.getString(ResourceIds.StringRes.unknown_sender);
        } else if (from == null) {
            from = item.getPhones();
        }

        SpannableStringBuilder s = new SpannableStringBuilder(from);

        if (getResourceDrawableCache().isShowCounter()) {
            int count = item.getCount();
            if (count > 1) {
                s.append(" (" + count + ") ");
            }
        }
        return s;
    }

    /**
     * Wraps ConversationText's display text in a new builder. A null text yields an empty builder
     * rather than null.
     */
    private CharSequence buildSenderText(ConversationHeader item) {
        SpannableStringBuilder s = new SpannableStringBuilder();
        CharSequence text = ConversationText.getDisplayText(context, item, false);
        if (null != text) {
            s.append(text);
        }
        return s;
    }

    private RecentCallStyle getResourceDrawableCache() {
        if (drawableCache == null)
            drawableCache = new RecentCallStyle(context, skinInfo);
        return drawableCache;
    }

    /**
     * Builds the ItemViewStyler label followed by the display phones. If the display phones are
     * null or empty, the raw phones are used instead.
     */
    private String getDisplayText(ConversationHeader item) {
        String number = TextUtils.isEmpty(item.getDisplay_phones()) ? item.getPhones() : item.getDisplay_phones();
        return contactHelper.buildLabel(item) + number;
    }

    /**
     * The row, its batch check box and its left check box all report to this object, so a tap on
     * any of them is forwarded as a tap on the row.
     */
    private void setListeners() {
        setOnClickListener(this);
        setOnLongClickListener(this);
        checkBatch.setOnClickListener(this);
        leftCheckBox.setOnClickListener(this);
    }

    /**
     * Reports the bound item and this view to the listener. It returns true only when a listener
     * exists, and onLongClick uses that to decide whether the press is consumed.
     */
    private boolean notifyClick(View v, boolean longClick) {
        boolean itemViewclick = false;
        if (listener != null) {
            listener.onItemClick2(item, longClick, this);
            itemViewclick = true;
        }
        return itemViewclick;
    }

    private void setDividerColor(View divider) {
        // A null divider is ignored. Otherwise it is painted with the cache's divider drawable,
        // building the cache if needed.
        if (divider != null)
            divider.setBackgroundDrawable(getResourceDrawableCache().getDividerDrawable());
    }

    /**
     * The container is made visible before adding, since it may start hidden. Each call appends
     * another child.
     */
    public void addChildView(View v) {
        addItemLayout.setVisibility(View.VISIBLE);
        addItemLayout.addView(v);
    }

    public void bind(boolean singleName, ConversationHeader item, SkinHost info, ItemSelectionListener selectionListener, boolean showAvatar) {
        bindContact(singleName, item, info, selectionListener, showAvatar, false);
    }

    public void bindWithAvatar(boolean singleName, ConversationHeader item, SkinHost info, ItemSelectionListener selectionListener, boolean showAvatar) {
        bindContact(singleName, item, info, selectionListener, showAvatar, true);
    }

    /**
     * Binds a sender row without setting skinInfo, so the host from an earlier bind or setSkinInf
     * is used for styling and the avatar. Unlike bindContact, it shows the divider and loads the
     * avatar with sender ids and the hidden flag. It ends by hiding the photo area.
     */
    public void bindSender(ConversationHeader item, ItemSelectionListener selectionListener) {
        this.item = item;
        this.listener = selectionListener;


        setListeners();
        refreshSkin();
        leftCheckBox.setClickable(false);
        leftCheckBox.setChecked(listener.isItemChecked(item.getPosition()));
        leftCheckBox.setVisibility(View.VISIBLE);
        checkBatch.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);

        titleView.setText(item.getFrom());
        ConvAvatarUtil.loadAvatarViewNoCallback(skinInfo, context, photoBadge, item.getSenderIds(),
                item.getPhones(), item.getContact_id() + "", item.getNamebook(), item.getAvatar(), item.isHidden(), null);
        String number = TextUtils.isEmpty(item.getDisplay_phones()) ? item.getPhones() : item.getDisplay_phones();
        subjectView.setText(Contacts.Phones.getDisplayLabel(context, item.getType(), null) + ":" + number);
        subjectView.setText(number);
        setPotoIconVisible(false);
    }

    public int getPosition() {
        return position;
    }

    public int getTagKey() {
        return (int) item.get_id();
    }

    public String formatDate(long date) {
        return AppUtils.formatTimestamp(getContext(), date, false);
    }

    /**
     * Reads drawableCache directly, so the cache must already exist. refreshSkin ensures this by
     * calling getResourceDrawableCache before this check.
     */
    public boolean isLargeFont() {
        return "large".equalsIgnoreCase(drawableCache.getSkinName()) && isSkinMode();
    }

    public boolean isLastPosition(Cursor cursor) {
        // True when the cursor sits on its final row, e.g. count 5 and position 4. An empty cursor
        // before its first row has count 0 and position -1, which also returns true.
        return cursor.getCount() - 1 == cursor.getPosition();
    }

    public boolean isSkinMode() {

        // A null host or any SkinHost that is not a ScreenLockActivity gives false.
        return skinInfo instanceof ScreenLockActivity;
    }

    public boolean isNoSkinMode() {

        // Like isLargeFont, this needs drawableCache to be set already.
        return "no".equalsIgnoreCase(drawableCache.getSkinName()) && isSkinMode();
    }

    @Override
    public void nightModeSkin() {

        // Runs last in refreshSkin, after applySkinStyle. The title takes the cache's read
        // background colour and the subject takes its header text colour.
        titleView.setTextColor(getResourceDrawableCache().getReadBgColor());
        subjectView.setTextColor(getResourceDrawableCache().getHeaderTextColor());
    }

    /**
     * Swaps the listener without rebinding. The view listeners are set again, replacing the
     * earlier ones.
     */
    public void setListener(ItemSelectionListener selectionListener) {
        listener = selectionListener;
        setListeners();
    }

    @Override
    public void onClick(View v) {
        if (!blockClick) {
            notifyClick(v, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looks up each child by id once the layout is inflated. The fields stay null until then,
        // so every bind or skin call must come after this.
        addItemLayout = (LinearLayout) findViewById(ResourceIds.IdRes.ll_add_item);
        leftCheckBox = (CheckBoxView) findViewById(ResourceIds.IdRes.hc_cb_left);
        convertView = findViewById(ResourceIds.IdRes.convertView);
        leftCheckGroup = findViewById(ResourceIds.IdRes.fl_lef_cb_group);

        fromLayout = findViewById(ResourceIds.IdRes.ll_from);
        animationLayout = findViewById(ResourceIds.IdRes.ll_animation);

        divider = findViewById(ResourceIds.IdRes.divider);
        titleView = (TextView) findViewById(ResourceIds.IdRes.tv_title);
        subjectView = (ScalableTextView) findViewById(ResourceIds.IdRes.tv_subject);
        try {
            // HideReturnsTransformationMethod hides carriage-return characters in the subject. A
            // failure here is ignored.
            subjectView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } catch (Exception e) {
        }
        photoBadge = (QuickContactBadge) findViewById(ResourceIds.IdRes.photo);
        checkBatch = (CheckBoxView) findViewById(ResourceIds.IdRes.checkBatch);
        leftIconParent = findViewById(ResourceIds.IdRes.lefticon_parent);

        iconLayout = findViewById(ResourceIds.IdRes.rl_icon);

        // Clears the badge overlay once at inflation. bindWithAvatar clears it again before
        // linking a contact.
        AppUtils.clearOverlay(photoBadge);

        // Created after the children are found, so the styler sees a fully inflated view.
        contactHelper = new ItemViewStyler(context, this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when clicks are blocked or no listener exists, leaving the long press
        // unconsumed.
        if (!blockClick) {
            return notifyClick(v, true);
        }
        return false;
    }

    public void refreshSkin() {
        // The styler runs first, and its call also creates the cache that isNoSkinMode and
        // isLargeFont read. Outside skin mode the subject size is reset from
        // contact_subject_txtSize. Photo visibility is set next, and nightModeSkin's colours go on
        // last.
        contactHelper.applySkinStyle(getResourceDrawableCache(), isSkinMode());
        if (!isSkinMode()) {
            subjectView.setRawTextSize(0, getResources().getDimension(ResourceIds.DimenRes.contact_subject_txtSize));
        }
        if (isNoSkinMode() && isSkinMode()) {
            setPotoIconVisible(false);
        } else {
            if (isLargeFont() && isSkinMode()) {
                setPotoIconVisible(true);
            } else {
                setPotoIconVisible(true);
            }
        }
        nightModeSkin();
    }

    void updateAvatar(String name, String number, String picid, boolean name_only, boolean clear) {
        // Does nothing while needUpdateAvatar is false. Otherwise it loads into photoBadge using
        // the current skinInfo.
        if (!needUpdateAvatar) {
            return;
        }
        ConvAvatarUtil.loadAvatarViewSimple(skinInfo, context, photoBadge, name, number, picid, name_only, clear);
    }

    public void setBlockClick(boolean blockClick) {
        this.blockClick = blockClick;
    }

    public void setChecked(boolean checked) {

        checkBatch.setChecked(checked);
    }

    public void setLeftCheck(boolean checked) {

        leftCheckBox.setChecked(checked);
    }

    public void setNeedUpdateAvatar(boolean needUpdateAvatar) {
        this.needUpdateAvatar = needUpdateAvatar;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPotoIconVisible(boolean visible) {
        // Both views use GONE, which frees their space, unlike the INVISIBLE used for hidden
        // avatars in bindContact.
        leftIconParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        photoBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setResourcesDrawableCache(RecentCallStyle cache) {
        // Injecting a shared cache before binding stops getResourceDrawableCache from building a
        // new one for each row.
        drawableCache = cache;
    }

    public void setSkinInf(SkinHost skinInfo) {
        // A new host changes isSkinMode at once, but a cache that was already built keeps the host
        // it was created with.
        this.skinInfo = skinInfo;
    }
}

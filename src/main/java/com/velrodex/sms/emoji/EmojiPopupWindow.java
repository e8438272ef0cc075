/*
 * Shows a popup above a touched EmodeImageView and reports the emoji the user picks to a listener.
 * The popup is either a strip of skin-tone variants or a grid for pairing two emoji.
 * showEmojiPopup resets the shared state and reads the item and its children. It then chooses the
 * strip or the grid by whether EmojiCodes contains the emoji's name, and swaps one of two prebuilt
 * content views into a single PopupWindow. In the strip, selectEmojiAtX moves the highlight during
 * a drag and dismissPopup turns selectedIndex into the chosen variant; in the grid, the adapter
 * tracks one pick per side and onClick saves and reports the pair. currentEmoji, skinColorEmojis
 * and currentItemType only hold meaning after showEmojiPopup has run.
 */
package com.velrodex.sms.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.emoji4.EmojiItem;
import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.emoji9.EmojiCodes;
import com.velrodex.sms.gifview.EmodeImageView;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the grid view's select area, base-emoji image and both bottom
 * halves; onClick tells them apart by view id.
 */
public class EmojiPopupWindow implements View.OnClickListener {
    private static final String LOG_TAG = "HcEmojiPopupWindow";
    public static final int MODE_DOUBLE = 1;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SINGLE_LONG = 2;
    /**
     * currentItemType holds one of these values.
     */
    private static final int TYPE_DOUBLE = 1;
    /**
     * Set when EmojiCodes contains the name but isLongPress is false; this type still uses the
     * single strip, not the grid.
     */
    private static final int TYPE_LONG_CLICK = 2;
    /**
     * Used for names EmojiCodes does not contain, and the value resetState restores.
     */
    private static final int TYPE_NORMAL = 0;
    private EmojiAdapter adapter;
    private View anchorView;
    private ImageView arrowDown;
    private LinearLayout bottomLeftLayout;
    private ImageView bottomImage;
    private LinearLayout bottomRightLayout;
    /**
     * Tone views of the strip in variant order, so index i matches skinColorEmojis index i. It is
     * rebuilt empty on every strip show and filled only when the tone row is built, so in the
     * one-image case selectEmojiAtX finds nothing to pick.
     */
    private ArrayList<ImageView> currentShowEmojis;
    private int currentItemType;
    private EmojiItem currentEmoji;
    private RecyclerView emojiRecycler;
    private View doublePopupView;
    private LinearLayout emojiLayout;
    private LinearLayout selectLayout;
    private ImageView selectLeftImage;
    private ImageView selectRightImage;
    private OnEmojiSelectedListener listener;
    private PopupWindow popupWindow;
    private Context context;
    private ImageView normalImage;
    private View singlePopupView;
    /**
     * Children of currentEmoji; dismissPopup treats index 0 as the base variant.
     */
    private ArrayList<EmojiItem> skinColorEmojis;
    /**
     * Index into skinColorEmojis of the highlighted tone; it goes back to 0 in resetState and
     * after a long-click dismiss.
     */
    private int selectedIndex = 0;

    /**
     * emode is the emoji to insert and parent is the item that opened the popup; both are the same
     * object when the base emoji is picked in the grid.
     */
    public interface OnEmojiSelectedListener {
        void onEmojiSelected(EmojiItem emode, EmojiItem parent);
    }

    /**
     * Builds the PopupWindow and inflates both content views right away, so later shows only swap
     * content and refill it.
     */
    public EmojiPopupWindow(Context context) {
        this.context = context;
        initPopupWindow();
    }

    /**
     * enabledDrawable applies in the listed state and defaultDrawable in every other state. The
     * empty state set matches anything, so it must be added last or it would hide the first entry.
     */
    public static Drawable createStateDrawable(Drawable enabledDrawable, Drawable defaultDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        stateListDrawable.addState(new int[0], defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Builds a square view of size by size pixels with the same margin on every side; FIT_CENTER,
     * set last, is the scale type that stays in effect.
     */
    private ImageView createEmojiImageView(int size, int margin) {
        ImageView imageView = new ImageView(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * Outside touches start disabled; showEmojiPopup turns them on when it shows the grid.
     */
    private void initPopupWindow() {
        PopupWindow popupWindow = new PopupWindow(this.context);
        this.popupWindow = popupWindow;
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(false);
        // Dismisses on ACTION_OUTSIDE and consumes that event; every other event returns false and
        // goes on to the content view.
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                EmojiPopupWindow.this.popupWindow.dismiss();
                return true;
            }
        });
        // Both views are built once here and bind their child views to fields, so these fields
        // stay valid for the life of this object.
        this.doublePopupView = createDoublePopupView();
        this.singlePopupView = createSinglePopupView();
    }

    /**
     * The adapter starts with no list and only gets data from updateEmojis; the four click targets
     * all route to this object's onClick.
     */
    private View createDoublePopupView() {
        View popupView = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes2.emoji_double_popupwindow_layout, (ViewGroup) null, false);
        this.emojiRecycler = (RecyclerView) popupView.findViewById(ResourceIds.IdRes.pop_recy);
        this.bottomImage = (ImageView) popupView.findViewById(ResourceIds.IdRes.pop_bottom_iv);
        this.bottomLeftLayout = (LinearLayout) popupView.findViewById(ResourceIds.IdRes.pop_bottom_left_ly);
        this.bottomRightLayout = (LinearLayout) popupView.findViewById(ResourceIds.IdRes.pop_bottom_right_ly);
        this.normalImage = (ImageView) popupView.findViewById(ResourceIds.IdRes.pop_normal_iv);
        this.selectLayout = (LinearLayout) popupView.findViewById(ResourceIds.IdRes.pop_select_ly);
        this.selectLeftImage = (ImageView) popupView.findViewById(ResourceIds.IdRes.pop_select_left_iv);
        this.selectRightImage = (ImageView) popupView.findViewById(ResourceIds.IdRes.pop_select_right_iv);
        // Five columns, which matches the adapter's split at position 4 into a top side and a
        // bottom side.
        this.emojiRecycler.setLayoutManager(new GridLayoutManager(this.context, 5));
        EmojiAdapter emojiAdapter = new EmojiAdapter(this.context, null);
        this.adapter = emojiAdapter;
        this.emojiRecycler.setAdapter(emojiAdapter);
        this.selectLayout.setOnClickListener(this);
        this.normalImage.setOnClickListener(this);
        this.bottomLeftLayout.setOnClickListener(this);
        this.bottomRightLayout.setOnClickListener(this);
        return popupView;
    }

    private View createSinglePopupView() {
        View popupView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIds.LayoutRes2.popu_item, (ViewGroup) null, false);
        this.emojiLayout = (LinearLayout) popupView.findViewById(ResourceIds.IdRes.emoji_populy);
        this.arrowDown = (ImageView) popupView.findViewById(ResourceIds.IdRes.arrow_down);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured here so the view has sizes before its first show; showSinglePopup measures it
        // again after refilling the row.
        popupView.measure(-2, -2);
        return popupView;
    }

    /**
     * Runs at the start of each showEmojiPopup so the previous emoji's picks do not carry over;
     * currentShowEmojis and the adapter's data are left untouched.
     */
    private void resetState() {
        this.selectedIndex = 0;
        this.skinColorEmojis = null;
        this.currentItemType = TYPE_NORMAL;
        this.currentEmoji = null;
    }

    /**
     * Mode 1 gives wideWidth to the left half and narrowWidth to the right; mode 2 swaps them; any
     * other mode gives both halves wideWidth.
     */
    private void setBottomWidths(int wideWidth, int narrowWidth, int mode) {
        ViewGroup.LayoutParams layoutParams = this.bottomLeftLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = this.bottomRightLayout.getLayoutParams();
        if (mode == 1) {
            layoutParams.width = wideWidth;
            layoutParams2.width = narrowWidth;
            return;
        }
        if (mode == 2) {
            layoutParams2.width = wideWidth;
            layoutParams.width = narrowWidth;
            return;
        }
        layoutParams2.width = wideWidth;
        layoutParams.width = wideWidth;
    }

    private void setArrowMargin(int leftMargin) {
        ((ViewGroup.MarginLayoutParams) this.arrowDown.getLayoutParams()).leftMargin = leftMargin;
    }

    /**
     * children needs at least seven entries, since index 6 is read. Index 0 is the base emoji
     * shown alone, index 6 and the last entry are the two partners, and the rest fill the grid.
     */
    private void showDoublePopup(View anchor, EmojiItem emojiItem, boolean isLongPress) {
        int wideWidth;
        int narrowWidth;
        // loaction[0] is the anchor's x and loaction[1] its y; both feed the overflow checks and
        // the popup position below.
        int[] loaction = ((EmodeImageView) anchor).getLoaction();
        List<EmojiItem> children = emojiItem.getChildren();
        AppLog.logDefault(LOG_TAG, "showRecyclerViewEmojiPopup skinEmojis size\uff1a " + children.size());
        // 40, 48, 12 and 6 dp converted to pixels for this display; halfWidth below is two 40dp
        // units plus 12dp, so 92dp.
        int dpToPx = DensityUtil.dpToPx(this.context, 40.0f);
        int dpToPx2 = DensityUtil.dpToPx(this.context, 48.0f);
        int dpToPx3 = DensityUtil.dpToPx(this.context, 12.0f);
        int dpToPx4 = DensityUtil.dpToPx(this.context, 6.0f);
        int screenWidth = AppUtils.getScreenWidth(this.context);
        int halfWidth = (dpToPx * 2) + dpToPx3;
        EmojiItem baseEmoji = children.get(0);
        EmojiItem topPartner = children.get(6);
        EmojiItem bottomPartner = children.get(children.size() - 1);
        // Saved pick keyed by the base emoji's title; a null result selects the default partner
        // images below.
        EmojiLastSelectInfo lastSelectInfo = EmojiCodes.getInstance().getEmojiInfo(baseEmoji.getTitle());
        ArrayList gridEmojis = new ArrayList();
        gridEmojis.addAll(children);
        // Index 6 is removed before index 0 so the first removal does not shift the second. The
        // last removal then drops the old final entry. Example: 13 children give a 10-entry grid,
        // with children 1 to 5 at positions 0 to 4 and children 7 to 11 at positions 5 to 9.
        gridEmojis.remove(6);
        gridEmojis.remove(0);
        gridEmojis.remove(gridEmojis.size() - 1);
        // The adapter gets the grid, both partners and the saved entry, from which it restores
        // topPos and bottomPos.
        this.adapter.updateEmojis(gridEmojis, topPartner, bottomPartner, lastSelectInfo);
        Bitmap baseBitmap = AppUtils.loadBitmap(baseEmoji.getCodePoint());
        this.normalImage.setImageBitmap(baseBitmap);
        if (lastSelectInfo != null) {
            // The saved skin tone and last page are used as grid positions for the top and bottom
            // pick; onClick stores topPos and bottomPos under those two fields.
            setSelectedEmojiImage(true, (EmojiItem) gridEmojis.get(lastSelectInfo.getSkinTone()));
            setSelectedEmojiImage(false, (EmojiItem) gridEmojis.get(lastSelectInfo.getLastPage()));
        } else {
            // With nothing saved, the select images show the two partner emoji themselves.
            loadEmojiImage(topPartner.getCodePoint(), this.selectLeftImage, false);
            loadEmojiImage(bottomPartner.getCodePoint(), this.selectRightImage, false);
        }
        // Widen one bottom half when the popup would run past a screen edge.
        int rightOverflow = (dpToPx * 3) + dpToPx3 - (screenWidth - loaction[0]);
        int mode = 2;
        // Example at 1 px per dp: halfWidth = 92, and with screen 360 and anchor x 300,
        // rightOverflow = 132 - 60 = 72. The left half becomes 164 and the right half 20.
        if (rightOverflow > 0) {
            wideWidth = halfWidth + rightOverflow;
            narrowWidth = halfWidth - rightOverflow;
            mode = 1;
        } else {
            if (rightOverflow >= 0) {
                narrowWidth = 0;
                wideWidth = 0;
                mode = 0;
            } else {
                // Example at 1 px per dp: anchor x 40 gives leftOverflow 52, so mode 2 makes the
                // right half 144 and the left half 40.
                int leftOverflow = halfWidth - loaction[0];
                if (leftOverflow > 0) {
                    wideWidth = halfWidth + leftOverflow;
                    narrowWidth = halfWidth - leftOverflow;
                    mode = 2;
                } else {
                    narrowWidth = 0;
                    wideWidth = 0;
                    mode = 0;
                }
            }
        }
        // Covers both the no-overflow cases and rightOverflow == 0: both halves get the plain half
        // width.
        if (wideWidth == 0) {
            wideWidth = halfWidth;
            narrowWidth = wideWidth;
        }
        setBottomWidths(wideWidth, narrowWidth, mode);
        // The popup's left edge sits halfWidth (92dp) left of the anchor x. Its top sits 80 + 48 +
        // 48 = 176dp above the anchor y, and then 6dp more when it is shown.
        int x2 = loaction[0] - (dpToPx * 2);
        int popupX = x2 - dpToPx3;
        int popupY = loaction[1] - ((dpToPx * 2) + dpToPx2 + (dpToPx3 * 4));
        // Any exception from showAtLocation is printed and swallowed, so the caller gets no error
        // and the popup stays hidden.
        try {
            this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY - dpToPx4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * skinColorEmojis must be non-null. A tone row is built only when isLongPress is set and there
     * is more than one variant; otherwise one image shows the saved pick or the emoji itself.
     */
    private void showSinglePopup(View view, EmojiItem emojiItem, boolean isLongPress) {
        int arrowMargin;
        // A fresh list on each show keeps highlightItem from touching views of an earlier row.
        this.currentShowEmojis = new ArrayList<>();
        int[] loaction = ((EmodeImageView) view).getLoaction();
        int dpToPx = DensityUtil.dpToPx(this.context, 40.0f);
        int dpToPx2 = DensityUtil.dpToPx(this.context, 5.0f);
        this.emojiLayout.removeAllViews();
        int size = this.skinColorEmojis.size();
        // isLongPress only reaches here on the TYPE_NORMAL path, because a contained name with
        // isLongPress goes to the grid instead.
        if (size > 1 && isLongPress) {
            for (int i = 0; i < size; i++) {
                ImageView toneView = createEmojiImageView(dpToPx, dpToPx2);
                loadEmojiImage(this.skinColorEmojis.get(i).getCodePoint(), toneView, true);
                this.currentShowEmojis.add(toneView);
                this.emojiLayout.addView(toneView);
                // dismissPopup marks the chosen variant visible, so the last choice starts
                // highlighted and becomes selectedIndex. If no variant is visible, selectedIndex
                // stays at 0 from resetState.
                if (this.skinColorEmojis.get(i).isVisible()) {
                    this.selectedIndex = i;
                    toneView.setBackgroundColor(Color.BLUE);
                }
                // A 1px divider follows the base variant. It is not added to currentShowEmojis, so
                // indexes there still line up with skinColorEmojis.
                if (i == 0 && size > 1) {
                    ImageView imageView = new ImageView(this.context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, dpToPx2, 0, dpToPx2);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(ResourceIds.DrawableRes2.emoji_line);
                    this.emojiLayout.addView(imageView);
                }
            }
        } else {
            // Prefers the saved pick from findEmojiId and falls back to the emoji's own code point
            // when that gives -1.
            int emojiId = findEmojiId(this.currentEmoji);
            if (emojiId == -1) {
                emojiId = this.currentEmoji.getCodePoint();
            }
            ImageView emojiView = createEmojiImageView(dpToPx, dpToPx2);
            loadEmojiImage(emojiId, emojiView, true);
            this.emojiLayout.addView(emojiView);
        }
        ViewGroup.LayoutParams popupParams = this.singlePopupView.getLayoutParams();
        popupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.singlePopupView.setLayoutParams(popupParams);
        this.singlePopupView.measure(-2, -2);
        // Row width after the new measure; dividing it by 6 gives the slot width used to map the
        // anchor x to a variant.
        int measuredWidth = this.emojiLayout.getMeasuredWidth();
        int slotWidth = measuredWidth / 6;
        AppLog.logDefault(LOG_TAG, "popv_w: " + measuredWidth + " child_w: " + slotWidth + " location[0]: " + loaction[0] + " location[1]: " + loaction[1]);
        // Offset the popup and its arrow so the arrow points at the touched emoji.
        int popupOffsetX = 10;
        if (isLongPress) {
            int anchorX = loaction[0];
            // Slot under the anchor, clamped to the last variant. Example: child width 50 and
            // anchor x 130 give slot 2, popupOffsetX = 100, arrow margin 80, and popup x =
            // 130 - 90 - 5dp.
            int slot = anchorX / slotWidth;
            int lastSlot = size - 1;
            if (slot > lastSlot) {
                slot = lastSlot;
            }
            popupOffsetX = slotWidth * slot;
            // Slot 5 gets the same arrow margin as a middle slot but keeps the full offset without
            // the 10-pixel shift.
            if (slot == 5) {
                arrowMargin = popupOffsetX - 20;
            } else if (slot == 0) {
                if (size == 1) {
                    arrowMargin = 0;
                    popupOffsetX = 10;
                } else {
                    popupOffsetX = anchorX;
                    arrowMargin = anchorX - 10;
                }
            } else {
                arrowMargin = popupOffsetX - 20;
                popupOffsetX -= 10;
            }
        } else {
            // A tap shows one image, so the arrow sits at the left edge and the popup shifts by
            // the default 10 pixels.
            arrowMargin = 0;
        }
        setArrowMargin(arrowMargin);
        try {
            // x is the anchor x minus the offset and 5dp; y is the anchor y minus 40dp and 10dp,
            // which puts the strip above the anchor.
            this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (loaction[0] - popupOffsetX) - dpToPx2, loaction[1] - dpToPx - (dpToPx2 * 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 0 is written for a tone pick and mode 1 for a grid pair. skinTone and lastPage are set
     * only when neither is -1, so a tone pick from dismissPopup stores just the group and code.
     * putEntry keys the entry by groupId, the base emoji's title.
     */
    private void saveLastEmoji(int mode, String groupId, String lastCode, int skinTone, int lastPage) {
        EmojiLastSelectInfo emojiLastSelectInfo = new EmojiLastSelectInfo();
        emojiLastSelectInfo.setMode(mode);
        emojiLastSelectInfo.setGroupId(groupId);
        emojiLastSelectInfo.setLastCode(lastCode);
        if (skinTone != -1 && lastPage != -1) {
            emojiLastSelectInfo.setSkinTone(skinTone);
            emojiLastSelectInfo.setLastPage(lastPage);
        }
        EmojiCodes.getInstance().putEntry(groupId, emojiLastSelectInfo);
    }

    /**
     * index must be a valid index into currentShowEmojis.
     */
    private void highlightItem(int index) {
        // Clears every background first so only one view stays highlighted.
        for (int i = 0; i < this.currentShowEmojis.size(); i++) {
            this.currentShowEmojis.get(i).setBackgroundColor(Color.TRANSPARENT);
        }
        this.currentShowEmojis.get(index).setBackgroundColor(Color.BLUE);
        this.selectedIndex = index;
    }

    /**
     * Returns the code point of the chosen emoji, or -1 in double mode, when there are no
     * variants, or when the chosen item has none. The listener is called only when insert is set.
     */
    public int dismissPopup(boolean insert, boolean isLongClick) {
        EmojiItem emode;
        String emojiAlias;
        AppLog.logDefault(LOG_TAG, "dismissPopu isNeedInsert: " + insert + " isLongClick: " + isLongClick + " mCurrentItemType: " + this.currentItemType + " ");
        int resultCodePoint = -1;
        // In grid mode nothing is reported from here; pairs reach the listener from onClick.
        if (this.currentItemType == TYPE_DOUBLE) {
            AppLog.logDefault(LOG_TAG, "dismissPopu is TYPE_DOUBLE click");
            PopupWindow popupWindow = this.popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else {
            ArrayList<EmojiItem> variants = this.skinColorEmojis;
            if (variants == null) {
                AppLog.logDefault(LOG_TAG, "dismissPopu mSkinColorEmodes is null");
            } else {
                boolean saveAsLast = false;
                // Marks variants before selectedIndex not visible and the selected one visible,
                // and the loop stops at the selected one. The visible flag is what showSinglePopup
                // reads to restore the highlight.
                if (isLongClick) {
                    if (variants.size() > 1) {
                        saveAsLast = true;
                    }
                    emode = null;
                    int i = 0;
                    while (true) {
                        if (i >= this.skinColorEmojis.size()) {
                            break;
                        }
                        if (this.selectedIndex != i) {
                            this.skinColorEmojis.get(i).setVisible(false);
                            i++;
                        } else {
                            emode = this.skinColorEmojis.get(i);
                            emode.setVisible(true);
                            resultCodePoint = emode.getCodePoint();
                            break;
                        }
                    }
                    // Resets so the next long press starts from the base variant unless a visible
                    // flag says otherwise.
                    this.selectedIndex = 0;
                } else {
                    // A tap reports the base variant unless there are several variants and a saved
                    // entry exists. In that case a new item is built from the saved code.
                    EmojiItem baseVariant = variants.get(0);
                    AppLog.logDefault(LOG_TAG, "dismissPopu single click normal emoji: " + baseVariant.getTitle());
                    emode = baseVariant;
                    if (this.skinColorEmojis.size() > 1) {
                        EmojiLastSelectInfo lastSelectInfo = EmojiCodes.getInstance().getEmojiInfo(this.currentEmoji.getTitle());
                        if (lastSelectInfo != null) {
                            String lastCode = lastSelectInfo.getLastCode();
                            // Sticker-mode entries store a code that must first go through
                            // getMappedName to get a name getEmojiId knows.
                            if (lastSelectInfo.isStickerMode()) {
                                emojiAlias = EmojiCodes.getInstance().getMappedName(lastCode);
                            } else {
                                emojiAlias = lastCode;
                            }
                            AppLog.logDefault(LOG_TAG, "getView lastEmojiName: " + lastCode + " emojiNameStr: " + emojiAlias);
                            // An empty or null alias gives -1 without asking EmojiCodes.
                            int codePoint = !TextUtils.isEmpty(emojiAlias) ? EmojiCodes.getInstance().getEmojiId(emojiAlias) : -1;
                            EmojiItem savedEmoji = new EmojiItem();
                            savedEmoji.setCodePoint(codePoint);
                            savedEmoji.setTitle(emojiAlias);
                            emode = savedEmoji;
                        }
                    }
                    resultCodePoint = emode.getCodePoint();
                    AppLog.logDefault(LOG_TAG, "dismissPopu single result emoji name: " + emode.getTitle() + " id: " + resultCodePoint);
                }
                // The saved pick is written before the listener runs, so a listener that reads
                // EmojiCodes already sees the new choice.
                if (this.listener != null && insert) {
                    AppLog.logDefault(LOG_TAG, "dismissPopu insert emoji");
                    if (saveAsLast) {
                        AppLog.logDefault(LOG_TAG, "dismissPopu updata last");
                        saveLastEmoji(0, this.currentEmoji.getTitle(), emode.getTitle(), -1, -1);
                    }
                    this.listener.onEmojiSelected(emode, this.currentEmoji);
                }
                AppLog.logDefault(LOG_TAG, "dismissPopu sfinish");
                PopupWindow popupWindow2 = this.popupWindow;
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                }
            }
        }
        return resultCodePoint;
    }

    /**
     * viaGlide false decodes a bitmap directly; viaGlide true loads the raw resource bytes through
     * Glide at 180 by 180.
     */
    public void loadEmojiImage(int codePoint, ImageView imageView, boolean viaGlide) {
        if (!viaGlide) {
            imageView.setImageBitmap(AppUtils.loadBitmap(codePoint));
            return;
        }
        AppUtils.getCachedFlag(codePoint);
        byte[] rawResourceBytes = AppUtils.getRawResourceBytes(codePoint);
        // Memory caching stays on, disk caching is off and transitions are disabled.
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().fitCenter().skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).dontAnimate();
        // Loading through the application context ties the request to the app's lifecycle rather
        // than to an activity's.
        Glide.with(AppUtils.getAppContext2()).load(rawResourceBytes).override(180, 180).apply(requestOptions).into(imageView);
    }

    /**
     * Resolves the saved last pick for the emoji's title to a code point, with sticker-mode
     * entries going through getMappedName first. It returns -1 for null input or when nothing is
     * saved, and otherwise whatever getEmojiId gives.
     */
    public int findEmojiId(EmojiItem emode) {
        String lastCode;
        int emojiId = -1;
        if (emode == null) {
            return -1;
        }
        EmojiLastSelectInfo lastSelectInfo = EmojiCodes.getInstance().getEmojiInfo(emode.getTitle());
        if (lastSelectInfo != null) {
            if (lastSelectInfo.isStickerMode()) {
                lastCode = EmojiCodes.getInstance().getMappedName(lastSelectInfo.getLastCode());
            } else {
                lastCode = lastSelectInfo.getLastCode();
            }
            emojiId = EmojiCodes.getInstance().getEmojiId(lastCode);
        }
        return emojiId;
    }

    public boolean isDoublePopupShowing() {
        return this.currentItemType == TYPE_DOUBLE && isPopupShowing();
    }

    public boolean isPopupShowing() {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * The single strip covers both TYPE_NORMAL and TYPE_LONG_CLICK.
     */
    public boolean isSinglePopupShowing() {
        int itemType = this.currentItemType;
        return (itemType == TYPE_LONG_CLICK || itemType == TYPE_NORMAL) && isPopupShowing();
    }

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener onEmojiSelectedListener) {
        this.listener = onEmojiSelectedListener;
    }

    @Override
    public void onClick(View view) {
        String pairName;
        int viewId = view.getId();
        // Needs a pick on both sides. Example: topPos 2 and bottomPos 7 join the titles of grid
        // items 2 and 7, and the entry stores skinTone 2 and lastPage 7, which showDoublePopup
        // later reads back. The popup stays open after reporting.
        if (viewId == ResourceIds.IdRes.pop_select_ly) {
            int topPos = this.adapter.getTopPos();
            int bottomPos = this.adapter.getBottomPos();
            if (topPos < 0 || bottomPos < 0) {
                return;
            }
            pairName = this.adapter.getPairName(topPos, bottomPos);
            String title = this.currentEmoji.getTitle();
            AppLog.logDefault(LOG_TAG, "save emoji to local last emoji type: double key: " + title + " emojiName: " + pairName + " topPos: " + topPos + " botPos: " + bottomPos);
            saveLastEmoji(1, title, pairName, topPos, bottomPos);
            String emojiAlias = EmojiCodes.getInstance().getMappedName(pairName);
            if (this.listener != null) {
                int emojiId = EmojiCodes.getInstance().getEmojiId(emojiAlias);
                EmojiItem emojiItem = new EmojiItem();
                emojiItem.setCodePoint(emojiId);
                emojiItem.setTitle(emojiAlias);
                this.listener.onEmojiSelected(emojiItem, this.currentEmoji);
                return;
            }
            return;
        }
        // Removing the saved entry makes the base emoji the default again, and the listener gets
        // currentEmoji as both arguments.
        if (viewId == ResourceIds.IdRes.pop_normal_iv) {
            EmojiCodes.getInstance().removeEntry(this.currentEmoji.getTitle());
            OnEmojiSelectedListener onEmojiSelectedListener = this.listener;
            if (onEmojiSelectedListener != null) {
                onEmojiSelectedListener.onEmojiSelected(this.currentEmoji, this.currentEmoji);
            }
        } else if (viewId == ResourceIds.IdRes.pop_bottom_left_ly || viewId == ResourceIds.IdRes.pop_bottom_right_ly) {
            // The bottom halves exist only in the grid view, which is shown with TYPE_DOUBLE, so
            // this call just closes the popup.
            dismissPopup(false, true);
        }
    }

    /**
     * A top pick goes to the left select image and a bottom pick to the right, both decoded
     * directly rather than through Glide.
     */
    public void setSelectedEmojiImage(boolean isTop, EmojiItem emojiItem) {
        ImageView imageView;
        if (isTop) {
            imageView = this.selectLeftImage;
        } else {
            imageView = this.selectRightImage;
        }
        loadEmojiImage(emojiItem.getCodePoint(), imageView, false);
    }

    public void setPopupFocusable(boolean focusable) {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            popupWindow.setFocusable(focusable);
        }
    }

    /**
     * Ignored for a null view. The view must be an EmodeImageView. isLongPress chooses the grid for
     * names EmojiCodes contains, and the tone row otherwise.
     */
    public void showEmojiPopup(View view, boolean isLongPress) {
        if (view == null) {
            return;
        }
        if (this.popupWindow == null) {
            initPopupWindow();
        }
        // Runs before the new item is read, so an early return below still leaves no stale picks
        // behind.
        resetState();
        EmojiItem emode = ((EmodeImageView) view).getEmode();
        this.currentEmoji = emode;
        if (emode == null) {
            AppLog.logDefault(LOG_TAG, "showEmojiPop emode is null!");
            return;
        }
        this.skinColorEmojis = emode.getChildren();
        Integer codePoint = this.currentEmoji.getCodePoint();
        String emojiName = AppUtils.idToNameMap.get(codePoint);
        boolean containsName = EmojiCodes.getInstance().containsName(emojiName);
        AppLog.logDefault(LOG_TAG, "showEmojiPop emojiId: " + codePoint + "  emojiName: " + emojiName + " isSingle = " + containsName);
        // A name EmojiCodes contains gives the double grid when isLongPress is set and type 2
        // otherwise; any other name gives type 0.
        if (containsName) {
            if (isLongPress) {
                // The item's selected flag is cleared for the grid and set for both strip types.
                this.currentEmoji.setSelected(false);
                this.currentItemType = TYPE_DOUBLE;
                this.popupWindow.setOutsideTouchable(true);
                this.popupWindow.setContentView(this.doublePopupView);
                showDoublePopup(view, this.currentEmoji, isLongPress);
                return;
            }
            this.currentEmoji.setSelected(true);
            this.currentItemType = TYPE_LONG_CLICK;
            this.popupWindow.setContentView(this.singlePopupView);
            showSinglePopup(view, this.currentEmoji, isLongPress);
            return;
        }
        this.currentEmoji.setSelected(true);
        this.currentItemType = TYPE_NORMAL;
        this.popupWindow.setContentView(this.singlePopupView);
        showSinglePopup(view, this.currentEmoji, isLongPress);
    }

    /**
     * screenX is in screen coordinates. It is ignored in double mode and needs at least two views
     * in the row.
     */
    public void selectEmojiAtX(float screenX) {
        if (this.currentItemType == TYPE_DOUBLE) {
            return;
        }
        ArrayList<ImageView> showEmojis = this.currentShowEmojis;
        AppLog.logDefault("scroll", "mCurrentShowEmojis size\uff1a" + (showEmojis != null ? showEmojis.size() : 0));
        if (showEmojis != null && showEmojis.size() > 1) {
            for (int i = 0; i < this.currentShowEmojis.size(); i++) {
                int[] location = new int[2];
                ImageView imageView = this.currentShowEmojis.get(i);
                imageView.getLocationOnScreen(location);
                int left = location[0];
                // The hit test includes both edges and the first matching view wins; an x outside
                // every view keeps the current selection.
                if (left <= screenX && screenX <= left + imageView.getWidth()) {
                    highlightItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Positions 0 to 4 show a grid emoji on the left with topEmoji on the right. Positions 5 and
     * up show bottomEmoji on the left with the grid emoji on the right. topPos and bottomPos hold
     * the pick on each side, and -1 means none.
     */
    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
        private Context context;
        private List<EmojiItem> emojis;
        private LayoutInflater inflater;
        private EmojiItem topEmoji;
        private EmojiItem bottomEmoji;
        private int topPos = -1;
        private int bottomPos = -1;

        public EmojiAdapter(Context context, List<EmojiItem> emojis) {
            this.context = context;
            this.emojis = emojis;
            this.inflater = LayoutInflater.from(context);
        }

        public int getBottomPos() {
            return this.bottomPos;
        }

        /**
         * Concatenates the two titles in top-then-bottom order; it returns an empty string when
         * the list is null or empty.
         */
        public String getPairName(int topPos, int bottomPos) {
            List<EmojiItem> list = this.emojis;
            if (list != null && list.size() != 0) {
                return this.emojis.get(topPos).getTitle() + this.emojis.get(bottomPos).getTitle();
            }
            return "";
        }

        public int getTopPos() {
            return this.topPos;
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder emojiViewHolder, int position) {
            boolean selected;
            EmojiItem emojiItem = this.emojis.get(position);
            // Positions above 4 form the bottom side, which matches the five-column grid's second
            // row onward.
            if (position > 4) {
                EmojiPopupWindow.this.loadEmojiImage(emojiItem.getCodePoint(), emojiViewHolder.rightImage, true);
                EmojiPopupWindow.this.loadEmojiImage(this.bottomEmoji.getCodePoint(), emojiViewHolder.leftImage, true);
            } else {
                EmojiPopupWindow.this.loadEmojiImage(emojiItem.getCodePoint(), emojiViewHolder.leftImage, true);
                EmojiPopupWindow.this.loadEmojiImage(this.topEmoji.getCodePoint(), emojiViewHolder.rightImage, true);
            }
            LinearLayout linearLayout = emojiViewHolder.container;
            // Both chosen positions show as selected, one on each side.
            if (position != this.bottomPos && position != this.topPos) {
                selected = false;
            } else {
                selected = true;
            }
            linearLayout.setSelected(selected);
            // The position is kept in the tag so the shared click logic reads the position this
            // view was last bound to.
            emojiViewHolder.container.setTag(Integer.valueOf(position));
            emojiViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isTop;
                    Integer clickedPos = (Integer) view.getTag();
                    // A click replaces the pick on its own side only, updates the matching select
                    // image, and then rebinds all rows to move the selected state.
                    if (clickedPos.intValue() > 4) {
                        EmojiAdapter.this.bottomPos = clickedPos.intValue();
                        isTop = false;
                    } else {
                        EmojiAdapter.this.topPos = clickedPos.intValue();
                        isTop = true;
                    }
                    EmojiAdapter.this.getEmojiPopupWindow().setSelectedEmojiImage(isTop, EmojiAdapter.this.emojis.get(clickedPos.intValue()));
                    EmojiAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new EmojiViewHolder(this.inflater.inflate(ResourceIds.LayoutRes2.popup_recycler_item, viewGroup, false));
        }

        /**
         * Copies into the adapter's own list, which is created on first use because the
         * constructor gets null. topPos and bottomPos come from the saved skinTone and lastPage,
         * or -1 when nothing is saved.
         */
        public void updateEmojis(List<EmojiItem> emojis, EmojiItem topEmoji, EmojiItem bottomEmoji, EmojiLastSelectInfo lastSelectInfo) {
            if (this.emojis == null) {
                this.emojis = new ArrayList();
            }
            this.emojis.clear();
            this.emojis.addAll(emojis);
            this.topEmoji = topEmoji;
            this.bottomEmoji = bottomEmoji;
            this.topPos = lastSelectInfo == null ? -1 : lastSelectInfo.getSkinTone();
            this.bottomPos = lastSelectInfo != null ? lastSelectInfo.getLastPage() : -1;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            List<EmojiItem> list = this.emojis;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout container;
            private ImageView leftImage;
            private ImageView rightImage;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                this.leftImage = (ImageView) itemView.findViewById(ResourceIds.IdRes.pop_item_left_iv);
                this.rightImage = (ImageView) itemView.findViewById(ResourceIds.IdRes.pop_item_right_iv);
                this.container = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.pop_item_ly);
            }
        }

        /**
         * Lets the row click listener reach the outer popup to update the select images.
         */
        final EmojiPopupWindow getEmojiPopupWindow() {
            return EmojiPopupWindow.this;
        }
    }
}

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
 * One PopupWindow whose content is swapped on each show. It shows either the single strip (one
 * emoji or a row of tone variants) or the double grid for choosing a pair. Picks are reported
 * through OnEmojiSelectedListener.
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
    private static final int TYPE_LONG_CLICK = 2;
    private static final int TYPE_NORMAL = 0;
    private EmojiAdapter adapter;
    private View anchorView;
    private ImageView arrowDown;
    private LinearLayout bottomLeftLayout;
    private ImageView bottomImage;
    private LinearLayout bottomRightLayout;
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
    private ArrayList<EmojiItem> skinColorEmojis;
    /**
     * Index into skinColorEmojis and currentShowEmojis. It is reset to 0 by resetState and after a
     * long-click dismiss.
     */
    private int selectedIndex = 0;

    public interface OnEmojiSelectedListener {
        /**
         * parent is the emoji the popup was opened for. emode may be a newly built item rather
         * than one of parent's children.
         */
        void onEmojiSelected(EmojiItem emode, EmojiItem parent);
    }

    public EmojiPopupWindow(Context context) {
        this.context = context;
        initPopupWindow();
    }

    /**
     * The first drawable applies in the listed state and the second in every other state. The
     * empty state set matches anything, so it must be added last or it would hide the first entry.
     */
    public static Drawable createStateDrawable(Drawable drawable, Drawable drawable2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable);
        stateListDrawable.addState(new int[0], drawable2);
        return stateListDrawable;
    }

    private ImageView createEmojiImageView(int i, int i2) {
        ImageView imageView = new ImageView(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i, i);
        layoutParams.setMargins(i2, i2, i2, i2);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * Builds the window and both content views once; later shows only swap the content view. The
     * interceptor consumes and dismisses on one action code and passes every other touch through.
     */
    private void initPopupWindow() {
        PopupWindow popupWindow = new PopupWindow(this.context);
        this.popupWindow = popupWindow;
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(false);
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
        // Creating these views also fills the view fields used by the show methods.
        this.doublePopupView = createDoublePopupView();
        this.singlePopupView = createSinglePopupView();
    }

    private View createDoublePopupView() {
        View inflate = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes2.emoji_double_popupwindow_layout, (ViewGroup) null, false);
        this.emojiRecycler = (RecyclerView) inflate.findViewById(ResourceIds.IdRes.pop_recy);
        this.bottomImage = (ImageView) inflate.findViewById(ResourceIds.IdRes.pop_bottom_iv);
        this.bottomLeftLayout = (LinearLayout) inflate.findViewById(ResourceIds.IdRes.pop_bottom_left_ly);
        this.bottomRightLayout = (LinearLayout) inflate.findViewById(ResourceIds.IdRes.pop_bottom_right_ly);
        this.normalImage = (ImageView) inflate.findViewById(ResourceIds.IdRes.pop_normal_iv);
        this.selectLayout = (LinearLayout) inflate.findViewById(ResourceIds.IdRes.pop_select_ly);
        this.selectLeftImage = (ImageView) inflate.findViewById(ResourceIds.IdRes.pop_select_left_iv);
        this.selectRightImage = (ImageView) inflate.findViewById(ResourceIds.IdRes.pop_select_right_iv);
        // With 5 columns, adapter positions 0-4 form the first row. The adapter treats those as
        // top choices and all later positions as bottom choices.
        this.emojiRecycler.setLayoutManager(new GridLayoutManager(this.context, 5));
        EmojiAdapter emojiAdapter = new EmojiAdapter(this.context, null);
        this.adapter = emojiAdapter;
        this.emojiRecycler.setAdapter(emojiAdapter);
        this.selectLayout.setOnClickListener(this);
        this.normalImage.setOnClickListener(this);
        this.bottomLeftLayout.setOnClickListener(this);
        this.bottomRightLayout.setOnClickListener(this);
        return inflate;
    }

    private View createSinglePopupView() {
        View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIds.LayoutRes2.popu_item, (ViewGroup) null, false);
        this.emojiLayout = (LinearLayout) inflate.findViewById(ResourceIds.IdRes.emoji_populy);
        this.arrowDown = (ImageView) inflate.findViewById(ResourceIds.IdRes.arrow_down);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate.measure(-2, -2);
        return inflate;
    }

    /**
     * Clears per-show state. It runs before the emoji is read, so a null emoji leaves currentEmoji
     * null.
     */
    private void resetState() {
        this.selectedIndex = 0;
        this.skinColorEmojis = null;
        this.currentItemType = TYPE_NORMAL;
        this.currentEmoji = null;
    }

    /**
     * Mode 1 gives i to the left half and i2 to the right; mode 2 swaps them; any other mode gives
     * both halves i.
     */
    private void setBottomWidths(int i, int i2, int i3) {
        ViewGroup.LayoutParams layoutParams = this.bottomLeftLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = this.bottomRightLayout.getLayoutParams();
        if (i3 == 1) {
            layoutParams.width = i;
            layoutParams2.width = i2;
            return;
        }
        if (i3 == 2) {
            layoutParams2.width = i;
            layoutParams.width = i2;
            return;
        }
        layoutParams2.width = i;
        layoutParams.width = i;
    }

    private void setArrowMargin(int i) {
        ((ViewGroup.MarginLayoutParams) this.arrowDown.getLayoutParams()).leftMargin = i;
    }

    /**
     * children needs at least 7 entries because index 6 is read. Child 0 is the base emoji and the
     * key for the saved pick. Child 6 and the last child are the fixed partners shown in the grid.
     */
    private void showDoublePopup(View anchor, EmojiItem emojiItem, boolean z) {
        int x;
        int y;
        int[] loaction = ((EmodeImageView) anchor).getLoaction();
        List<EmojiItem> children = emojiItem.getChildren();
        AppLog.logDefault(LOG_TAG, "showRecyclerViewEmojiPopup skinEmojis size\uff1a " + children.size());
        int dpToPx = DensityUtil.dpToPx(this.context, 40.0f);
        int dpToPx2 = DensityUtil.dpToPx(this.context, 48.0f);
        int dpToPx3 = DensityUtil.dpToPx(this.context, 12.0f);
        int dpToPx4 = DensityUtil.dpToPx(this.context, 6.0f);
        int screenWidth = AppUtils.getScreenWidth(this.context);
        int i = (dpToPx * 2) + dpToPx3;
        EmojiItem emojiItem2 = children.get(0);
        EmojiItem emojiItem3 = children.get(6);
        EmojiItem emojiItem4 = children.get(children.size() - 1);
        EmojiLastSelectInfo findEmojiDrawable = EmojiCodes.getInstance().getEmojiInfo(emojiItem2.getTitle());
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(children);
        // Index 6 is removed before index 0 so that it still points at the original seventh child.
        // The grid then holds children 1-5 as positions 0-4 and children 7 to size-2 as positions
        // 5 onward.
        arrayList.remove(6);
        arrayList.remove(0);
        arrayList.remove(arrayList.size() - 1);
        this.adapter.updateEmojis(arrayList, emojiItem3, emojiItem4, findEmojiDrawable);
        Bitmap loadBitmap = AppUtils.loadBitmap(emojiItem2.getCodePoint());
        this.normalImage.setImageBitmap(loadBitmap);
        if (findEmojiDrawable != null) {
            // The saved tone and page are positions in this trimmed list, the same positions the
            // adapter uses for topPos and bottomPos.
            setSelectedEmojiImage(true, (EmojiItem) arrayList.get(findEmojiDrawable.getSkinTone()));
            setSelectedEmojiImage(false, (EmojiItem) arrayList.get(findEmojiDrawable.getLastPage()));
        } else {
            // With no saved pick, the previews show the fixed top and bottom partners.
            loadEmojiImage(emojiItem3.getCodePoint(), this.selectLeftImage, false);
            loadEmojiImage(emojiItem4.getCodePoint(), this.selectRightImage, false);
        }
        // Widen one bottom half when the popup would run past a screen edge.
        int i2 = (dpToPx * 3) + dpToPx3 - (screenWidth - loaction[0]);
        int i3 = 2;
        // Example at 1 px per dp: half width i = 92, and with screen 360 and anchor x 300, i2 =
        // 132 - 60 = 72. The left half becomes 164 and the right half 20.
        if (i2 > 0) {
            x = i + i2;
            y = i - i2;
            i3 = 1;
        } else {
            if (i2 >= 0) {
                y = 0;
                x = 0;
                i3 = 0;
            } else {
                int i4 = i - loaction[0];
                if (i4 > 0) {
                    x = i + i4;
                    y = i - i4;
                    i3 = 2;
                } else {
                    y = 0;
                    x = 0;
                    i3 = 0;
                }
            }
        }
        // Covers both the no-overflow cases and i2 == 0: both halves get the plain half width.
        if (x == 0) {
            x = i;
            y = x;
        }
        setBottomWidths(x, y, i3);
        // At 1 px per dp the popup opens 92 px left of the anchor and 182 px above it (80 + 48 +
        // 48 + 6).
        int x2 = loaction[0] - (dpToPx * 2);
        int i5 = x2 - dpToPx3;
        int i6 = loaction[1] - ((dpToPx * 2) + dpToPx2 + (dpToPx3 * 4));
        // If the window cannot be shown, the failure is only printed; the state set above stays in
        // place.
        try {
            this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, i5, i6 - dpToPx4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * skinColorEmojis must be non-null. A tone row is built only when z is set and there is more
     * than one variant; otherwise one image shows the saved pick or the emoji itself.
     */
    private void showSinglePopup(View view, EmojiItem emojiItem, boolean z) {
        int i;
        this.currentShowEmojis = new ArrayList<>();
        int[] loaction = ((EmodeImageView) view).getLoaction();
        int dpToPx = DensityUtil.dpToPx(this.context, 40.0f);
        int dpToPx2 = DensityUtil.dpToPx(this.context, 5.0f);
        this.emojiLayout.removeAllViews();
        int size = this.skinColorEmojis.size();
        if (size > 1 && z) {
            for (int i2 = 0; i2 < size; i2++) {
                // currentShowEmojis receives only tone views and never the separator, so its
                // indexes match skinColorEmojis for highlightItem and selectedIndex.
                ImageView createEmojiImageView = createEmojiImageView(dpToPx, dpToPx2);
                loadEmojiImage(this.skinColorEmojis.get(i2).getCodePoint(), createEmojiImageView, true);
                this.currentShowEmojis.add(createEmojiImageView);
                this.emojiLayout.addView(createEmojiImageView);
                // The variant flagged visible starts highlighted; if several are flagged, the last
                // one wins.
                if (this.skinColorEmojis.get(i2).isVisible()) {
                    this.selectedIndex = i2;
                    createEmojiImageView.setBackgroundColor(Color.BLUE);
                }
                // A single separator goes after the first variant, splitting the base emoji from
                // its tones.
                if (i2 == 0 && size > 1) {
                    ImageView imageView = new ImageView(this.context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, dpToPx2, 0, dpToPx2);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(ResourceIds.DrawableRes2.emoji_line);
                    this.emojiLayout.addView(imageView);
                }
            }
        } else {
            // This branch leaves currentShowEmojis empty, so selectEmojiAtX has nothing to
            // highlight.
            int findEmojiId = findEmojiId(this.currentEmoji);
            if (findEmojiId == -1) {
                findEmojiId = this.currentEmoji.getCodePoint();
            }
            ImageView createEmojiImageView2 = createEmojiImageView(dpToPx, dpToPx2);
            loadEmojiImage(findEmojiId, createEmojiImageView2, true);
            this.emojiLayout.addView(createEmojiImageView2);
        }
        ViewGroup.LayoutParams layoutParams2 = this.singlePopupView.getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.singlePopupView.setLayoutParams(layoutParams2);
        this.singlePopupView.measure(-2, -2);
        int measuredWidth = this.emojiLayout.getMeasuredWidth();
        // The strip width is treated as six equal slots.
        int i3 = measuredWidth / 6;
        AppLog.logDefault(LOG_TAG, "popv_w: " + measuredWidth + " child_w: " + i3 + " location[0]: " + loaction[0] + " location[1]: " + loaction[1]);
        // Offset the popup and its arrow so the arrow points at the touched emoji.
        int i4 = 10;
        if (z) {
            int i5 = loaction[0];
            // Slot under the anchor, clamped to the last variant. Example: child width 50 and
            // anchor x 130 give slot 2, i4 = 100, arrow margin 80, and popup x = 130 - 90 - 5dp.
            int i6 = i5 / i3;
            int i7 = size - 1;
            if (i6 > i7) {
                i6 = i7;
            }
            i4 = i3 * i6;
            if (i6 == 5) {
                i = i4 - 20;
            } else if (i6 == 0) {
                if (size == 1) {
                    i = 0;
                    i4 = 10;
                } else {
                    i4 = i5;
                    i = i5 - 10;
                }
            } else {
                i = i4 - 20;
                i4 -= 10;
            }
        } else {
            i = 0;
        }
        setArrowMargin(i);
        try {
            this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (loaction[0] - i4) - dpToPx2, loaction[1] - dpToPx - (dpToPx2 * 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tone and page are stored only when both are set; -1 for either stores just mode, group
     * and code. The entry is kept under the group title.
     */
    private void saveLastEmoji(int i, String str, String str2, int i2, int i3) {
        EmojiLastSelectInfo emojiLastSelectInfo = new EmojiLastSelectInfo();
        emojiLastSelectInfo.setMode(i);
        emojiLastSelectInfo.setGroupId(str);
        emojiLastSelectInfo.setLastCode(str2);
        if (i2 != -1 && i3 != -1) {
            emojiLastSelectInfo.setSkinTone(i2);
            emojiLastSelectInfo.setLastPage(i3);
        }
        EmojiCodes.getInstance().putEntry(str, emojiLastSelectInfo);
    }

    /**
     * i must be a valid index into currentShowEmojis.
     */
    private void highlightItem(int i) {
        for (int i2 = 0; i2 < this.currentShowEmojis.size(); i2++) {
            this.currentShowEmojis.get(i2).setBackgroundColor(Color.TRANSPARENT);
        }
        this.currentShowEmojis.get(i).setBackgroundColor(Color.BLUE);
        this.selectedIndex = i;
    }

    /**
     * Returns the code point of the chosen emoji, or -1 in double mode, when there are no
     * variants, or when the chosen item has none. The listener is called only when z is set.
     */
    public int dismissPopup(boolean z, boolean z2) {
        EmojiItem emode;
        String emojiAlias;
        AppLog.logDefault(LOG_TAG, "dismissPopu isNeedInsert: " + z + " isLongClick: " + z2 + " mCurrentItemType: " + this.currentItemType + " ");
        int i2 = -1;
        // Double mode only closes the window; picks there are delivered from onClick.
        if (this.currentItemType == TYPE_DOUBLE) {
            AppLog.logDefault(LOG_TAG, "dismissPopu is TYPE_DOUBLE click");
            PopupWindow popupWindow = this.popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else {
            ArrayList<EmojiItem> arrayList = this.skinColorEmojis;
            // With no variants the window is left open and -1 is returned.
            if (arrayList == null) {
                AppLog.logDefault(LOG_TAG, "dismissPopu mSkinColorEmodes is null");
            } else {
                boolean z3 = false;
                // Long press: the highlighted variant becomes the visible one. The pick is saved
                // as the last choice only when more than one variant exists.
                if (z2) {
                    if (arrayList.size() > 1) {
                        z3 = true;
                    }
                    emode = null;
                    int i3 = 0;
                    while (true) {
                        if (i3 >= this.skinColorEmojis.size()) {
                            break;
                        }
                        if (this.selectedIndex != i3) {
                            this.skinColorEmojis.get(i3).setVisible(false);
                            i3++;
                        } else {
                            emode = this.skinColorEmojis.get(i3);
                            emode.setVisible(true);
                            i2 = emode.getCodePoint();
                            break;
                        }
                    }
                    this.selectedIndex = 0;
                } else {
                    // Plain tap: the base variant, unless a saved pick exists for an emoji with
                    // several variants.
                    EmojiItem emojiItem = arrayList.get(0);
                    AppLog.logDefault(LOG_TAG, "dismissPopu single click normal emoji: " + emojiItem.getTitle());
                    emode = emojiItem;
                    if (this.skinColorEmojis.size() > 1) {
                        EmojiLastSelectInfo findEmojiDrawable = EmojiCodes.getInstance().getEmojiInfo(this.currentEmoji.getTitle());
                        if (findEmojiDrawable != null) {
                            String lastCode = findEmojiDrawable.getLastCode();
                            if (findEmojiDrawable.isStickerMode()) {
                                emojiAlias = EmojiCodes.getInstance().getMappedName(lastCode);
                            } else {
                                emojiAlias = lastCode;
                            }
                            AppLog.logDefault(LOG_TAG, "getView lastEmojiName: " + lastCode + " emojiNameStr: " + emojiAlias);
                            // An empty saved name gives code point -1 on the rebuilt item.
                            int codePoint = !TextUtils.isEmpty(emojiAlias) ? EmojiCodes.getInstance().getEmojiId(emojiAlias) : -1;
                            EmojiItem emojiItem2 = new EmojiItem();
                            emojiItem2.setCodePoint(codePoint);
                            emojiItem2.setTitle(emojiAlias);
                            emode = emojiItem2;
                        }
                    }
                    i2 = emode.getCodePoint();
                    AppLog.logDefault(LOG_TAG, "dismissPopu single result emoji name: " + emode.getTitle() + " id: " + i2);
                }
                // The window is dismissed below even when nothing is inserted.
                if (this.listener != null && z) {
                    AppLog.logDefault(LOG_TAG, "dismissPopu insert emoji");
                    if (z3) {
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
        return i2;
    }

    /**
     * z false decodes a bitmap directly; z true loads the raw resource bytes through Glide at 180
     * by 180.
     */
    public void loadEmojiImage(int i, ImageView imageView, boolean z) {
        if (!z) {
            imageView.setImageBitmap(AppUtils.loadBitmap(i));
            return;
        }
        AppUtils.getCachedFlag(i);
        byte[] rawResourceBytes = AppUtils.getRawResourceBytes(i);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().fitCenter().skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).dontAnimate();
        Glide.with(AppUtils.getAppContext2()).load(rawResourceBytes).override(180, 180).apply(requestOptions).into(imageView);
    }

    /**
     * Returns -1 for a null emoji or when no pick is saved. In sticker mode the saved code is
     * first mapped to its alias.
     */
    public int findEmojiId(EmojiItem emode) {
        String lastCode;
        int lookupIdByName = -1;
        if (emode == null) {
            return -1;
        }
        EmojiLastSelectInfo findEmojiDrawable = EmojiCodes.getInstance().getEmojiInfo(emode.getTitle());
        if (findEmojiDrawable != null) {
            if (findEmojiDrawable.isStickerMode()) {
                lastCode = EmojiCodes.getInstance().getMappedName(findEmojiDrawable.getLastCode());
            } else {
                lastCode = findEmojiDrawable.getLastCode();
            }
            lookupIdByName = EmojiCodes.getInstance().getEmojiId(lastCode);
        }
        return lookupIdByName;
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
        int ids2 = view.getId();
        // Stores the current top/bottom pair under the group title with mode 1 and sends the
        // pair's alias. The window stays open.
        if (ids2 == ResourceIds.IdRes.pop_select_ly) {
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
                int lookupIdByName = EmojiCodes.getInstance().getEmojiId(emojiAlias);
                EmojiItem emojiItem = new EmojiItem();
                emojiItem.setCodePoint(lookupIdByName);
                emojiItem.setTitle(emojiAlias);
                this.listener.onEmojiSelected(emojiItem, this.currentEmoji);
                return;
            }
            return;
        }
        // Clears the saved pick and inserts the base emoji, passed as both pick and parent.
        if (ids2 == ResourceIds.IdRes.pop_normal_iv) {
            EmojiCodes.getInstance().removeEntry(this.currentEmoji.getTitle());
            OnEmojiSelectedListener onEmojiSelectedListener = this.listener;
            if (onEmojiSelectedListener != null) {
                onEmojiSelectedListener.onEmojiSelected(this.currentEmoji, this.currentEmoji);
            }
        } else if (ids2 == ResourceIds.IdRes.pop_bottom_left_ly || ids2 == ResourceIds.IdRes.pop_bottom_right_ly) {
            // In double mode this only dismisses the window.
            dismissPopup(false, true);
        }
    }

    public void setSelectedEmojiImage(boolean z, EmojiItem emojiItem) {
        ImageView imageView;
        if (z) {
            imageView = this.selectLeftImage;
        } else {
            imageView = this.selectRightImage;
        }
        loadEmojiImage(emojiItem.getCodePoint(), imageView, false);
    }

    public void setPopupFocusable(boolean z) {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            popupWindow.setFocusable(z);
        }
    }

    /**
     * Ignored for a null view. The view must be an EmodeImageView. z chooses the grid for names
     * EmojiCodes contains, and the tone row otherwise.
     */
    public void showEmojiPopup(View view, boolean z) {
        if (view == null) {
            return;
        }
        if (this.popupWindow == null) {
            initPopupWindow();
        }
        resetState();
        EmojiItem emode = ((EmodeImageView) view).getEmode();
        this.currentEmoji = emode;
        if (emode == null) {
            AppLog.logDefault(LOG_TAG, "showEmojiPop emode is null!");
            return;
        }
        this.skinColorEmojis = emode.getChildren();
        Integer codePoint = this.currentEmoji.getCodePoint();
        String str = AppUtils.idToNameMap.get(codePoint);
        boolean containsName = EmojiCodes.getInstance().containsName(str);
        AppLog.logDefault(LOG_TAG, "showEmojiPop emojiId: " + codePoint + "  emojiName: " + str + " isSingle = " + containsName);
        // A name EmojiCodes contains gives the double grid when z is set and type 2 otherwise; any
        // other name gives type 0.
        if (containsName) {
            if (z) {
                this.currentEmoji.setSelected(false);
                this.currentItemType = TYPE_DOUBLE;
                // Only the double grid turns on outside touches.
                this.popupWindow.setOutsideTouchable(true);
                this.popupWindow.setContentView(this.doublePopupView);
                showDoublePopup(view, this.currentEmoji, z);
                return;
            }
            this.currentEmoji.setSelected(true);
            this.currentItemType = TYPE_LONG_CLICK;
            this.popupWindow.setContentView(this.singlePopupView);
            showSinglePopup(view, this.currentEmoji, z);
            return;
        }
        this.currentEmoji.setSelected(true);
        this.currentItemType = TYPE_NORMAL;
        this.popupWindow.setContentView(this.singlePopupView);
        showSinglePopup(view, this.currentEmoji, z);
    }

    /**
     * f is a screen x. It is ignored in double mode and needs at least two views in the row.
     */
    public void selectEmojiAtX(float f) {
        if (this.currentItemType == TYPE_DOUBLE) {
            return;
        }
        ArrayList<ImageView> arrayList = this.currentShowEmojis;
        AppLog.logDefault("scroll", "mCurrentShowEmojis size\uff1a" + (arrayList != null ? arrayList.size() : 0));
        if (arrayList != null && arrayList.size() > 1) {
            for (int i = 0; i < this.currentShowEmojis.size(); i++) {
                int[] iArr = new int[2];
                ImageView imageView = this.currentShowEmojis.get(i);
                imageView.getLocationOnScreen(iArr);
                int i2 = iArr[0];
                // Both ends are inclusive, so x on a shared edge selects the left view.
                if (i2 <= f && f <= i2 + imageView.getWidth()) {
                    highlightItem(i);
                    return;
                }
            }
        }
    }

    /**
     * topPos and bottomPos are list positions, or -1 when none is chosen.
     */
    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
        private Context context;
        private List<EmojiItem> emojis;
        private LayoutInflater inflater;
        private EmojiItem topEmoji;
        private EmojiItem bottomEmoji;
        private int topPos = -1;
        private int bottomPos = -1;

        public EmojiAdapter(Context context, List<EmojiItem> arrayList) {
            this.context = context;
            this.emojis = arrayList;
            this.inflater = LayoutInflater.from(context);
        }

        public int getBottomPos() {
            return this.bottomPos;
        }

        /**
         * Returns "" for an empty list. Otherwise it joins the top title followed by the bottom
         * title.
         */
        public String getPairName(int i, int i2) {
            List<EmojiItem> list = this.emojis;
            if (list != null && list.size() != 0) {
                return this.emojis.get(i).getTitle() + this.emojis.get(i2).getTitle();
            }
            return "";
        }

        public int getTopPos() {
            return this.topPos;
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder emojiViewHolder, int i) {
            boolean z;
            EmojiItem emojiItem = this.emojis.get(i);
            // Each cell previews a pair. Positions 5 and up pair the item with the fixed bottom
            // partner on the left; positions 0-4 pair it with the fixed top partner on the right.
            if (i > 4) {
                EmojiPopupWindow.this.loadEmojiImage(emojiItem.getCodePoint(), emojiViewHolder.rightImage, true);
                EmojiPopupWindow.this.loadEmojiImage(this.bottomEmoji.getCodePoint(), emojiViewHolder.leftImage, true);
            } else {
                EmojiPopupWindow.this.loadEmojiImage(emojiItem.getCodePoint(), emojiViewHolder.leftImage, true);
                EmojiPopupWindow.this.loadEmojiImage(this.topEmoji.getCodePoint(), emojiViewHolder.rightImage, true);
            }
            LinearLayout linearLayout = emojiViewHolder.container;
            // Highlighted when the cell is the chosen top or bottom.
            if (i != this.bottomPos && i != this.topPos) {
                z = false;
            } else {
                z = true;
            }
            linearLayout.setSelected(z);
            emojiViewHolder.container.setTag(Integer.valueOf(i));
            emojiViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean z2;
                    // The position comes from the tag because the listener is replaced on every
                    // bind.
                    Integer num = (Integer) view.getTag();
                    if (num.intValue() > 4) {
                        EmojiAdapter.this.bottomPos = num.intValue();
                        z2 = false;
                    } else {
                        EmojiAdapter.this.topPos = num.intValue();
                        z2 = true;
                    }
                    EmojiAdapter.this.getEmojiPopupWindow().setSelectedEmojiImage(z2, EmojiAdapter.this.emojis.get(num.intValue()));
                    // A full rebind moves the highlight off the previous choice in that row.
                    EmojiAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EmojiViewHolder(this.inflater.inflate(ResourceIds.LayoutRes2.popup_recycler_item, viewGroup, false));
        }

        /**
         * Refills the same list instance and restores the choices from the saved tone and page.
         */
        public void updateEmojis(List<EmojiItem> arrayList, EmojiItem emojiItem, EmojiItem emojiItem2, EmojiLastSelectInfo emojiLastSelectInfo) {
            if (this.emojis == null) {
                this.emojis = new ArrayList();
            }
            this.emojis.clear();
            this.emojis.addAll(arrayList);
            this.topEmoji = emojiItem;
            this.bottomEmoji = emojiItem2;
            this.topPos = emojiLastSelectInfo == null ? -1 : emojiLastSelectInfo.getSkinTone();
            this.bottomPos = emojiLastSelectInfo != null ? emojiLastSelectInfo.getLastPage() : -1;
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

            public EmojiViewHolder(View inflate) {
                super(inflate);
                this.leftImage = (ImageView) inflate.findViewById(ResourceIds.IdRes.pop_item_left_iv);
                this.rightImage = (ImageView) inflate.findViewById(ResourceIds.IdRes.pop_item_right_iv);
                this.container = (LinearLayout) inflate.findViewById(ResourceIds.IdRes.pop_item_ly);
            }
        }

        final EmojiPopupWindow getEmojiPopupWindow() {
            return EmojiPopupWindow.this;
        }
    }
}

/*
 * Shows a grid of emoji cells and manages the preview and variant popup that touching them opens.
 * getView draws each cell with a code point above 0, using the last variant chosen for it when one
 * is stored, and gives it a touch listener. That listener feeds every event to one shared
 * GestureDetector and shows a non-focusable preview on press. A long press on an emoji with more
 * than one child opens a focusable popup instead. The panel's own touch events come back through
 * onTouchEvent, which closes or commits that popup. The popup's choice returns through
 * onEmojiSelected. The flags isLongPress and isTouchDown, plus downX and popupWindow, are shared
 * by every cell and by the panel path.
 */
package com.velrodex.sms.emoji2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.emoji6.RecentItems;
import com.velrodex.sms.emoji9.EmojiCodes;
import com.velrodex.sms.gifview.EmodeImageView;
import com.velrodex.sms.gifview.SuperTabEmojiFace;
import com.velrodex.sms.emoji4.EmojiInputHost;
import com.velrodex.sms.emoji4.EmojiItem;
import com.velrodex.sms.emoji4.EmojiLastSelectInfo;
import com.velrodex.sms.emoji.EmojiPopupWindow;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

/**
 * Registers itself as the panel's touch listener in the constructor and as the popup's selection
 * listener when the popup is built, so one instance drives every popup its cells open.
 */
public class EmojiAdapter extends BaseAdapter implements SuperTabEmojiFace.TouchListener, EmojiPopupWindow.OnEmojiSelectedListener {

    private static final String TAG = "EmojiAdapter";
    private Context context;
    private List<EmojiItem> emojis;
    private LayoutInflater inflater;
    /**
     * Set only by a long press on an emoji with more than one child, and cleared on the panel's
     * ACTION_UP; while it is true, moves pick an entry in the popup instead of being treated as a
     * drag.
     */
    private boolean isLongPress;
    /**
     * Set on every gesture down and cleared when a long press opens its popup; the cell's
     * ACTION_UP dismisses the preview only while this is still true.
     */
    boolean isTouchDown;
    /**
     * Built lazily on the first touch of any cell and then shared by all cells; the touched cell
     * is handed to gestureListener before each event.
     */
    private GestureDetector gestureDetector;
    private OnEmojiChangedListener changeListener;
    /**
     * Horizontal travel in pixels (8 dp) beyond which a plain press counts as a drag; at a density
     * of 3.0 that is 24 px.
     */
    private float touchSlop;
    private EmojiInputHost selectListener;
    /**
     * Built lazily by showPopup and set back to null when a drag or cancel dismisses a single
     * preview, so the next press builds a new one.
     */
    public EmojiPopupWindow popupWindow;
    private SuperTabEmojiFace emojiFace;

    public EmojiAdapter(Context context, List<EmojiItem> emojis, EmojiInputHost selectListener, SuperTabEmojiFace emojiFace) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.emojis = emojis;
        this.selectListener = selectListener;
        this.emojiFace = emojiFace;
        this.emojiFace.setOnTouchingChangedListener(this);
        gestureListener = new GestureListener();
        // Display density times 8 turns 8 dp into pixels.
        touchSlop = AppUtils.getDisplayDensity() * 8f;
    }

    /**
     * With isOD false, the bitmap for the code comes straight from AppUtils.loadBitmap and Glide
     * is not used; getView always takes this path. Otherwise the raw resource bytes for the code
     * go to Glide with memory and disk caching off, so every call decodes them again, fitted to
     * the centre.
     */
    public static void loadEmoji(int code, ImageView headerImageView, boolean isOD) {
        if (!isOD) {
            headerImageView.setImageBitmap(AppUtils.loadBitmap(code));
            return;
        }
        boolean ani = AppUtils.getCachedFlag(code);
        byte[] streamImage = AppUtils.getRawResourceBytes(code);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().fitCenter().skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).dontAnimate();
        RequestManager reqBlder = Glide.with(AppUtils.getAppContext2());
        if (ani) {
            reqBlder.asGif();
        } else {
            reqBlder.asBitmap();
        }

        reqBlder.load(streamImage).apply(requestOptions).into(headerImageView);
    }

    /**
     * The first call creates the popup and registers this adapter for its selections. A later call
     * first dismisses whatever is showing, and stops there if isDoublePopupShowing() was true
     * before that dismissal, so such a press only closes the open popup. Only a long press makes
     * the popup focusable.
     */
    private void showPopup(View view, boolean isLong) {
        if (popupWindow == null) {
            popupWindow = new EmojiPopupWindow(context);
            popupWindow.setOnEmojiSelectedListener(this);
            AppLog.i(TAG, "showPopuwindow  dismissPopu popwindow show adapter: " + this + " islong: " + isLong + " thislong: " + isLongPress);
        } else {
            boolean isDouble = popupWindow.isDoublePopupShowing();
            AppLog.i(TAG, "showPopuwindow  dismissPopu isDouble adapter: " + this + " islong: " + isLong + " thislong: " + isLongPress);
            popupWindow.dismissPopup(false, false);
            if (isDouble) {
                return;
            }
        }
        if (isLong) {
            popupWindow.setPopupFocusable(true);
        } else {
            popupWindow.setPopupFocusable(false);
        }
        popupWindow.showEmojiPopup(view, isLong);
        AppLog.i(TAG, "showPopuwindow  dismissPopu isDouble islong: " + isLong + " thislong: " + isLongPress);

    }

    /**
     * Keeps the popup object, so unlike the drag and cancel paths in getView the same popup can be
     * shown again without being rebuilt.
     */
    private void dismissPopupIfShowing() {
        if (popupWindow != null && popupWindow.isPopupShowing()) {
            AppLog.i(TAG, "simpleDismissPopup  dismissPopu ");
            popupWindow.dismissPopup(false, false);
        }
    }

    /**
     * On ACTION_UP with a single popup showing, a long press ends with dismissPopup(true, true)
     * and a plain press with an ordinary dismissal. isLongPress is then cleared whether or not a
     * popup was up. On ACTION_MOVE during a long press, the popup selects by the event's x; other
     * actions are ignored.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                AppLog.i(TAG, "onTouchingChanged  ACTION_UP long : " + isLongPress);
                if (popupWindow != null && popupWindow.isSinglePopupShowing()) {
                    AppLog.i(TAG, "onTouchingChanged  ACTION_UP  adapter: " + this + " popwindow: " + popupWindow + " islong: " + isLongPress);
                    if (isLongPress) {
                        AppLog.i(TAG, "onTouchingChanged  ACTION_UP long click ");
                        popupWindow.dismissPopup(true, true);
                    } else {
                        dismissPopupIfShowing();
                    }
                }
                AppLog.i(TAG, "onTouchingChanged ACTION_UP adapter: " + this);
                // Ends the long press for the next touch; the cell listeners read this flag on
                // their own events.
                isLongPress = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (popupWindow != null && isLongPress) {
                    popupWindow.selectEmojiAtX(event.getX());
                    break;
                }
        }
    }

    /**
     * Called by the popup with the chosen entry and its parent. Only when the parent's code point
     * is not -1 is the chosen entry's code point added to the recent list, the change listener
     * notified, and the parent's code point passed to setPanelHeight. Dismissal and redraw happen
     * in every case.
     */
    @Override
    public void onEmojiSelected(EmojiItem emojiItem, EmojiItem parentEmoji) {
        int convertId = parentEmoji.getCodePoint();
        AppLog.i(TAG, "emojiComfirm emojiName: " + parentEmoji.getTitle() + " emojiId: " + convertId);
        if (convertId != -1) {
            RecentItems.getInstance().addRecentId(emojiItem.getCodePoint());
            if (changeListener != null) {
                changeListener.onSelected();
            }
            if (selectListener != null) {
                selectListener.setPanelHeight(convertId);
            }
        }
        dismissPopupIfShowing();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int i) {
        return emojis.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * One instance serves all cells; setEmoji must run before each event reaches the detector so
     * onLongPress acts on the cell being touched.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        View touchView;
        EmojiItem emoji;

        public void setEmoji(View view, EmojiItem emojiItem) {
            this.touchView = view;
            this.emoji = emojiItem;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isTouchDown = true;
            // The cell listener ignores the detector's result, so this return value has no effect
            // there.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            AppLog.i(TAG, "onLongPress start adapter: " + EmojiAdapter.this);

            // With one child or none there is nothing to choose, so the long press does nothing
            // and the press stays a plain preview.
            if (emoji.getChildren().size() > 1) {
                isLongPress = true;
                // Clearing isTouchDown keeps the cell's ACTION_UP from dismissing this popup; the
                // panel's ACTION_UP closes it instead.
                isTouchDown = false;
                showPopup(touchView, true);
                AppLog.i(TAG, "onLongPress set islong ");
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
            AppLog.i(TAG, "onShowPress()");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }


    /**
     * Created in the constructor and reached by every cell through the one gestureDetector.
     */
    GestureListener gestureListener;

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        final EmojiItem emoji = emojis.get(position);
        FaceHolder faceHolder = null;
        if (convertView == null) {
            faceHolder = new FaceHolder();
            convertView = inflater.inflate(R.layout.item_face, null, false);
            faceHolder.faceView = (EmodeImageView) convertView.findViewById(R.id.item_iv_face);

            convertView.setTag(R.id.glide_tag, faceHolder);
        } else {
            faceHolder = (FaceHolder) convertView.getTag(R.id.glide_tag);
        }
        faceHolder.faceView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // A cell whose code point is 0 or less is returned with its image and touch listener
        // cleared.
        if (emoji.getCodePoint() > 0) {
            int codePoint = emoji.getCodePoint();
            // Starts as the cell's own code point and is replaced only when a stored last choice
            // resolves to a non-empty name.
            int emojiId = codePoint;

            // show the variant that was last chosen for this emoji, if any
            EmojiLastSelectInfo info = EmojiCodes.getInstance().getEmojiInfo(emoji.getTitle());
            if (info != null) {
                String lastEmojiName = info.getLastCode();
                String emojiNameStr;
                // In sticker mode the stored code is translated through getMappedName first;
                // otherwise the stored code is used as the name.
                if (info.isStickerMode()) {
                    emojiNameStr = EmojiCodes.getInstance().getMappedName(lastEmojiName);
                } else {
                    emojiNameStr = lastEmojiName;
                }

                AppLog.i(TAG, "getView lastEmojiName: " + lastEmojiName + " emojiNameStr: " + emojiNameStr);
                // An empty or null name keeps the cell's own code point, so a missing mapping
                // falls back to the base emoji.
                if (!TextUtils.isEmpty(emojiNameStr)) {
                    emojiId = EmojiCodes.getInstance().getEmojiId(emojiNameStr);
                }
            }

            loadEmoji(emojiId, faceHolder.faceView, false);

            // A new listener capturing this position's emoji is set on each bind, so a recycled
            // view never acts for the emoji it showed before.
            faceHolder.faceView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Points the shared listener at this cell before the detector sees the event,
                    // so a long press that fires later acts on the emoji last touched.
                    gestureListener.setEmoji(v, emoji);
                    if (gestureDetector == null) {
                        gestureDetector = new GestureDetector(context, gestureListener);
                    }
                    // The detector needs every event, including ACTION_DOWN, to time the long
                    // press.
                    gestureDetector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            int arrow[];
                            // The view's top-left on screen is raw position minus local position:
                            // raw (500, 900) with local (20, 30) gives (480, 870). In compact mode
                            // the panel's offset is subtracted too, so a panel at (0, 600) turns
                            // that into (480, 270).
                            if (emojiFace.compact) {
                                // in compact mode the position is relative to the emoji panel
                                int xy[] = emojiFace.getXforEmoji();
                                int x = (int) (event.getRawX() - event.getX());
                                int y = (int) (event.getRawY() - event.getY());
                                x = x - xy[0];
                                y = y - xy[1];
                                arrow = new int[]{x, y};
                            } else {
                                int x = (int) (event.getRawX() - event.getX());
                                int y = (int) (event.getRawY() - event.getY());
                                arrow = new int[]{x, y};

                            }
                            // Local x at the press, the reference for the drag test on
                            // ACTION_MOVE.
                            downX = event.getX();

                            // The location and emoji are set on the view before the preview is
                            // opened for it.
                            EmodeImageView emodeView = (EmodeImageView) v;
                            emodeView.setLoaction(arrow);
                            emodeView.setEmode(emoji);
                            showPopup(v, false);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A plain press that drifts past touchSlop sideways drops a single
                            // preview and sends the panel a simulated down at the raw point. With
                            // a slop of 24, a down at x 10 and a move to x 40 gives 30 > 24.
                            if (!isLongPress && Math.abs(event.getX() - downX) > touchSlop) {
                                if (popupWindow != null && !popupWindow.isDoublePopupShowing()) {
                                    AppLog.i(TAG, "iv onTouch sigle move  dismissPopu ");
                                    popupWindow.dismissPopup(false, false);
                                    // Null makes showPopup build a fresh popup on the next press.
                                    popupWindow = null;
                                }
                                emojiFace.simulateTouchDown(event.getRawX(), event.getRawY());
                            }
                            if (popupWindow != null && isLongPress) {
                                popupWindow.selectEmojiAtX(event.getRawX());
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // dismissPopup(true, false) is used only for a plain tap: no long
                            // press, down still recorded, a popup present and no double popup.
                            if (!isLongPress && isTouchDown && popupWindow != null && !popupWindow.isDoublePopupShowing()) {
                                AppLog.i(TAG, "iv onTouch up  dismissPopu");
                                popupWindow.dismissPopup(true, false);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A cancel during a long press leaves the popup to the panel's
                            // ACTION_UP.
                            if (!isLongPress) {
                                if (popupWindow != null && !popupWindow.isDoublePopupShowing()) {
                                    AppLog.i(TAG, "iv onTouch sigle cancel  dismissPopu ");
                                    popupWindow.dismissPopup(false, false);
                                    popupWindow = null;
                                }
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed by this listener.
                    return false;
                }
            });
        } else {
            faceHolder.faceView.setImageDrawable(null);
            faceHolder.faceView.setOnTouchListener(null);
        }
        return convertView;
    }

    public void setOnEmojiChangedListener(OnEmojiChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    class FaceHolder {
        public EmodeImageView faceView;
    }

    /**
     * Shared by all cells; it holds the x of whichever cell last saw ACTION_DOWN.
     */
    private float downX;

    public interface OnEmojiChangedListener {

        public void onSelected();

    }

    /**
     * Keeps the passed list itself, so later changes the caller makes to it show on the next
     * redraw.
     */
    public void updateEmojis(List<EmojiItem> animatedEmojis) {
        this.emojis = animatedEmojis;
        notifyDataSetChanged();
    }

}

/*
 * Draws a draggable fast-scroll thumb along the right edge of an AbsListView, with a section label
 * overlay while dragging. The host list is expected to forward scroll callbacks to onScroll, size
 * changes to onSizeChanged, touches to handleDown or handleTouch, and drawing to draw. One state
 * field moves between hidden, showing, dragging and fading. Scrolling shows the thumb and posts
 * FadeTask on a Handler, and dragging maps the finger to a list position through scrollToPercent.
 * FadeTask and draw together animate the fade back to hidden, and section data comes from the
 * adapter when it implements SectionIndexer.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

public class FastScroller {

    /**
     * Created in the constructor on the calling thread's Looper; every post and removal of
     * fadeTask goes through it, so the fade runs on that thread.
     */
    private Handler handler;

    /**
     * Applies the side effects of entering a state before recording it, so the SHOWING branch can
     * still see the previous state; IDLE and unknown values are only stored.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_HIDDEN:
                // Dropping a pending fade matters because FadeTask.run, finding a non-FADING
                // state, would start a new fade and bring the hidden thumb back.
                handler.removeCallbacks(fadeTask);
                listView.invalidate();
                break;
            case STATE_SHOWING:
                // Bounds and alpha are reset only on a fresh entry, so repeated scroll events
                // while already showing leave the drawable alone.
                if (this.state != STATE_SHOWING) {
                    resetThumbPosition();
                }
                // Callers that enter SHOWING post a fresh fade right after this removal, which
                // restarts the idle timer.
                handler.removeCallbacks(fadeTask);
                break;
            case STATE_DRAGGING:
                handler.removeCallbacks(fadeTask);
                break;
            case STATE_FADING:
                // Only the thumb strip is invalidated; this starts the redraw loop that draw keeps
                // going until alpha reaches zero.
                listView.invalidate(listView.getWidth() - thumbWidth, thumbTop,
                        listView.getWidth(), thumbTop + thumbHeight);
                break;
        }
        this.state = state;
    }

    public void hide() {
        setState(STATE_HIDDEN);
    }


    /**
     * Posted once the thumb goes idle. Its first run switches to FADING and stamps the start time,
     * and it does not repost itself: later frames come from draw invalidating the thumb strip,
     * with alpha derived from elapsed uptime.
     */
    public class FadeTask implements Runnable {

        /**
         * Fade length in milliseconds, copied into duration on every start.
         */
        static final long FADE_DURATION_MS = 200;
        long startTime;
        long duration;

        /**
         * Uses uptimeMillis, which does not jump with wall-clock changes, so the elapsed time in
         * getAlpha only grows.
         */
        void startFade() {
            duration = FADE_DURATION_MS;
            startTime = SystemClock.uptimeMillis();
            setState(STATE_FADING);
        }

        @Override
        public void run() {
            // The first run after postDelayed only starts the fade; the invalidate issued by
            // setState(FADING) makes draw continue it.
            if (getState() != STATE_FADING) {
                startFade();
                return;
            }
            if (getAlpha() > 0) {
                listView.invalidate();
            } else {
                setState(STATE_HIDDEN);
            }
        }

        /**
         * Full thumb opacity on the 0–255 Drawable alpha scale; draw also divides by it to slide
         * the thumb off the edge.
         */
        static final int ALPHA_MAX = 208;

        /**
         * Linear fade from ALPHA_MAX to 0: for example, 50 ms after startTime gives 208 - 50 * 208
         * / 200 = 156, and any time past startTime + duration gives 0. Outside FADING it reports
         * full opacity.
         */
        int getAlpha() {
            int alpha;
            if (getState() != STATE_FADING) {
                alpha = ALPHA_MAX;
            } else {
                long now = SystemClock.uptimeMillis();
                if (now > startTime + duration) {
                    alpha = 0;
                } else {
                    alpha = (int) (ALPHA_MAX - (now - startTime) * ALPHA_MAX / duration);
                }
            }
            return alpha;
        }
    }

    private AbsListView listView;
    /**
     * handleDown relies on HIDDEN being the smallest value, since it tests state > STATE_HIDDEN.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_SHOWING = 2;
    private static final int STATE_DRAGGING = 3;
    private static final int STATE_FADING = 4;
    /**
     * Set by scrollToPercent; false when no section was resolved or the section text is the
     * single-space placeholder.
     */
    private boolean showSectionText;
    private int state;
    private String sectionText;
    private FadeTask fadeTask;
    private int thumbTop;
    private Drawable thumb;
    /**
     * Minimum ratio of total to visible items before onScroll shows the thumb.
     */
    private static int minScrollCount = 4;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Allows one scrollToPercent jump per onScroll callback: scrollToPercent clears it and
     * onScroll sets it again, so drag moves issue no new selection until the list has reported its
     * scroll.
     */
    private boolean allowSectionScroll;
    /**
     * Side in pixels of the square section overlay, 104 dp scaled by display density; the label
     * text size is half of it.
     */
    private int overlaySize = (int) (AppUtils.getDisplayDensity() * 104.0F);
    private RectF overlayRect;
    private Drawable overlayDrawable;
    private BaseAdapter listAdapter;
    private boolean showThumb;
    private int lastFirstVisible;
    /**
     * Starts at -1 so the first onScroll with visible items always computes showThumb.
     */
    private int lastTotalCount = -1;
    /**
     * Header views in front of the adapter's items; added to every selection because indexer
     * positions count only the wrapped adapter's items.
     */
    private int headerCount;
    private SectionIndexer sectionIndexer;
    /**
     * Indexer sections, or a one-element array holding a space when there is no indexer;
     * scrollToPercent interpolates by section only when there is more than one.
     */
    private Object[] sections;
    /**
     * Marks thumb bounds as changed by setThumb or by the fade slide, so onScroll restores
     * full-size bounds on its next pass.
     */
    private boolean thumbNeedsReset;
    private Paint textPaint;

    /**
     * Must run on a thread with a Looper, because the Handler is created here.
     */
    public FastScroller(Context context, AbsListView listView) {
        handler = new Handler();
        this.listView = listView;
        init(context);
    }

    /**
     * Sends a synthetic ACTION_CANCEL to the list so a touch the thumb has taken over does not
     * also act as a list tap or scroll; the event comes from the obtain pool and is recycled.
     */
    private void cancelListTouch() {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL,
                0, 0, 0);
        listView.onTouchEvent(event);
        event.recycle();
    }


    /**
     * A header wrapper updates headerCount and is then unwrapped. The remaining adapter must be
     * BaseAdapter or the cast throws.
     */
    private void updateAdapter() {
        Adapter adapter = listView.getAdapter();
        sectionIndexer = null;
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter ha = (HeaderViewListAdapter) adapter;
            headerCount = ha.getHeadersCount();
            adapter = ha.getWrappedAdapter();
        }
        // Both branches cast to BaseAdapter. getSections is read only here, so later section
        // changes need another updateAdapter call.
        if (adapter instanceof SectionIndexer) {
            listAdapter = (BaseAdapter) adapter;
            sectionIndexer = (SectionIndexer) adapter;
            sections = sectionIndexer.getSections();
        } else {
            listAdapter = (BaseAdapter) adapter;
            // The placeholder keeps sections non-null and makes scrollToPercent fall back to plain
            // proportional positioning.
            sections = new String[]{" "};
        }

    }

    private void init(Context context) {
        try {
            Resources res = context.getResources();
            // The thumb is looked up by name in the framework package; if loading throws, whatever
            // was not yet assigned stays null and construction continues.
            int thumbId = res.getIdentifier("scrollbar_handle_accelerated_anim2", "drawable", "android");
            setThumb(res.getDrawable(thumbId));

            overlayDrawable = res.getDrawable(ResourceIds.DrawableRes2.yu_fast_scroller_overlay);
        } catch (Exception e) {
        }
        allowSectionScroll = true;
        // Fills sections and listAdapter before the first drag; with no adapter attached yet,
        // listAdapter stays null and handleTouch retries.
        updateAdapter();
        overlayRect = new RectF();
        fadeTask = new FadeTask();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // draw puts the baseline a quarter side below the overlay center, which with this
        // half-side text size roughly centers the glyphs.
        textPaint.setTextSize(overlaySize / 2);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.textColorPrimary});
        ColorStateList textColors = a.getColorStateList(a.getIndex(0));
        int textColor = textColors.getDefaultColor();
        textColor = 0x77008bff;
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        state = STATE_HIDDEN;
    }

    /**
     * Restores the thumb to full size at the right edge, with bounds relative to y = 0, and to
     * full opacity, undoing the slide and alpha of a fade.
     */
    private void resetThumbPosition() {
        int w = listView.getWidth();
        AppLog.logMessage("", "reset thumbpos=" + String.valueOf(w - thumbWidth) + "," + "0," + String.valueOf(w) + "," + String.valueOf(thumbHeight));
        thumb.setBounds(w - thumbWidth, 0, w, thumbHeight);
        thumb.setAlpha(FadeTask.ALPHA_MAX);
    }

    /**
     * Turns a thumb fraction in [0, 1] into a list position and selects it, also choosing the
     * label. With several sections the fraction picks a section and is interpolated between its
     * start and the next distinct start; otherwise the position is pos * count, so 0.5 of 200
     * items selects item 100.
     */
    private void scrollToPercent(float pos) {
        int min;
        int max;
        int count = listView.getCount();
        int realPos;
        int section = -1;
        allowSectionScroll = false;
        // One eighth of an item as a fraction of the list, e.g. 1 / 40 / 8 = 0.003125 for 40
        // items; a pos this close to its section start snaps to that start.
        float scaledPos = 1f / count / 8f;
        if (sections != null && sections.length > 1) {
            int nSections = sections.length;
            // Example: four sections and pos 0.6 give sectionIndex 2; pos 1.0 would give 4 and is
            // clamped to the last section.
            int sectionIndex = (int) (pos * nSections);
            if (sectionIndex >= nSections) {
                sectionIndex = nSections - 1;
            }
            min = sectionIndexer.getPositionForSection(sectionIndex);
            section = sectionIndex;
            int prevIndex = sectionIndex;
            int nextIndex = sectionIndex + 1;
            if (sectionIndex < (nSections - 1)) {
                max = sectionIndexer.getPositionForSection(nextIndex);
            } else {
                max = count;
            }
            // Equal starts mean the chosen section is empty, so the loop walks back to the nearest
            // section with a different start and uses it as lower bound and label.
            if (max == min) {
                // Not enough headers for this many positions.  See if we can find
                // some in the section before us
                while (prevIndex > 0) {
                    // Look for previous distinct position
                    prevIndex--;
                    int prevPos = sectionIndexer.getPositionForSection(prevIndex);
                    if (prevPos != min) {
                        min = prevPos;
                        section = prevIndex;
                        break;
                    } else if (prevIndex == 0) {
                        // No distinct position before us: keep our range, show the first section
                        prevIndex = sectionIndex;
                        section = 0;
                        break;
                    }
                }
            }
            // Sections after the next one that start at max are empty too, so nextIndex moves past
            // them and widens the fraction range mapped onto the same span of items.
            realPos = sectionIndex;
            while ((realPos + 2) < nSections) {
                int nextPos = sectionIndexer.getPositionForSection(realPos + 2);
                if (nextPos == max) {
                    // Again not distinct
                    realPos++;
                    nextIndex++;
                } else {
                    break;
                }
            }
            // Example with section starts 0, 10, 20, 30 and 40 items: pos 0.6 gives curPos 0.5 and
            // nextPos 0.75, so min = 20 + 10 * 0.1 / 0.25 = 24.
            float curPos = prevIndex / (float) nSections;
            float nextPos = nextIndex / (float) nSections;
            if (prevIndex != sectionIndex || !((pos - curPos) < scaledPos)) {
                min = min + (int) ((max - min) * (pos - curPos) / (nextPos - curPos));
            }
            // Keeps the result on the last item when interpolation toward max = count would reach
            // count.
            if (min > count - 1) {
                min = count - 1;
            }
        } else {
            min = (int) (pos * count);
        }
        // Expandable lists need the group turned into a flat position first; the header count is
        // added in every branch.
        if (listView instanceof ExpandableListView) {
            ExpandableListView elv = (ExpandableListView) listView;
            long lpos = ExpandableListView
                    .getPackedPositionForGroup(min + headerCount);
            int fpos = elv.getFlatListPosition(lpos);
            elv.setSelectionFromTop(fpos, 0);
        } else if (listView instanceof ListView) {
            ((ListView) listView).setSelectionFromTop(min + headerCount, 0);
        } else {
            listView.setSelection(min + headerCount);
        }
        // Index -1 only occurs on the path without sections, where no label is shown.
        if (section >= 0) {
            sectionText = sections[section].toString();
            showSectionText = !(sectionText.length() == 1 && sectionText
                    .charAt(0) == ' ')
                    && section < sections.length;
        } else {
            showSectionText = false;
        }
    }


    private void setThumb(Drawable thumb) {
        this.thumb = thumb;
        // The thumb size is fixed at 64 by 52 dp whatever the drawable's intrinsic size.
        thumbWidth = (int) (64 * AppUtils.getDisplayDensity());
        thumbHeight = (int) (52 * AppUtils.getDisplayDensity());
        thumbNeedsReset = true;
    }

    /**
     * Does nothing while hidden. During a fade the thumb slides right by its width times the lost
     * share of alpha, and keeps full opacity until alpha drops below half, then takes twice the
     * remaining value.
     */
    public void draw(Canvas canvas) {
        if (state == STATE_HIDDEN) {
            return;
        }
        FadeTask fadeTask = this.fadeTask;
        int y = thumbTop;
        int w = listView.getWidth();
        int alpha = -1;
        if (state == STATE_FADING) {
            alpha = fadeTask.getAlpha();
            if (alpha < FadeTask.ALPHA_MAX / 2) {
                thumb.setAlpha(alpha * 2);
            }
            // Example: with a 192 px thumb and alpha 104, left = w - 192 * 104 / 208 = w - 96, so
            // half the thumb has slid off the edge.
            int left = w - thumbWidth * alpha / FadeTask.ALPHA_MAX;
            AppLog.logMessage("", "draw state exit=" + String.valueOf(left) + "," + "0," + String.valueOf(w) + "," + String.valueOf(thumbHeight));
            thumb.setBounds(left, 0, w, thumbHeight);
            thumbNeedsReset = true;
        }
        canvas.translate(0, y);
        canvas.translate(0, -y);
        // The label is drawn only while dragging, inside overlayRect as filled by onSizeChanged.
        if (state == STATE_DRAGGING && showSectionText) {
            RectF rect = overlayRect;
            overlayDrawable.draw(canvas);
            Paint textPaint = this.textPaint;

            float descent = textPaint.descent();
            // Horizontal centering comes from the CENTER alignment set in init; the baseline sits
            // overlaySize / 4 below the rectangle center, lifted by the descent.
            canvas.drawText(sectionText,
                    (int) (rect.left + rect.right) / 2,
                    (int) (rect.bottom + rect.top) / 2 + overlaySize / 4
                            - descent, textPaint);
        } else if (state == STATE_FADING) {
            // Zero alpha hides the scroller; otherwise invalidating the thumb strip schedules the
            // next frame and keeps the fade running.
            if (alpha == 0) {
                setState(STATE_HIDDEN);
            } else {
                listView.invalidate(w - thumbWidth, y, w, y + thumbHeight);
            }
        }

    }

    public int getState() {
        return state;
    }

    boolean isVisible() {
        return state != STATE_HIDDEN;
    }

    /**
     * Lets the list intercept a down on the thumb: any state but HIDDEN, x within thumbWidth of
     * the right edge and y within the thumb's span. Unlike handleTouch it does not cancel the
     * list's own touch.
     */
    public boolean handleDown(MotionEvent me) {
        if (state > STATE_HIDDEN) {
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                if (me.getX() > listView.getWidth() - thumbWidth
                        && me.getY() >= thumbTop
                        && me.getY() <= thumbTop + thumbHeight) {
                    setState(STATE_DRAGGING);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides visibility, places the thumb proportionally and restarts the fade timer whenever the
     * first visible item changes.
     */
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastTotalCount != totalItemCount) {
            if (visibleItemCount > 0) {
                lastTotalCount = totalItemCount;
                // Example: 100 items with 10 visible gives 10, which meets the minimum of 4; 30
                // with 10 visible gives 3 and hides the thumb. Recomputed only when the total
                // count changes.
                showThumb = totalItemCount / visibleItemCount >= minScrollCount;
            }
        }
        if (!showThumb) {
            if (state != STATE_HIDDEN) {
                setState(STATE_HIDDEN);
            }
            return;
        }
        if (totalItemCount - visibleItemCount > 0
                && state != STATE_DRAGGING) {
            // Maps the scroll range onto the free track: height 1000, thumbHeight 100, first item
            // 45, 100 items and 10 visible give 900 * 45 / 90 = 450. Skipped while dragging, when
            // the finger sets the position.
            thumbTop = ((this.listView.getHeight() - thumbHeight) * firstVisibleItem)
                    / (totalItemCount - visibleItemCount);
            if (thumbNeedsReset) {
                resetThumbPosition();
                thumbNeedsReset = false;
            }
        }
        allowSectionScroll = true;
        // Only a change of first visible item restarts the timer, so repeated callbacks at one
        // position do not keep the thumb alive.
        if (firstVisibleItem == lastFirstVisible) {
            return;
        }
        lastFirstVisible = firstVisibleItem;
        if (state != STATE_DRAGGING) {
            // setState(SHOWING) removes any pending fade before this 1500 ms post, so continued
            // scrolling keeps pushing the fade back.
            setState(STATE_SHOWING);
            handler.postDelayed(fadeTask, 1500);
        }
    }

    /**
     * Example: width 1080, height 1920 and overlaySize 312 give left 384, right 696, top 192 and
     * bottom 504.
     */
    public void onSizeChanged(int width, int height, int oldW, int oldH) {
        if (thumb != null) {
            thumb.setBounds(width - thumbWidth, 0, width, thumbHeight);
        }
        RectF rect = overlayRect;
        rect.left = (width - overlaySize) / 2;
        rect.right = rect.left + overlaySize;
        rect.top = height / 10; // 10% from top
        rect.bottom = rect.top + overlaySize;
        if (overlayDrawable != null) {
            overlayDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
    }

    /**
     * Handles the whole drag gesture and returns true when the scroller consumed the event.
     */
    public boolean handleTouch(MotionEvent me) {
        if (state == STATE_HIDDEN) {
            return false;
        }
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            if (me.getX() > listView.getWidth() - thumbWidth
                    && me.getY() >= thumbTop
                    && me.getY() <= thumbTop + thumbHeight) {
                setState(STATE_DRAGGING);
                // Retries adapter discovery when none was attached at construction.
                if (listAdapter == null && listView != null) {
                    updateAdapter();
                }
                cancelListTouch();
                return true;
            }
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            if (state == STATE_DRAGGING) {
                setState(STATE_SHOWING);
                Handler handler = this.handler;
                handler.removeCallbacks(fadeTask);
                // After the finger lifts the thumb stays 1000 ms before fading, shorter than the
                // 1500 ms used after scrolling.
                handler.postDelayed(fadeTask, 1000);
                return true;
            }
        } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
            if (state == STATE_DRAGGING) {
                int h = listView.getHeight();
                int y = (int) me.getY();
                // Puts the thumb's bottom 10 px below the finger, then clamps into [0, h -
                // thumbHeight]; h 1000, thumbHeight 156 and a touch at 600 give y 454.
                y = y - thumbHeight + 10; // compensate for finger
                if (y < 0) {
                    y = 0;
                } else if (y + thumbHeight > h) {
                    y = h - thumbHeight;
                }
                // Moves under 2 px are consumed without a new selection.
                if (Math.abs(thumbTop - y) < 2) {
                    return true;
                }
                thumbTop = y;
                if (allowSectionScroll) {
                    // Dividing by the free track length makes the bottom position map to 1.0; the
                    // 454 example gives 454 / 844, about 0.54.
                    scrollToPercent(thumbTop / (float) (h - thumbHeight));
                }
                return true;
            }

        }
        return false;
    }

}

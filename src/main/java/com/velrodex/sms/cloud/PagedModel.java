package com.velrodex.sms.cloud;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Which part of a conversation a message list holds, and which page it loads next.
 * Rows are counted newest first: index 0 is the newest message. The list holds the rows
 * [getOffset(), end) and shows them oldest first. Each load reads one page:
 * MODE_OLDER the page above the oldest row (reaching the top), MODE_NEWER the page below the
 * newest row (reaching the bottom while the newest are not loaded), MODE_JUMP the page around a
 * message to jump to (a search hit), MODE_RELOAD the whole window again (content changed).
 * Before a load the model keeps the first visible item and its top, and after it where that item
 * now is, so the list can be put back where the user was (getSavedPosition/getSavedOffset).
 */
public class PagedModel {
    public static final int MODE_OLDER = 0;
    public static final int MODE_NEWER = 1;
    public static final int MODE_JUMP = 2;
    public static final int MODE_RELOAD = 3;
    private static final int PAGE_SIZE = 30;

    private final LinearLayoutManager layoutManager;
    private int mode;
    /** Newest-first index of the message to jump to in MODE_JUMP. */
    private final int target;
    /** Newest-first index of the newest loaded row; 0 means the newest message is loaded. */
    private int offset;
    /** Newest-first index just past the oldest loaded row. */
    private int end;
    private boolean topReached;
    private boolean loading;
    /** The next reload goes back to one page from getOffset() and then to the newest row. */
    public boolean resetPending;
    private int savedPosition = -1;
    private int savedOffset = -1;

    /**
     * @param mode   MODE_JUMP to open at {@code target}; anything else opens at the newest messages
     * @param target newest-first index of the message to show in MODE_JUMP
     */
    public PagedModel(LinearLayoutManager layoutManager, int mode, int target) {
        this.layoutManager = layoutManager;
        this.target = Math.max(0, target);
        if (mode == MODE_JUMP) {
            this.mode = MODE_JUMP;
            offset = end = Math.max(0, this.target - PAGE_SIZE / 2);
        } else {
            this.mode = MODE_OLDER;
        }
    }

    /** OFFSET of the page to load. */
    public int getQueryOffset() {
        switch (mode) {
            case MODE_NEWER:
                return Math.max(0, offset - PAGE_SIZE);
            case MODE_RELOAD:
                return offset;
            default:
                return end;
        }
    }

    /** LIMIT of the page to load. */
    public int getLimit() {
        switch (mode) {
            case MODE_NEWER:
                return offset - Math.max(0, offset - PAGE_SIZE);
            case MODE_RELOAD:
                return resetPending ? PAGE_SIZE : Math.max(PAGE_SIZE, end - offset);
            default:
                return PAGE_SIZE;
        }
    }

    /** A page of {@code count} rows read at {@code queryOffset} in load mode {@code type}. */
    public void onPageLoaded(int type, int count, int queryOffset) {
        boolean anchored = savedPosition >= 0;
        switch (type) {
            case MODE_OLDER:
                // The older rows come above the ones shown: the kept item moves down by count.
                end = queryOffset + count;
                if (anchored) {
                    savedPosition += count;
                }
                break;
            case MODE_NEWER:
                offset = queryOffset;
                break;
            case MODE_JUMP:
                offset = queryOffset;
                end = queryOffset + count;
                savedPosition = Math.max(0, Math.min(count - 1, end - 1 - target));
                savedOffset = -1;
                return;
            default:
                offset = queryOffset;
                end = queryOffset + count;
                if (resetPending) {
                    anchored = false;
                }
                break;
        }
        if (!anchored) {
            // Nothing was shown before: show the newest loaded row.
            savedPosition = Math.max(0, end - offset - 1);
            savedOffset = -1;
        }
    }

    /** The list starts loading a page: keep where it is now. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            return;
        }
        savedPosition = -1;
        savedOffset = -1;
        if (layoutManager == null) {
            return;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION) {
            View view = layoutManager.findViewByPosition(first);
            savedPosition = first;
            savedOffset = view != null ? view.getTop() : -1;
        }
    }

    /** The load stopped before a page was read. */
    public void cancelLoad() {
        loading = false;
    }

    /** A load was delivered; later loads of the same loader (content changes) reload the window. */
    public void finishLoad() {
        loading = false;
        resetPending = false;
        mode = MODE_RELOAD;
    }

    public void setTopReached(boolean topReached) {
        this.topReached = topReached;
    }

    /** A page is being loaded: no further page is asked for until it arrives. */
    public boolean isLocked() {
        return loading;
    }

    /** Whether there is nothing more to load that way: 0 = older rows (top), 1 = newer rows (bottom). */
    public boolean isChecked(int direction) {
        return direction == MODE_OLDER ? topReached : offset == 0;
    }

    /** Load the next page that way: 0 = older rows (top), 1 = newer rows (bottom). */
    public void check(int direction) {
        mode = direction == MODE_OLDER ? MODE_OLDER : MODE_NEWER;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
    }

    public void setLoadMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Adapter position of the item to show after a load. */
    public int getSavedPosition() {
        return savedPosition;
    }

    /** Pixel top of that item; negative: just bring it into view. */
    public int getSavedOffset() {
        return savedOffset;
    }
}

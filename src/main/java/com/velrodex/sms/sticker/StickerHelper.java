/*
 * Holds sticker panel settings: page width and height in pixels plus row and column counts, each
 * readable and replaceable through a getter and a setter. The constructor sets the page size to
 * 148 by 80 dp, converted to pixels with the application context rather than the one passed in.
 * isSupported and hasStickers return false, and refresh, release, prepare and onStickerSelected do
 * nothing, so callers get no stickers.
 */
package com.velrodex.sms.sticker;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.ui.base.AppLog;

/**
 * 贴纸辅助类，保存贴纸面板的尺寸与行列配置。
 */
public class StickerHelper {
    private Context context;
    private int columns;
    private int rows;
    private int pageWidth = 0;
    private int pageHeight = 0;
    private StickerListener listener;
    private FragmentManager fragmentManager;

    private static final String TAG = "MJTStickerHelper";

    public static boolean isSupported() {
        return false;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * Calls isSupported and discards the result; the listener argument is not stored.
     */
    public static void prepare(Context context, StickerListener listener) {
        isSupported();
    }

    public StickerHelper(Context context, FragmentManager fragmentManager) {
        // Passes -1 for both columns and rows, so getColumns and getRows return -1 until the
        // setters are used.
        this(context, -1, -1, fragmentManager);
    }

    public StickerHelper(Context context, int columns, int rows, FragmentManager fragmentManager) {
        this.context = context;
        this.columns = columns;
        this.rows = rows;
        this.fragmentManager = fragmentManager;
        // Both sizes are computed with MmsApp's application context, not the context argument.
        this.pageWidth = DensityUtil.dip2px(MmsApp.getAppContext(), (float) 148);
        this.pageHeight = DensityUtil.dip2px(MmsApp.getAppContext(), (float) 80);

    }

    /**
     * 检查宿主是否满足贴纸初始化的条件。
     */
    private boolean checkInitPrerequisites() {
        boolean isViewModelStoreOwner = context instanceof ViewModelStoreOwner;
        boolean isLifecycleOwner = context instanceof LifecycleOwner;
        // The checks run in this order and stop at the first failure, so only one reason is logged
        // even when several are missing.
        if (!isViewModelStoreOwner) {
            AppLog.i(TAG, "enableInitSticker no ViewModelStoreOwner");
            return false;
        } else if (!isLifecycleOwner) {
            AppLog.i(TAG, "enableInitSticker no LifecycleOwner");
            return false;
        } else if (fragmentManager == null) {
            AppLog.i(TAG, "enableInitSticker no SupportFragmentManager");
            return false;
        }
        return true;
    }


    public void refresh() {

    }

    public boolean hasStickers() {
        return false;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public void release() {
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void onStickerSelected(String s) {

    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }
}

package com.velrodex.sms.common2;

import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Text selection on a read-only TextView (a message bubble): the selected range is highlighted
 * in the selected colour and marked by a round handle at each end. Built with {@link Builder},
 * shown at once over the whole text (a bubble gives no touch point to start a word from, so select-all
 * and a word start come to the same); hideSelection()
 * removes highlight and handles, destroy() also drops the view.
 */
public class FileHelper2 {
    /** True while no selection is shown. */
    public boolean hidden = true;

    private TextView textView;
    private final int selectedColor;
    private final int handleColor;
    private final int handleSizePx;
    private final boolean selectAll;
    private TextCallback selectListener;
    private BackgroundColorSpan span;
    private PopupWindow startHandle;
    private PopupWindow endHandle;
    private int selectionStart;
    private int selectionEnd;

    private FileHelper2(Builder builder) {
        textView = builder.textView;
        selectedColor = builder.selectedColor;
        handleColor = builder.handleColor;
        float density = textView.getResources().getDisplayMetrics().density;
        handleSizePx = (int) (builder.handleSizeDp * density);
        selectAll = builder.selectAll;
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        showSelection();
    }

    public void setSelectListener(TextCallback listener) {
        this.selectListener = listener;
        if (!hidden && listener != null) {
            listener.onText(getSelectedText());
        }
    }

    /** Selects the text (all of it; a message bubble has no word to start from) and shows the handles. */
    public void showSelection() {
        if (textView == null) {
            return;
        }
        hideSelection();
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable) || text.length() == 0) {
            return;
        }
        selectionStart = 0;
        selectionEnd = text.length();
        span = new BackgroundColorSpan(selectedColor);
        ((Spannable) text).setSpan(span, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hidden = false;
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (!hidden) {
                    startHandle = showHandle(selectionStart);
                    endHandle = showHandle(selectionEnd);
                }
            }
        });
        if (selectListener != null) {
            selectListener.onText(getSelectedText());
        }
    }

    public CharSequence getSelectedText() {
        if (textView == null || hidden) {
            return "";
        }
        return textView.getText().subSequence(selectionStart, selectionEnd);
    }

    public void hideSelection() {
        if (textView != null && span != null && textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(span);
        }
        span = null;
        dismiss(startHandle);
        dismiss(endHandle);
        startHandle = null;
        endHandle = null;
        hidden = true;
    }

    public void destroy() {
        hideSelection();
        textView = null;
        selectListener = null;
    }

    private PopupWindow showHandle(int offset) {
        Layout layout = textView.getLayout();
        if (layout == null || textView.getWindowToken() == null) {
            return null;
        }
        int line = layout.getLineForOffset(offset);
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        int x = location[0] + textView.getPaddingLeft() + (int) layout.getPrimaryHorizontal(offset) - handleSizePx / 2;
        int y = location[1] + textView.getPaddingTop() + layout.getLineBottom(line);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(handleColor);
        View handle = new View(textView.getContext());
        handle.setBackground(dot);
        PopupWindow popup = new PopupWindow(handle, handleSizePx, handleSizePx);
        popup.setClippingEnabled(false);
        popup.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
        return popup;
    }

    private static void dismiss(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public static class Builder {
        private final TextView textView;
        private int selectedColor = 0xFFAFE1F4;
        private int handleColor = 0xFF1379D6;
        private int handleSizeDp = 24;
        private boolean selectAll = true;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        public Builder setCursorHandleColor(int color) {
            this.handleColor = color;
            return this;
        }

        /** Handle diameter in dp; values outside 8..64 keep the default. */
        public Builder setCursorHandleSize(int sizeDp) {
            if (sizeDp >= 8 && sizeDp <= 64) {
                this.handleSizeDp = sizeDp;
            }
            return this;
        }

        public Builder setSelectAll(boolean selectAll) {
            this.selectAll = selectAll;
            return this;
        }

        public FileHelper2 build() {
            return new FileHelper2(this);
        }
    }
}

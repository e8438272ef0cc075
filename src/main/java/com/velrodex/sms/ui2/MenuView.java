/*
 * Extends AttachmentView with a size-change callback and with setters for padding, margin and
 * offset, each taking left, top, right and bottom values.
 */
package com.velrodex.sms.ui2;

public interface MenuView extends AttachmentView {

    public void setCallback(OnSizeChangedListener listener);
    public void setPadding(int left, int top, int right, int bottom);
    public void setMargin(int left, int top, int right, int bottom);
    public void setOffset(int left, int top, int right, int bottom);

    public interface OnSizeChangedListener {
        public void onChanged(final int width, final int height);
    };

}

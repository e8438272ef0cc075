/*
 * Snapshots a scroll bar view's colors, size, corner radius, orientation, touch interception and
 * thumb state so Android can save and restore them. The first constructor copies them from a live
 * ScrollBarView, writeToParcel serializes them after the base state, and the parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.velrodex.sms.scrollbar

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.velrodex.sms.thumb.ThumbState
import com.velrodex.sms.thumb.ThumbStateParceler
import com.velrodex.sms.parcel.BooleanParceler

class ScrollBarSavedState : View.BaseSavedState {
    val startColor: Int
    val endColor: Int
    val offset: Float
    val barSize: Int
    val cornersRadius: Float
    val orientation: Int
    val interceptTouchEvent: Boolean
    val thumbState: ThumbState

    constructor(obj: Parcelable?, scrollBarView: ScrollBarView, thumbState: ThumbState) : super(obj) {
        startColor = scrollBarView.startColor
        endColor = scrollBarView.endColor
        offset = scrollBarView.offset
        barSize = scrollBarView.barSize
        cornersRadius = scrollBarView.cornersRadius
        // Orientation is kept as its enum ordinal, so reordering that enum's constants changes
        // which orientation a saved value restores.
        orientation = scrollBarView.orientation.ordinal
        interceptTouchEvent = scrollBarView.interceptTouchEvent
        this.thumbState = thumbState
    }

    /**
     * Reads must follow writeToParcel's exact order and types, because a single mismatch shifts
     * every later field.
     */
    constructor(parcel: Parcel) : super(parcel) {
        startColor = parcel.readInt()
        endColor = parcel.readInt()
        offset = parcel.readFloat()
        barSize = parcel.readInt()
        cornersRadius = parcel.readFloat()
        orientation = parcel.readInt()
        interceptTouchEvent = BooleanParceler.read(parcel)
        thumbState = ThumbStateParceler.read(parcel)
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
        parcel.writeInt(startColor)
        parcel.writeInt(endColor)
        parcel.writeFloat(offset)
        parcel.writeInt(barSize)
        parcel.writeFloat(cornersRadius)
        parcel.writeInt(orientation)
        BooleanParceler.write(parcel, interceptTouchEvent)
        ThumbStateParceler.write(parcel, thumbState, i)
    }

    /**
     * The companion is named CREATOR because Android's Parcelable mechanism looks for a creator
     * under that name when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ScrollBarSavedState> {
        override fun createFromParcel(source: Parcel): ScrollBarSavedState {
            return ScrollBarSavedState(source)
        }

        override fun newArray(size: Int): Array<ScrollBarSavedState?> {
            return arrayOfNulls(size)
        }
    }
}

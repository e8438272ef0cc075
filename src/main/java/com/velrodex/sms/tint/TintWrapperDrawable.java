/*
 * Picks a color from a ColorStateList on each state change and applies it as a color filter with a
 * fixed blend mode. setState forwards the state to the wrapped drawable and then updates the
 * filter, reporting a change if either part changed.
 */
package com.velrodex.sms.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

/**
 * Drawable which applies a state-dependent tint to a "wrapped" drawable.
 */
class TintWrapperDrawable extends DrawableWrapperCompat {

	private final PorterDuff.Mode tintMode;
	private final ColorStateList tint;
	/**
	 * Starts at 0, which updateColor treats as no filter, so a first state that maps to 0 causes
	 * no change.
	 */
	private int currentColor;

	public TintWrapperDrawable(Drawable drawable, ColorStateList tint) {
		this(drawable, tint, PorterDuff.Mode.SRC_IN);
	}

	public TintWrapperDrawable(Drawable wrapped, ColorStateList tint,
			PorterDuff.Mode tintMode) {
		super(wrapped);
		this.tint = tint;
		this.tintMode = tintMode;
	}

	private boolean updateColor(int[] state) {
		if (this.tint != null) {
			// Uses currentColor as the fallback, so a state with no matching entry keeps the
			// current tint. For example, if checked maps to C and the default to D, setState of
			// checked gives C and an empty state gives D.
			final int color = this.tint.getColorForState(state, this.currentColor);
			if (color != this.currentColor) {
				// A color of 0 removes the filter rather than tinting with fully transparent
				// black.
				if (color != 0) {
					this.setColorFilter(color, this.tintMode);
				} else {
					this.clearColorFilter();
				}
				this.currentColor = color;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isStateful() {
		// Reports stateful when only the tint varies by state, so state changes still arrive even
		// if the wrapped drawable ignores them.
		return (this.tint != null && this.tint.isStateful()) || super.isStateful();
	}

	@Override
	public boolean setState(int[] state) {
		// The wrapped drawable gets the state first, then the tint is updated; either change
		// returns true.
		final boolean handled = super.setState(state);
		return this.updateColor(state) || handled;
	}
}

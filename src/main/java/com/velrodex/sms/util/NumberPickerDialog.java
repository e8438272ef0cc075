/*
 * Dialog that lets the user pick an integer within a range on a ValuePicker and reports it through
 * OnNumberSetListener when the positive button is pressed. The main constructor sets up the
 * buttons, inflates the picker layout, and sets the range and starting value. The shorter
 * constructor only chooses a night or light style and delegates to it. The picker's value survives
 * activity recreation through the saved-state bundle under the "number" key.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.R;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.widget4.ValuePicker;

public class NumberPickerDialog extends ThemedAlertDialog implements
		DialogInterface.OnClickListener {

	/**
	 * Receives the chosen value from onClick, which runs only for the positive button because it
	 * is the only button registered with this dialog as its listener.
	 */
	public interface OnNumberSetListener {
		/**
		 * @param number
		 *            The number that was set.
		 */
		void onNumberSet(int number);
	}

	private final OnNumberSetListener listener;
	private final ValuePicker picker;
	private int currentValue;

	/**
	 * Bundle key shared by onSaveInstanceState and onRestoreInstanceState.
	 */
	private static final String NUMBER_KEY = "number";

	public NumberPickerDialog(final Context context, final int theme,
			final OnNumberSetListener listener, final int currentNumber,
			final int minValue, final int maxValue, final int title) {
		super(context, theme);
		this.listener = listener;
		this.currentValue = currentNumber;

		setTitle(title);
		setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.yes),
				this);
		// A null click listener means the negative button only closes the dialog and reports
		// nothing.
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.no),
				(DialogInterface.OnClickListener) null);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(
				R.layout.number_picker_dialog, null);
		setView(view);
		picker = (ValuePicker) view.findViewById(R.id.number_picker);

		final TextView inputLabel = (TextView) view
				.findViewById(R.id.number_title);
		if (inputLabel != null) {
			inputLabel.setText(R.string.pref_messages_to_save);
		}

		// The range is set before setCurrent, so the starting number is applied against the bounds
		// passed in.
		picker.setRange(minValue, maxValue);
		picker.setCurrent(currentNumber);
		picker.setSpeed(150L);
	}

	/**
	 * @param listener
	 *            How to react when the user sets the number.
	 * @param currentNumber
	 *            The current number to show.
	 * @param minValue
	 *            The range's minimum value.
	 * @param maxValue
	 *            The range's maximum value.
	 * @param title
	 *            The prompt to display over the number picker view.
	 */
	public NumberPickerDialog(final Context context,
			final OnNumberSetListener listener, final int currentNumber,
			final int minValue, final int maxValue, final int title) {
		// Chooses the dark alert style when NightModeManager reports night mode is active, and the
		// light style otherwise.
		this(context,
				(NightModeManager.isNightModeActive() ? R.style.defaultAlertDialogStyle
						: R.style.defaultAlertDialogLightStyle),
				listener, currentNumber, minValue, maxValue, title);
	}

	@Override
	public void onClick(final DialogInterface statusDialog, final int which) {
		// With no listener, the picked value is never reported.
		if (listener != null) {
			picker.clearFocus();
			listener.onNumberSet(picker.getCurrent());
			statusDialog.dismiss();
		}
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Bundle.getInt returns 0 for a missing key, so a bundle without "number" puts the picker
		// at 0.
		final int number = savedInstanceState.getInt(NUMBER_KEY);
		picker.setCurrent(number);
	}

	@Override
	public Bundle onSaveInstanceState() {
		final Bundle state = super.onSaveInstanceState();
		// Saves the picker's live value, not the constructor's currentValue, so a number shown but
		// not yet confirmed is kept across recreation.
		state.putInt(NUMBER_KEY, picker.getCurrent());
		return state;
	}

}

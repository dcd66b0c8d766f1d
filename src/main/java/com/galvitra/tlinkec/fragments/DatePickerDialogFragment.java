package com.galvitra.tlinkec.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.joda.time.DateTime;

/**
 * Date picker that opens on today and hands the chosen date to the listener it was built with.
 */
public class DatePickerDialogFragment extends DialogFragment {
	private DatePickerDialog.OnDateSetListener listener;

	public DatePickerDialogFragment(DatePickerDialog.OnDateSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// DatePickerDialog months are 0-based, Joda months 1-based.
		DateTime today = DateTime.now();
		return new DatePickerDialog(getActivity(), listener, today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
	}
}

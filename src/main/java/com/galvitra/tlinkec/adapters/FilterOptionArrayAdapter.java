/*
 * Shows filter options as checkbox rows and keeps the session's saved filter ids in step with each
 * tick. The click listener is attached once, when a row is inflated. Each getView stores the
 * current FilterOption in the checkbox tag, so a click on a reused row acts on the option now
 * shown. A click sets the option's checked state, then adds or removes its id, as a string, in the
 * session's location or provider list, chosen by the filterType given at construction.
 */
package com.galvitra.tlinkec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.UserSession;
import com.galvitra.tlinkec.models.FilterOption;

import java.util.List;

public class FilterOptionArrayAdapter extends ArrayAdapter<FilterOption> {

	private LayoutInflater inflater;
	private String filterType;

	public FilterOptionArrayAdapter(Context context, List<FilterOption> filters,
			String filterType) {
		super(context, R.layout.list_filteroption, filters);
		inflater = LayoutInflater.from(context);
		this.filterType = filterType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FilterOption option = this.getItem(position);
		CheckBox cBox;
		TextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_filteroption, null);
			// Find the CheckBox and TextView in the row layout:
			textView = (TextView) convertView.findViewById(R.id.rowTextView);
			cBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
			convertView.setTag(new FilterOptionHolder(textView, cBox));

			cBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When clicking on the Item Checkbox
					CheckBox cb = (CheckBox) v;
					// Read from the tag at click time rather than captured from the position,
					// because the row may since have been reused for another option.
					FilterOption myOption = (FilterOption) cb.getTag();
					// Updating the FilterOption to reflect the selected state
					// of the checkbox
					myOption.setChecked(cb.isChecked());

					// Get selected options and create a list of option ID's
					if (filterType.equalsIgnoreCase("Location")) {
						if (cb.isChecked()) {
							// Ids are kept as strings, so id 7 is stored as "7". The contains
							// check stops the same id from being added twice.
							if (!UserSession.getInstance().context.savedLocationFilters
									.contains("" + myOption.id)) {
								UserSession.getInstance().context.savedLocationFilters
										.add("" + myOption.id);
							}
						} else {
							if (UserSession.getInstance().context.savedLocationFilters
									.contains("" + myOption.id)) {
								// Removal is by the string value, not by index.
								UserSession.getInstance().context.savedLocationFilters
										.remove("" + myOption.id);
							}
						}
					} else if (filterType.equalsIgnoreCase("Provider")) {
						if (cb.isChecked()) {
							if (!UserSession.getInstance().context.savedProviderFilters
									.contains("" + myOption.id)) {
								UserSession.getInstance().context.savedProviderFilters
										.add("" + myOption.id);
							}
						} else {
							if (UserSession.getInstance().context.savedProviderFilters
									.contains("" + myOption.id)) {
								UserSession.getInstance().context.savedProviderFilters
										.remove("" + myOption.id);
							}
						}
					}

				}

			});

		} else {
			FilterOptionHolder viewHolder = (FilterOptionHolder) convertView
					.getTag();
			cBox = viewHolder.getCheckBox();
			textView = viewHolder.getTextView();
		}

		// setting values in the FilterOption and ViewHolder
		cBox.setTag(option);
		cBox.setChecked(option.isChecked());
		textView.setText(option.FilterName);

		return convertView;

	}
 
	/**
	 * Holds a row's two views so that reused rows skip findViewById.
	 */
	public static class FilterOptionHolder {

		private CheckBox checkBox;
		private TextView textView;

		public FilterOptionHolder(TextView textView, CheckBox cBox) {
			this.checkBox = cBox;
			this.textView = textView;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(CheckBox cBox) {
			this.checkBox = cBox;
		}

		public TextView getTextView() {
			return textView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}

	}
}

/*
 * Binds an array of GenericKeyValue pairs to rows inflated from the given layout, with each key in
 * the label view and each value in the value view. getView inflates a row only when the list
 * offers none to reuse. It keeps the two TextViews in a holder stored as the row's tag, then fills
 * them from the array entry at that position.
 */
package com.galvitra.tlinkec.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.models.GenericKeyValue;

/**
 * Adapter for label/value detail rows. The rows are display only.
 */
public class GenericKeyValueRecordAdapter extends ArrayAdapter<GenericKeyValue> {
	Context context;
	int layoutResourceId;
	GenericKeyValue data[] = null;

	public GenericKeyValueRecordAdapter(Context context, int layoutResourceId,
			GenericKeyValue[] data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		GenericKeyValueRecordHolder holder = null;

		if (row == null) {
			// The context must be an Activity because the inflater is taken from it; any other
			// Context throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new GenericKeyValueRecordHolder();
			holder.txtLabel = (TextView) row.findViewById(R.id.label);
			holder.txtValue = (TextView) row.findViewById(R.id.value);

			row.setTag(holder);
		} else {
			holder = (GenericKeyValueRecordHolder) row.getTag();
		}

		GenericKeyValue detail = data[position];
		holder.txtLabel.setText(detail.key);
		holder.txtValue.setText(detail.value);

		return row;
	}

	public class GenericKeyValueRecordHolder {
		TextView txtLabel;
		TextView txtValue;
	}

}

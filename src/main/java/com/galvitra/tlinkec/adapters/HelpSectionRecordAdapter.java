/*
 * Binds help sections to rows that show each entry's key as a label and a drawable looked up by
 * the entry's value. getView reuses a recycled row when one is offered and keeps its TextView and
 * ImageView in a holder set as the row's tag, so findViewById runs only once per inflated row.
 */
package com.galvitra.tlinkec.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.models.GenericKeyValue;

/**
 * Adapter for help sections: the key is the section's label and the value names the drawable
 * that pictures it.
 */
public class HelpSectionRecordAdapter extends ArrayAdapter<GenericKeyValue> {
	Context context;
	int layoutResourceId;
	GenericKeyValue data[] = null;

	public HelpSectionRecordAdapter(Context context, int layoutResourceId,
			GenericKeyValue[] data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		HelpSectionRecordHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new HelpSectionRecordHolder();
			holder.txtLabel = (TextView) row.findViewById(R.id.sectionlabel);
			holder.imgHelp = (ImageView) row.findViewById(R.id.helpImage);

			row.setTag(holder);
		} else {
			holder = (HelpSectionRecordHolder) row.getTag();
		}

		GenericKeyValue section = data[position];
		holder.txtLabel.setText(section.key);
		// The drawable id is resolved by name at run time: a value of "help_login" looks up
		// "@drawable/help_login" in the app's own package, and getIdentifier returns 0 when no
		// such drawable exists.
		holder.imgHelp.setImageResource(context.getResources().getIdentifier(
				"@drawable/" + section.value, null, context.getPackageName()));

		return row;
	}

	public class HelpSectionRecordHolder {
		TextView txtLabel;
		ImageView imgHelp;
	}

}

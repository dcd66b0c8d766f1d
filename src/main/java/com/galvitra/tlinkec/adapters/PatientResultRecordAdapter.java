/*
 * Fills each row of a patient result list with name and email, reusing rows through a holder kept
 * in the tag. Rows are shaded in two alternating translucent tones by position, and the name's
 * padding is set on every call according to whether an email is present.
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
import com.galvitra.tlinkec.models.PatientResult;

public class PatientResultRecordAdapter extends ArrayAdapter<PatientResult> {
	Context context;
	int layoutResourceId;
	PatientResult data[] = null;
	private int[] colors = new int[] { 0x30FFFFFF, 0x30DEDEDE };
	static final int count = 50;

	public PatientResultRecordAdapter(Context context, int layoutResourceId,
			PatientResult[] data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PatientResultRecordHolder holder = null;

		if (row == null) {
			// The context must be an Activity for this cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new PatientResultRecordHolder();
			holder.txtName = (TextView) row.findViewById(R.id.label_title);
			holder.txtEmail = (TextView) row.findViewById(R.id.label_sub);

			row.setTag(holder);
		} else {
			holder = (PatientResultRecordHolder) row.getTag();
		}

		// alternate row background colors
		int colorPos = position % colors.length;
		// Even positions get 0x30FFFFFF and odd ones 0x30DEDEDE. For example, position 4 % 2 = 0
		// picks the first color.
		row.setBackgroundColor(colors[colorPos]);

		// The position indexes the constructor's array directly, so the array must match the count
		// the adapter reports.
		PatientResult patient = data[position];
		holder.txtName.setText(patient.patientName);
		holder.txtEmail.setText(patient.patientEmail);

		// When the email is empty, the name gets 10px left and top padding, else none, as a
		// recycled row may carry it. patientEmail must not be null here.
		if (patient.patientEmail.length() < 1) {
			holder.txtName.setPadding(10, 10, 0, 0);
		} else {
			holder.txtName.setPadding(0, 0, 0, 0);
		}

		return row;
	}

	public class PatientResultRecordHolder {
		TextView txtName;
		TextView txtEmail;
	}

}

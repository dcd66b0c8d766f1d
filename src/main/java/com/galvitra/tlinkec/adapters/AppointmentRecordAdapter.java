/*
 * Fills each row of an appointment list from the array given to the constructor, reusing row views
 * through a holder kept in the row's tag so each view is found by id only once. Each call shades
 * the row by position, then sets the patient name, the record's getDocLoc text, a status icon
 * looked up by name, and a two-line time.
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
import com.galvitra.tlinkec.models.AppointmentRecord;

public class AppointmentRecordAdapter extends ArrayAdapter<AppointmentRecord> {
	Context context;
	int layoutResourceId;
	AppointmentRecord data[] = null;
	private int[] colors = new int[] { 0x30F8F8F8, 0x30EEEEEE };

	public AppointmentRecordAdapter(Context context, int layoutResourceId,
			AppointmentRecord[] data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		AppointmentRecordHolder holder = null;

		if (row == null) {
			// The context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new AppointmentRecordHolder();
			holder.txtPatientName = (TextView) row
					.findViewById(R.id.label_patient);
			holder.txtLocDoc = (TextView) row.findViewById(R.id.label_docloc);
			holder.txtTime = (TextView) row.findViewById(R.id.label_time);
			holder.imgStatus = (ImageView) row.findViewById(R.id.icon);
			row.setTag(holder);
		} else {
			holder = (AppointmentRecordHolder) row.getTag();
		}

		// alternate row background colors
		int colorPos = position % colors.length;
		// Even positions get 0x30F8F8F8 and odd ones 0x30EEEEEE. For example, position 5 % 2 = 1
		// picks the second color.
		row.setBackgroundColor(colors[colorPos]);

		// The position indexes the constructor's array directly, so it must stay in step with the
		// count the adapter reports.
		AppointmentRecord appt = data[position];
		holder.txtPatientName.setText(appt.patient.patientName);

		holder.txtLocDoc.setText(appt.getDocLoc());

		// The drawable is found by the name status_ plus the record's status, in this app's
		// package. Every status shown needs a drawable with that name.
		holder.imgStatus.setImageResource(context.getResources().getIdentifier(
				"@drawable/status_" + appt.getAppointmentStatus(), null,
				context.getPackageName()));

		holder.txtTime.setText(appt.getAppointmentTimeFormatted() + "\n"
				+ appt.getAppointmentTimeAMPM());

		return row;
	}

	public class AppointmentRecordHolder {
		TextView txtPatientName;
		TextView txtLocDoc;
		ImageView imgStatus;
		TextView txtTime;
	}

}

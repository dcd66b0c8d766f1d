/*
 * Fills each row of a notification list from an array, reusing rows through a holder kept in the
 * tag. A row shows the recipient, a line of sent and confirmation dates built by GetConfirmString,
 * and an icon. The icon's drawable name joins the notification mode with the record's image
 * status. isEnabled returns false for every position, so rows cannot be selected.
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
import com.galvitra.tlinkec.TLUtility;
import com.galvitra.tlinkec.models.NotificationRecord;

public class NotificationRecordAdapter extends ArrayAdapter<NotificationRecord> {
	Context context;
	int layoutResourceId;
	NotificationRecord data[] = null;

	public NotificationRecordAdapter(Context context, int layoutResourceId,
			NotificationRecord[] data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		NotificationRecordHolder holder = null;

		if (row == null) {

			// INFLATE LAYOUT AND SET CONTROLS

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// The context must be an Activity, since the inflater above is taken from it by a
			// cast.
			row = inflater.inflate(layoutResourceId, parent, false);

			// create view holder
			holder = new NotificationRecordHolder();

			// view controls
			holder.txtSentInfo = (TextView) row
					.findViewById(R.id.label_sentinfo);

			holder.txtSentTo = (TextView) row
					.findViewById(R.id.label_recipient);

			holder.imgIcon = (ImageView) row.findViewById(R.id.icon);
			
			row.setTag(holder);
		} else {
			holder = (NotificationRecordHolder) row.getTag();
		}

		// NOW FILL ALL CONTROLS

		NotificationRecord notification = data[position];
		// Every control is set on each call because a reused row still shows the previous record.
		// The icon name is notify_ plus the mode, an underscore, and
		// GetNotificationStatusForImage, so mode 2 with confirmedyes gives notify_2_confirmedyes.
		// This is the same naming ContactPointRecordAdapter uses.
		holder.txtSentTo.setText("To: " + notification.recipient);
		
		holder.txtSentInfo.setText(GetConfirmString(notification));

		// set notification mode image
		holder.imgIcon.setImageResource(context.getResources().getIdentifier("@drawable/notify_" + notification.notificationMode + "_" + notification.GetNotificationStatusForImage(),null, context.getPackageName()));
		
		return row;
	}

	public class NotificationRecordHolder {
		TextView txtSentInfo;
		
		TextView txtSentTo;
		ImageView imgIcon;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return false; // rows are not selectable
	}
	
	/**
	 * Always begins with "Sent" and the sent date as M/d/yyyy, with no leading zeros. When
	 * notificationStatus is not exactly "Sent", a part is added only for an image status of
	 * confirmedyes or confirmedno, for example " | Confirmed No" plus lastResultDateTime.
	 * notificationStatus must not be null.
	 */
	private String GetConfirmString(NotificationRecord n) {
		StringBuilder s = new StringBuilder();

		if(n.notificationStatus.equals("Sent")) {
			s.append("Sent " + TLUtility.ConvertDateToStringWithFormat(n.sentDateTime, "M/d/yyyy"));
		}
		else {
			s.append("Sent " + TLUtility.ConvertDateToStringWithFormat(n.sentDateTime, "M/d/yyyy"));
			if(n.GetNotificationStatusForImage().equals("confirmedyes")) {
				s.append(" | Confirmed Yes " + TLUtility.ConvertDateToStringWithFormat(n.lastResultDateTime, "M/d/yyyy"));
			}
			else if(n.GetNotificationStatusForImage().equals("confirmedno")) {
				s.append(" | Confirmed No " + TLUtility.ConvertDateToStringWithFormat(n.lastResultDateTime, "M/d/yyyy"));
			}
		}

		return s.toString();
	}

}

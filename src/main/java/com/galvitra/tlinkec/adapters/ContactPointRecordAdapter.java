/*
 * Builds each row of a contact point list from an array, inflating a new row on every call rather
 * than reusing convertView. It then sets the label, the value and an icon. The icon is picked by
 * contact type: Email and Phone map to a notify drawable with mode 1 or 2, and any other type
 * keeps the layout's own icon.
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
import com.galvitra.tlinkec.models.ContactPoint;

/*******************************************************
 * Adapter used to show data in Lists, Spinners, etc.
 ******************************************************/
public class ContactPointRecordAdapter extends ArrayAdapter<ContactPoint> {
	Context context;
	int layoutResourceId;
	ContactPoint data[] = null;

	public ContactPointRecordAdapter(Context context, int layoutResourceId,
			ContactPoint[] data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated each time, so no earlier icon carries over when none is set
		// below. The context must be an Activity for this cast.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View row = inflater.inflate(layoutResourceId, parent, false);

		ContactPointRecordHolder holder = new ContactPointRecordHolder();

		// view controls
		holder.txtLabel = (TextView) row.findViewById(R.id.label);
		holder.txtValue = (TextView) row.findViewById(R.id.value);
		holder.imgIcon = (ImageView) row.findViewById(R.id.icon);

		row.setTag(holder);

		ContactPoint detail = data[position];
		holder.txtLabel.setText(detail.GetDisplayLabel());
		holder.txtValue.setText(detail.contactValue);

		// set contact point image
		String notificationMode="";
		// contactType must not be null here. The match is case-sensitive, so a type of "email"
		// gets no icon.
		if (detail.contactType.equals("Email")) {
			notificationMode="1";
		} else if (detail.contactType.equals("Phone")) {
			notificationMode="2";
		}
		if(notificationMode.length()>0){
			// For example, Email gives notify_1_sent, which is looked up by name in this app's
			// package.
			holder.imgIcon.setImageResource(context.getResources().getIdentifier("@drawable/notify_" + notificationMode + "_sent",null, context.getPackageName()));
		}
		return row;
	}

	public class ContactPointRecordHolder {
		TextView txtLabel;
		TextView txtValue;
		ImageView imgIcon;
	}

}

/*
 * Binds MenuItem entries to rows with a title and a subtext TextView. getView inflates from the
 * given layout only when no row is offered for reuse, and caches the two views in a holder kept as
 * the row's tag. The row is then filled from the array entry at the position.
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
import com.galvitra.tlinkec.models.MenuItem;

/**
 * Adapter for menu and settings rows, showing each item's title and subtext.
 */
public class MenuItemAdapter extends ArrayAdapter<MenuItem> {
	Context context;
	int layoutResourceId;
	MenuItem data[] = null;

	public MenuItemAdapter(Context context, int layoutResourceId,
			MenuItem[] data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MenuItemHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new MenuItemHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.label_title);
			holder.txtSub = (TextView) row.findViewById(R.id.label_sub);

			row.setTag(holder);
		} else {
			holder = (MenuItemHolder) row.getTag();
		}

		// A recycled row still shows the previous item, so both texts are set on every call;
		// leaving one unset would leak old text.
		MenuItem item = data[position];
		holder.txtTitle.setText(item.title);
		holder.txtSub.setText(item.subtext);

		return row;
	}

	public class MenuItemHolder {
		TextView txtTitle;
		TextView txtSub;
	}

}

/*
 * Shows help sections for one category on large screens. It takes the title and category from the
 * Intent extras that BaseMenuActivity.showHelpInfo sets, fills the list through
 * HelpSectionRecordAdapter from TLUtility.GetHelpInfoByCategory, and closes itself when the close
 * button is tapped.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvitra.tlinkec.adapters.HelpSectionRecordAdapter;

public class InformationActivity extends BaseActivity {

	ImageView btnClose;
	TextView headerText;
	ListView helpListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_information);
		
		Bundle extras = getIntent().getExtras();
		btnClose = (ImageView) findViewById(R.id.BtnClose);
		headerText = (TextView) findViewById(R.id.infoText);
		helpListView = (ListView) findViewById(R.id.list_helpsections);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		headerText.setText(extras.getString("title"));
		// Integer.parseInt throws NumberFormatException if "helpcategory" is missing or not
		// numeric, so callers must pass a decimal string.
		helpListView.setAdapter(new HelpSectionRecordAdapter(this, R.layout.list_helpsection, TLUtility.GetHelpInfoByCategory(Integer.parseInt(extras.getString("helpcategory")))));
	}
	
}

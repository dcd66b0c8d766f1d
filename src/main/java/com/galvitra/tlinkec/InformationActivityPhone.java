/*
 * Phone version of the help screen, opened when isTablet is false. It uses the same layout, extras
 * and adapter as InformationActivity, but adds a slide-up animation when it opens and when it
 * pauses.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvitra.tlinkec.adapters.HelpSectionRecordAdapter;

public class InformationActivityPhone extends BaseActivity {

	ImageView btnClose;
	TextView headerText;
	ListView helpListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_information);
		// Called right after setContentView so the slide-up animation replaces the default opening
		// transition.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		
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
		// The category extra must parse as an integer, or parseInt throws.
		helpListView.setAdapter(new HelpSectionRecordAdapter(this, R.layout.list_helpsection, TLUtility.GetHelpInfoByCategory(Integer.parseInt(extras.getString("helpcategory")))));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Applying the transition in onPause also animates the screen when it is closed with the
		// close button or the back button.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}
	
}

/*
 * Activity for the patient search screen that places the shared slide-out menu and the search
 * layout side by side in a horizontal scroll view. onCreate inflates both panels and wires the
 * menu list to MenuItemPressed, the menu button to ClickListenerForScrolling and the info button
 * to help topic "3", then hands both views to initViews. onRestart relaunches the screen when the
 * session requires PIN confirmation, and Back taps the menu button instead of finishing.
 */
package com.galvitra.tlinkec.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvitra.tlinkec.BaseMenuActivity;
import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.TLUtility;
import com.galvitra.tlinkec.UserSession;
import com.galvitra.tlinkec.adapters.MenuItemAdapter;

import grimbo.android.demo.slidingmenu.MyHorizontalScrollView;

public class BasePatientSearch extends BaseMenuActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is set before super.onCreate, ahead of any view creation; the other base
        // screens do not make this call.
        SetOrientation();

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
        setContentView(scrollView);

        // Both panels are inflated without a parent so they can be handed to the scroll view as
        // its children.
        menu = inflater.inflate(R.layout.horz_scroll_menu, null);
        app = inflater.inflate(R.layout.main_patientsearch, null);

        ListView listView = (ListView)menu.findViewById(R.id.list);
        listView.setAdapter(new MenuItemAdapter(this, R.layout.list_menuitems, TLUtility.GetMenuItems()));
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes a fresh GetMenuItems call, so it must return the same items
                // in the same order as the array given to the adapter.
                MenuItemPressed(TLUtility.GetMenuItems()[position]);
            }
        });

        // Add button clickers
        btnSlide = (ImageView) app.findViewById(R.id.BtnMenu);
        btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));

        btnInformation = (ImageView)app.findViewById(R.id.BtnInformation);
        btnInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpInfo("3", "Patient Search Help");
            }
        });

        View[] children = new View[] { menu, app };
        // Scroll to app (view[1]) when layout finished.
        int scrollToViewIdx = 1;
        // Both panels and their listeners are set up before initViews; the array order is what
        // puts the menu at index 0 and the app panel at index 1.
        scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlide));
    }

    @Override
    public void onRestart() {
        // When the flag is set, the screen restarts itself with its own intent and finishes, so a
        // fresh instance runs onCreate; super.onRestart still runs for this instance.
        if (UserSession.getInstance().NeedsConfirmPin) {
            startActivity(getIntent());
            finish();
        }

        super.onRestart();
    }

    /**
     * On Back Pressed call method to Close Menu
     */
    @Override
    public void onBackPressed() {
        // Back never finishes this activity; it only triggers the menu button's scrolling
        // listener.
        btnSlide.performClick();
    }
}

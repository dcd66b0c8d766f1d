/*
 * Today's schedule screen on the shared side-by-side menu layout, which also starts first-time PIN
 * setup. onCreate marks the session as needing a PIN when no stored PIN preference exists, builds
 * the menu and schedule panels, wires help topic "2", and finally opens PinActivity in "add" mode
 * if a PIN is needed and none is being added. onRestart and Back behave as on the other base
 * screens.
 */
package com.galvitra.tlinkec.shared;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvitra.tlinkec.BaseMenuActivity;
import com.galvitra.tlinkec.PinActivity;
import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.TLUtility;
import com.galvitra.tlinkec.UserSession;
import com.galvitra.tlinkec.adapters.MenuItemAdapter;

import grimbo.android.demo.slidingmenu.MyHorizontalScrollView;

public class BaseTodaysSchedule extends BaseMenuActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs before the views are built and sets only the session flag; the PIN screen
        // itself is opened after the layout is initialised.
        if (GetPreference(getString(R.string.preference_pin)) == null) {
            UserSession.getInstance().NeedsToAddPin = true;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
        setContentView(scrollView);

        menu = inflater.inflate(R.layout.horz_scroll_menu, null);
        app = inflater.inflate(R.layout.main_todaysschedule, null);

        ListView listView = (ListView)menu.findViewById(R.id.list);
        // The menu list uses the same adapter and items as every other base screen.
        listView.setAdapter(new MenuItemAdapter(this, R.layout.list_menuitems, TLUtility.GetMenuItems()));
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes a fresh GetMenuItems call, so its order must match the
                // adapter's array.
                MenuItemPressed(TLUtility.GetMenuItems()[position]);
            }
        });

        // Add button clickers
        btnSlide = (ImageView) app.findViewById(R.id.BtnMenu);
        // The slide button is kept in a field because onBackPressed clicks it.
        btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));

        btnInformation = (ImageView)app.findViewById(R.id.BtnInformation);
        btnInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpInfo("2", "Today's Schedule Help");
            }
        });

        View[] children = new View[] { menu, app };
        // Scroll to app (view[1]) when layout finished.
        int scrollToViewIdx = 1;
        // The layout is initialised before the PIN screen may open on top of it.
        scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlide));

        // first launch?  Push pin
        if (UserSession.getInstance().NeedsToAddPin && !UserSession.getInstance().AddingPin) {
            // AddingPin is set before launching, so a later onCreate while it stays true does not
            // push a second PIN screen.
            UserSession.getInstance().AddingPin = true;
            Intent showPIN = new Intent(BaseTodaysSchedule.this, PinActivity.class);
            showPIN.putExtra("mode", "add");
            startActivity(showPIN);
            // Zero for the enter animation makes the PIN screen appear without sliding while this
            // one fades out.
            overridePendingTransition(0, R.anim.fadeout);
        }
    }

    @Override
    public void onRestart() {
        // A pending PIN confirmation relaunches this screen through its own intent and finishes
        // the current instance.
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
        // Back only triggers the menu button's scrolling listener; it never finishes the activity.
        btnSlide.performClick();
    }
}

/*
 * Settings screen built on the same side-by-side menu layout as the other base screens, with a
 * settings list in the app panel. Tapping any settings row opens PinActivity in "update" mode with
 * a slide-left transition. The information button is hidden. onRestart and Back follow the same
 * session-PIN restart and menu-button behaviour as the other screens.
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

public class BaseSettings extends BaseMenuActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the patient search screen, no orientation call precedes super.onCreate.
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
        setContentView(scrollView);

        menu = inflater.inflate(R.layout.horz_scroll_menu, null);
        // The settings layout supplies the list, menu button and information button looked up
        // below.
        app = inflater.inflate(R.layout.settings, null);

        ListView settingsListView = (ListView)app.findViewById(R.id.list_settings);
        settingsListView.setAdapter(new MenuItemAdapter(this, R.layout.list_settingsitems, TLUtility.GetSettingsItems()));
        // The position is ignored, so every row leads to the same PIN update screen.
        settingsListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent showPIN = new Intent(BaseSettings.this, PinActivity.class);
                showPIN.putExtra("mode", "update");
                startActivity(showPIN);
                // The push-left animation pair is the same one SwipeBackActivity plays when a
                // screen opens.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ListView listView = (ListView)menu.findViewById(R.id.list);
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
        btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));

        btnInformation = (ImageView)app.findViewById(R.id.BtnInformation);
        // GONE removes the button from layout as well as hiding it, and no click listener is
        // attached.
        btnInformation.setVisibility(View.GONE);

        View[] children = new View[] { menu, app };
        // Scroll to app (view[1]) when layout finished.
        int scrollToViewIdx = 1;
        scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlide));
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

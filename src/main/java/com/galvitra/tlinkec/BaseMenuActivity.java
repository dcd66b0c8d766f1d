/*
 * Base for screens with the sliding menu: it sends users without a session to logout, routes menu
 * choices, opens help, and asks for the PIN again when the app returns from the background. The
 * shared NeedsConfirmPin flag does this through the order of lifecycle calls. onPause clears it
 * and onStop sets it, so after going to the background onResume sees true and opens PinActivity.
 * When finishing for menu navigation, onDestroy clears it again. The nested classes toggle the
 * menu by scrolling and size the panels around the slide button.
 */
package com.galvitra.tlinkec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.galvitra.tlinkec.models.MenuItem;

import grimbo.android.demo.slidingmenu.MyHorizontalScrollView;

public class BaseMenuActivity extends BaseActivity {
	protected View app;
	protected View menu;
	protected MyHorizontalScrollView scrollView;
	protected ImageView btnSlide;
	protected ImageView btnInformation;
	int btnWidth;
	boolean isLocked;
	boolean menuOut = false;
	Handler handler = new Handler();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLocked=false;
		// With no session context, BaseActivity.Logout skips the server call and goes straight to
		// defaultActivity.
		if (UserSession.getInstance().context==null) {
			this.Logout();
		}
	}

	public void Logout()
	{
		super.Logout();
	}
	
	protected void MenuItemPressed(MenuItem item) {
		UserSession.getInstance().NeedsConfirmPin = false;
		// Matches the menu title exactly; any other title finishes this screen and opens the
		// item's class.
		if (item.title.equals("Log Out")) {
			this.Logout();
		} else {
			this.finish();
			Intent intent = new Intent(this, item.cls);
			startActivity(intent);
			// Called right after startActivity so the push-left animation replaces the default
			// transition.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		UserSession.getInstance().NeedsConfirmPin = false;
	}
	
	/**
	 * Marks that the PIN should be confirmed; if the activity only went to the background, the
	 * next onResume sees this flag.
	 */
	@Override
	public void onStop() {
		super.onStop();
		UserSession.getInstance().NeedsConfirmPin = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the flag so that a new screen's onResume, which runs after this onPause but
		// before this onStop, does not ask for a PIN.
		UserSession.getInstance().NeedsConfirmPin = false;
	}

	@Override
	public void onResume() {
		super.onResume();

			if (UserSession.getInstance().NeedsConfirmPin &&
				UserSession.getInstance().context != null) {
				ConfirmPin();
			}
	}
	
	private void ConfirmPin() {
		// ConfirmingPin is set right after launching, so repeated onResume calls while it stays
		// true do not stack more PinActivity screens.
		if (!UserSession.getInstance().ConfirmingPin) {
			Intent intent = new Intent(this, PinActivity.class);
			intent.putExtra("mode", "confirm");
			startActivity(intent);
			UserSession.getInstance().ConfirmingPin = true;
		}
	}
	
	

	/**
	 * Chooses the help screen by the shared isTablet flag. helpcategory must be a decimal integer
	 * string, because both help screens parse it with Integer.parseInt.
	 */
	public void showHelpInfo(String helpcategory, String title)
	{
		Intent intent;
		if (UserSession.getInstance().isTablet) {
			intent= new Intent(this,InformationActivity.class);
			}
		else {
			intent= new Intent(this,InformationActivityPhone.class);
			}
			Bundle helpextras = new Bundle();
			helpextras.putString("helpcategory", helpcategory);
			helpextras.putString("title", title); 
			intent.putExtras(helpextras);
			startActivity(intent);
	}
	
	
	
	/**
	 * Keeps its own menuOut state, separate from the activity's field, and flips it on every
	 * click. The first click scrolls to 0 to show the menu; the next scrolls to the menu's width
	 * to hide it.
	 */
	public static class ClickListenerForScrolling implements View.OnClickListener {
		boolean menuOut = false;
		HorizontalScrollView scrollView;
		View menu;

		public ClickListenerForScrolling(HorizontalScrollView scrollView,
				View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			// Read at click time, so the width reflects the latest layout pass.
			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			if (!menuOut) {
				// Scroll to 0 to reveal menu
				int left = 0;
				scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			menuOut = !menuOut;
		}
	}
	
	/**
	 * Makes the first panel narrower by the slide button's width plus 20 pixels, so the button
	 * stays visible when the menu is open. For example, a 60-pixel button gives btnWidth 80, and
	 * on a 480-pixel-wide view panel 0 gets 400 while other panels keep 480. If getViewSize runs
	 * before onGlobalLayout, btnWidth is still 0 and panel 0 gets the full width.
	 */
	public static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			btnWidth = btnSlide.getMeasuredWidth()+20;
			System.out.println("btnWidth=" + btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			if (idx == 0) {
				dims[0] = w - btnWidth;
			}
		}
	}
	
}

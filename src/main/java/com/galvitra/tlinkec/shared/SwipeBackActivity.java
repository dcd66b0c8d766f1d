/*
 * Base activity for screens that close on a left-to-right swipe or on Back, sliding out to the
 * right. onCreate builds a touch listener that forwards events to a GestureDetector driven by
 * MyGestureDetector; the listener is not attached to any view here, so swipes register only on
 * views it is set on. Both exit paths clear the session's NeedsConfirmPin flag before finishing.
 */
package com.galvitra.tlinkec.shared;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galvitra.tlinkec.BaseActivity;
import com.galvitra.tlinkec.R;
import com.galvitra.tlinkec.UserSession;

public class SwipeBackActivity extends BaseActivity {

    //-----------------------------------------------------
    // Variables
    //-----------------------------------------------------

    protected GestureDetector gestureDetector;
    protected View.OnTouchListener listener;
    /**
     * Distances are in pixels and velocity in pixels per second: a fling counts when it moves over
     * 120 horizontally, drifts at most 250 vertically and exceeds 200 horizontally in speed.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    //-----------------------------------------------------
    // Lifecycle
    //-----------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set slide in right to left animation
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector is created right after this listener in onCreate, before any touch
                // can arrive, so it is non-null here.
                return gestureDetector.onTouchEvent(event);
            }
        };

        gestureDetector = new GestureDetector(new MyGestureDetector());
    }

    @Override
    public void onResume() {
        super.onResume();

        // set slide in right to left animation
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void onBackPressed() {
        // Clearing NeedsConfirmPin keeps the previous base screen's onRestart from relaunching it
        // for PIN confirmation.
        UserSession.getInstance().NeedsConfirmPin = false;
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    //-----------------------------------------------------
    // Inner Classes
    //-----------------------------------------------------

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true from onDown lets the detector go on to report the fling.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Example: a fling from x=50,y=300 to x=200,y=360 at 400 px/s moves 150 right and 60
            // vertically, so it closes the screen; a vertical drift of 300 rejects it here.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;

            // left to right swipe
            if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // The flag is cleared before finishing, as in onBackPressed.
                UserSession.getInstance().NeedsConfirmPin = false;
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }

            // False is returned even after finishing, so the fling is reported as not consumed.
            return false;
        }
    }
}

/*
 * Checks that the splash screen opens login only after its delay, then finishes.
 */
package com.galvitra.tlinkec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppHarness {

	@Test
	public void splashOpensLoginAfterItsDelay() {
		long shown = System.currentTimeMillis();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Nothing is started during setup; the time check below shows that nextStarted waited out
		// at least 2000 ms.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(defaultActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - shown >= 2000);
		assertTrue(splash.isFinishing());
	}
}

/*
 * Builds a real Activity with Robolectric, checks that getInstance returns one AdSystem for both
 * the activity and the application, then calls init. Nothing is asserted after init, so the test
 * only requires that init does not throw.
 */
package com.db.android.api;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One AdSystem for all callers, whose init hands on to the ad manager. */
@RunWith(RobolectricTestRunner.class)
public class AdSystemTest {

    @Test
    public void oneInstanceForAllCallersAndInitRuns() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSystem ads = AdSystem.getInstance(activity);
        assertSame(ads, AdSystem.getInstance(app));
        ads.init("key", "secret");
    }
}

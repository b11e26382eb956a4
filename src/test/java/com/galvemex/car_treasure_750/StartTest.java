/*
 * Tests the app's start: a launch with no saved login ends on LoginActivity.
 */
package com.galvemex.car_treasure_750;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvemex.car_treasure_750.activity.LoginActivity;
import com.galvemex.car_treasure_750.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesLoginWithoutSavedLogin() {
        // Built first, so that settle and launch can see the activities opened after it.
        AppHost host = new AppHost();
        // a splash left before its delay ends opens nothing
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back is pressed and the whole lifecycle is run before any delay can pass.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Null means no activity came to the front while the host settled.
        assertNull(host.settle(4));
        assertEquals(LoginActivity.class, host.launch().getClass());
    }
}

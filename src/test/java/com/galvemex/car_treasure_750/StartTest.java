package com.galvemex.car_treasure_750;

import static org.junit.Assert.assertEquals;

import com.galvemex.car_treasure_750.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesLoginWithoutSavedLogin() {
        AppHost host = new AppHost();
        assertEquals(LoginActivity.class, host.launch().getClass());
    }
}

/*
 * Robolectric test that clicks the activity's login button and waits for the resulting SDK calls
 * and the timestamps saved in three preference files.
 */
package com.ixvitor.facebooksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loginButtonStartsFacebookAndTheDayReportsAfterFiveSeconds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the button by its visible label text, not by an id.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "登录", View.FIND_VIEWS_WITH_TEXT);

        buttons.get(0).performClick();
        // Nothing is recorded at the click itself; the calls arrive later, so the test must wait.
        assertTrue(GameSession.facebookEvents().isEmpty());
        GameSession.waitFor(() -> !GameSession.facebookEvents().isEmpty());

        assertEquals(Arrays.asList("sdkInitialize com.ixvitor.game", "activateApp com.ixvitor.game"),
                GameSession.facebookEvents());
        // A value of 0 would mean the timestamp was never written, since 0 is the default read
        // here.
        assertNotEquals(0, activity.getSharedPreferences("facebook_file", 0).getLong("facebook_login_time", 0));
        assertNotEquals(0, activity.getSharedPreferences("user_login_files", 0).getLong("user_first_login_time", 0));
        assertNotEquals(0, activity.getSharedPreferences("user_logincontinue_files", 0)
                .getLong("user_last_logincontinue_time", 0));
    }
}

/*
 * Drives UnityPlayerNativeActivity through lifecycle changes and key, touch and scroll input, and
 * checks from the log lines UnityPlayer writes under the tag Unity that each reaches the player in
 * order; it also waits for the Facebook SDK to be initialized.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

    @Test
    public void startShowsUnityStartsBothSdksAndPassesEventsToUnity() throws Exception {
        GameSession game = new GameSession(); // returns once the payment SDK has bound billing
        // The UnityPlayer view must hold focus once the activity is set up.
        assertTrue(game.activity.getWindow().getDecorView().findFocus() instanceof UnityPlayer);

        game.controller.pause().resume().windowFocusChanged(true);
        Configuration config = new Configuration(game.activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.controller.configurationChange(config);
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, 1, 0));
        // The expected list has no entry for stop; it ends with pause and then quit from destroy.
        game.controller.pause().stop().destroy();

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            calls.add(item.msg.split(" ")[0]);
        // The first resume comes from setup, and the key, touch and scroll events give the three
        // injectEvent entries; no UnitySendMessage line appears because nothing is charged.
        assertEquals(Arrays.asList("resume", "pause", "resume", "windowFocusChanged", "configurationChanged",
                "injectEvent", "injectEvent", "injectEvent", "pause", "quit"), calls);

        // Polled rather than checked once, since the call can be logged after the lifecycle calls;
        // its suffix is the package name of the context passed.
        GameSession.waitFor(() -> GameSession.facebookEvents().contains("sdkInitialize com.ixvitor.game"));
    }
}

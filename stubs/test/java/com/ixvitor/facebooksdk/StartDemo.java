// Start command `mvn -q test -Dtest=StartDemo`: opens the demo screen, taps its button and prints
// what the Facebook stand-in got once FbApi's 5 s delay has passed.
package com.ixvitor.facebooksdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartDemo {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Views on the demo screen:");
        print(activity.findViewById(android.R.id.content), "  ");

        ArrayList<View> buttons = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(buttons, "登录", View.FIND_VIEWS_WITH_TEXT);
        System.out.println("Tapping \"登录\", then waiting 5 s");
        buttons.get(0).performClick();
        GameSession.waitFor(() -> GameSession.facebookEvents().size() >= 2);

        System.out.println("Facebook events:");
        for (String event : GameSession.facebookEvents())
            System.out.println("  " + event);
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}

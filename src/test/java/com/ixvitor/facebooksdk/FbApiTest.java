/*
 * Robolectric tests for FbApi's day-based reporting. Each test writes timestamps and counters into
 * named shared preferences, calls FbApi, then checks the recorded events and the values written
 * back. setUp builds a fresh activity and calls FbApi.init before every test.
 */
package com.ixvitor.facebooksdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import com.unity3d.player.GameSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FbApiTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FbApi.init(activity);
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, 0);
    }

    /**
     * Moves the current time back by whole days while keeping the time of day, so a stored
     * timestamp lands on a chosen earlier calendar day.
     */
    private static long daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }

    /**
     * Calendar months are zero-based, so subtracting 1 lets callers write ordinary month numbers.
     * The time is fixed at noon.
     */
    private static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTime();
    }

    /** The events logged, without the SDK's own calls. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Keeps only logged events and strips their prefix. For example, "logEvent gp_user"
        // becomes "gp_user", and SDK calls such as sdkInitialize are dropped.
        for (String event : GameSession.facebookEvents())
            if (event.startsWith("logEvent "))
                events.add(event.substring("logEvent ".length()));
        return events;
    }

    @Test
    public void activeUserReportsEachDayOnce() {
        // Trace: a login today logs nothing; yesterday logs day2 once across two calls; six days
        // ago logs day7; thirty days ago logs day7+ once across two calls.
        prefs("facebook_file").edit().putLong("facebook_login_time", daysAgo(0)).commit();
        FbApi.activeUser();
        prefs("facebook_file").edit().putLong("facebook_login_time", daysAgo(1)).commit();
        FbApi.activeUser();
        FbApi.activeUser();
        prefs("facebook_file").edit().putLong("facebook_login_time", daysAgo(6)).commit();
        FbApi.activeUser();
        prefs("facebook_file").edit().putLong("facebook_login_time", daysAgo(30)).commit();
        FbApi.activeUser();
        FbApi.activeUser();

        assertEquals(Arrays.asList("active_user Bundle[{type=day2}]", "active_user Bundle[{type=day7}]",
                "active_user Bundle[{type=day7+}]"), events());
    }

    @Test
    public void loginDaysCountOncePerDayWithinSixDaysOfTheFirstLogin() {
        SharedPreferences shared = prefs("user_login_files");
        // First login three days ago, last login yesterday and a count of 1. The first call raises
        // the count to 2 and logs login_2day; the second call the same day changes nothing.
        shared.edit().putLong("user_first_login_time", daysAgo(3))
                .putLong("user_last_login_time", daysAgo(1)).putInt("login_day_key", 1).commit();
        FbApi.loginTimes();
        FbApi.loginTimes();
        assertEquals(2, shared.getInt("login_day_key", 0));

        // With the first login seven days ago, the count stays at 2 and nothing is logged, which
        // limits counting to six days after the first login.
        shared.edit().putLong("user_first_login_time", daysAgo(7))
                .putLong("user_last_login_time", daysAgo(1)).commit();
        FbApi.loginTimes();

        assertEquals(2, shared.getInt("login_day_key", 0));
        assertEquals(Arrays.asList("login_log Bundle[{type=login_2day}]"), events());
    }

    @Test
    public void thirdDayInARowReportsTheStreakAndAGapRestartsIt() {
        SharedPreferences shared = prefs("user_logincontinue_files");
        // A last streak day two days ago breaks the streak: the counter resets to 0 and stays 0 on
        // a second call the same day.
        shared.edit().putLong("user_last_logincontinue_time", daysAgo(2)).putInt("logincontinue_day_key", 1).commit();
        FbApi.isloginThreeTimes();
        assertEquals(0, shared.getInt("logincontinue_day_key", -1));
        FbApi.isloginThreeTimes();
        assertEquals(0, shared.getInt("logincontinue_day_key", -1));

        // Setting the last streak day to yesterday twice simulates two following days. Only the
        // second of these logs logincontinue_3day.
        shared.edit().putLong("user_last_logincontinue_time", daysAgo(1)).commit();
        FbApi.isloginThreeTimes();
        assertEquals(Arrays.asList(), events());
        shared.edit().putLong("user_last_logincontinue_time", daysAgo(1)).commit();
        FbApi.isloginThreeTimes();

        assertEquals(Arrays.asList("logincontinue_log Bundle[{type=logincontinue_3day}]"), events());
    }

    @Test
    public void differentDaysCountsCalendarDaysAcrossYearsAndLeapYears() {
        // 2024 is a leap year, so Feb 28 to Mar 1 is 2 days. 2100 is not a leap year (divisible by
        // 100) while 2000 is (divisible by 400), giving 365 and 366.
        assertEquals(0, FbApi.differentDays(date(2025, 3, 1), date(2025, 3, 1)));
        assertEquals(1, FbApi.differentDays(date(2023, 12, 31), date(2024, 1, 1)));
        assertEquals(2, FbApi.differentDays(date(2024, 2, 28), date(2024, 3, 1)));
        assertEquals(367, FbApi.differentDays(date(2024, 1, 1), date(2025, 1, 2)));
        assertEquals(365, FbApi.differentDays(date(2100, 1, 1), date(2101, 1, 1)));
        assertEquals(366, FbApi.differentDays(date(2000, 1, 1), date(2001, 1, 1)));
    }

    private static void reportEvents() {
        FbApi.clickVideoButton("shop");
        FbApi.gpUser();
        FbApi.clickVideoAd("level_end", "video", "admob");
        FbApi.clickFullAd("menu", "interstitial", "unity");
        FbApi.doCharge(2, "4.99", "store");
        FbApi.chargeSuccess(2, "4.99", "store");
    }

    @Test
    public void eventReportsCarryTheirParametersUntilSwitchedOff() {
        reportEvents();
        List<String> reported = events();

        // Switched off, nothing is reported, not even activeUser. The finally block turns the
        // switch back on even if an assertion fails.
        FbApi.flurrySwitch(false);
        try {
            prefs("facebook_file").edit().putLong("facebook_login_time", daysAgo(1)).commit();
            FbApi.activeUser();
            reportEvents();
        } finally {
            FbApi.flurrySwitch(true);
        }

        assertEquals(Arrays.asList(
                "click_log Bundle[{type=click_video_button, position=shop}]",
                "gp_user",
                "click_log Bundle[{ad_name=admob, ad_type=video, type=click_video_ad, position=level_end}]",
                "click_log Bundle[{ad_name=unity, ad_type=interstitial, type=click_full_ad, position=menu}]",
                "charge_log Bundle[{type=do_charge, position=store, charge_point=2, charge_price=4.99}]",
                "charge_log Bundle[{type=charge_success, position=store, charge_point=2, charge_price=4.99}]"),
                reported);
        assertEquals(reported, events());
        // The day2 flag stays unset, so the day counted while switched off is not marked as
        // reported.
        assertEquals(false, prefs("facebook_file").getBoolean("day2", false));
    }
}

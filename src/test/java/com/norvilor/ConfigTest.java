/*
 * Robolectric test that sends one payment statistic through StatsReporter to a local StatsServer
 * and checks the exact request it records.
 */
package com.norvilor;

import static org.junit.Assert.assertEquals;

import com.tornelio.aug_paysdk.stats.StatsReporter;
import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void payStatsGoToThePayLogAddressWithTheirFourValues() throws Exception {
        StatsServer stats = StatsServer.start();
        StatsReporter.getInstance(RuntimeEnvironment.getApplication()).report(2, 3, "9.99 USD", 1);
        GameSession.waitFor(() -> !stats.requests.isEmpty());

        // The expected URL shows the price's space encoded as a plus sign and the four values in
        // type, point, price, status order.
        assertEquals(List.of("http://ad.stats-service.example/Log/GpPayStatNew?type=2&point=3&price=9.99+USD&status=1"),
                stats.requests);
    }
}

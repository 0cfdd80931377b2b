/*
 * Robolectric tests of the incentive alarms that the menu start schedules, and of the push
 * registration. A test reads each scheduled alarm's PendingIntent for NotificationService's uid
 * extra, fires one alarm through the Device, and checks whether a menu popup or a system
 * notification appears. processEnds resets NotificationService as if the process had ended while
 * the alarms stay set, so the next alarm finds no running menu. One test fakes Google Play billing
 * with a purchase to show that buy incentives stop. Another runs a local HTTP server on port 8765
 * to catch the push id sent on the next start.
 */
package net.bravara.android.ralneria.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.services.notifs.NotificationService;
import net.bravara.android.ralneria.words.util.PurchasesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** Incentive alarms, notifications and menu popups, and the push registration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncentivesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    /** The incentive uid of each alarm set, in the AlarmManager's order. */
    private static List<String> alarms(Device device) {
        // Indexes match those fireAlarm takes, so indexOf on this list selects the alarm to fire.
        // An alarm without the extra adds null.
        List<String> uids = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : device.alarms()) {
            uids.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(NotificationService.NOTIFICATION));
        }
        return uids;
    }

    /** The app's process ends (its statics go) while the alarms stay set. */
    private static void processEnds() {
        NotificationService.getInstance().reset();
    }

    @Test
    public void alarmsAreSetAndTheBuyAlarmShowsThePopupOrANotification() throws Exception {
        Device device = ShopTest.menu();
        List<String> uids = alarms(device);
        // containsAll ignores order and any further alarms; only these five uids must be among
        // them.
        assertTrue(uids.toString(), uids.containsAll(List.of("buyNotification-1", "buyNotification-2",
                "downloadNotification-1", "playNotification-1", "playNotification-2")));

        // With the menu up, the first buy alarm shows the in-app popup, and back closes it.
        device.fireAlarm(uids.indexOf("buyNotification-1"));
        assertTrue(device.texts(), device.texts().contains(app.getString(R.string.incentive_buy_title)));
        device.back();

        processEnds();
        // The list is read again after the reset. The second buy alarm then posts exactly one
        // notification, and opening it brings MainActivity with opened_by_notification set in
        // NotificationPreferences.
        device.fireAlarm(alarms(device).indexOf("buyNotification-2"));
        assertEquals(1, device.notifications().size());
        device.openNotification(0);
        assertTrue(device.front() instanceof MainActivity);
        assertTrue(app.getSharedPreferences("NotificationPreferences", 0).getBoolean("opened_by_notification", false));
    }

    @Test
    public void theBuyAlarmAfterTheMenuClosedPostsANotification() {
        // Back and Yes close the menu, so the first buy alarm posts a notification instead of a
        // popup.
        Device device = ShopTest.menu().back().tap("Yes");
        device.fireAlarm(alarms(device).indexOf("buyNotification-1"));
        assertEquals(1, device.notifications().size());
    }

    @Test
    public void aUserWhoHasPurchasedGetsNoBuyIncentive() {
        String sku = PurchasesManager.getInstance(app).getSkuForLevel(MainActivity.LEVEL_TRIVIA_ALL);
        // Binds the Play billing component to a service whose getPurchases adds a purchased entry
        // (purchaseState 0) for the trivia SKU to the list that super returns. The binding is set
        // before menu() so that, once menu() returns, userHasPurchased reports true.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService() {
                    @Override
                    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                        Bundle owned = super.getPurchases(apiVersion, packageName, type, token);
                        owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"productId\":\"" + sku + "\",\"purchaseState\":0}");
                        return owned;
                    }
                });
        Device device = ShopTest.menu();
        assertTrue(PurchasesManager.getInstance(app).userHasPurchased());
        // Neither buy alarm gives anything: no popup text while the menu is up, and no
        // notification after the reset.
        device.fireAlarm(alarms(device).indexOf("buyNotification-1"));
        assertFalse(device.texts().contains(app.getString(R.string.incentive_buy_title)));
        processEnds();
        device.fireAlarm(alarms(device).indexOf("buyNotification-2"));
        assertTrue(device.notifications().isEmpty());
    }

    @Test
    public void theNextStartSendsThePushIdToTheServer() throws Exception {
        List<String> posted = new ArrayList<>();
        // The server records each /register body as UTF-8 and answers 200 with length -1, which
        // means no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/register", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posted.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Device device = ShopTest.menu();
            // The first start gets a registration id but posts nothing. The restart posts "regId="
            // plus that id once, and GCMRegistrar then counts it as registered on the server.
            String id = GCMRegistrar.getRegistrationId(app);
            assertFalse("the first start registers", id.isEmpty());
            assertTrue(posted.isEmpty());
            device.restart().waitMs(2000);
            assertEquals(List.of("regId=" + id), posted);
            assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        } finally {
            // Stopping the server in finally frees port 8765, which other tests bind as well.
            server.stop(0);
        }
    }
}

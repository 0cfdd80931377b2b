/*
 * Robolectric tests of MainActivity launched as from the launcher, each from a new install. Most
 * tests use menu(), which launches in en-rUS, waits 3500 ms for the splash to give way and closes
 * the first-start tutorial. State that must hold at start is put into SharedPreferences with
 * commit before the launch. Results are read from shown texts, the pager index, view geometry, the
 * front activity or the launch counters. The update test serves a version file from a local HTTP
 * server on port 8765 and is skipped when the port is busy.
 */
package net.bravara.android.ralneria.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import net.bravara.android.ralneria.words.util.AppRater;
import net.bravara.android.ralneria.words.util.LaunchCounter;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** MainActivity from the launcher with a signed-in user: splash, language, menu, popups, exit, counters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Each test is a new install: the app's singletons forget the device of the test before. */
    @Before
    public void signIn() throws Exception {
        Device.newInstall();
    }

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    /** The menu after the splash, with the first-start tutorial closed. */
    private Device menu() {
        // The tutorial shows only on a first start, so this Close relies on the new install from
        // signIn.
        return new Device("en-rUS").launch().waitMs(3500).tap("Close");
    }

    @Test
    public void menuOpensByItselfAfterTheSplash() {
        // Straight after launch the splash text shows; 3500 ms later the menu has replaced it.
        Device device = new Device("en-rUS").launch();
        assertTrue(device.texts().contains("FIRST WORDS"));
        device.waitMs(3500);
        assertTrue(device.texts(), device.texts().contains("STORE") && device.texts().contains("Next"));
        assertFalse(device.texts().contains("FIRST WORDS"));
    }

    @Test
    public void nonNativeDevicePicksEnglishThenOpensTheMenu() {
        // A German-locale device is given a language list, not the menu, until English (US) is
        // tapped.
        Device device = new Device("de-rDE").launch().waitMs(3500);
        assertFalse(device.texts(), device.texts().contains("STORE"));
        device.tap("English (US)").waitMs(1000);
        assertTrue(device.texts(), device.texts().contains("STORE") && device.texts().contains("Next"));
    }

    @Test
    public void arrowsAndSwipesGoThroughAllPages() {
        Device device = menu();
        ViewPager pager = (ViewPager) device.find("pager");
        // Pages run 0 to 10. Ten Next taps reach 10, the eleventh wraps to 0, a left swipe goes to
        // 1, and a right swipe followed by Back wraps to 10.
        assertEquals(11, pager.getAdapter().getCount());
        for (int page = 1; page <= 10; page++) {
            device.tap("Next");
            assertEquals(page, pager.getCurrentItem());
        }
        device.tap("Next");
        assertEquals("the arrows wrap around", 0, pager.getCurrentItem());
        device.swipe("left");
        assertEquals(1, pager.getCurrentItem());
        device.swipe("right").tap("Back");
        assertEquals(10, pager.getCurrentItem());
    }

    @Test
    public void lockedTriviaRowShowsTheArrowHint() {
        Device device = menu();
        ViewGroup base = (ViewGroup) device.find("layout_main_menu_base");
        // The child count before the tap shows that tapping the locked TRIVIA adds one view at
        // index views, which is the arrow.
        int views = base.getChildCount();
        View row = (View) device.find("COLORS").getParent();
        device.tap("TRIVIA");
        assertEquals("the arrow is added", views + 1, base.getChildCount());
        View arrow = base.getChildAt(views);
        // The arrow's left edge meets the row's right edge, and its bottom meets the row's middle.
        // For a row at y 200 with height 101, the arrow's bottom is at 250, because of integer
        // division.
        int[] rowAt = new int[2], arrowAt = new int[2];
        row.getLocationOnScreen(rowAt);
        arrow.getLocationOnScreen(arrowAt);
        assertEquals("the arrow stands just right of the level's first row", rowAt[0] + row.getWidth(), arrowAt[0]);
        assertEquals("its bottom at the row's middle", rowAt[1] + row.getHeight() / 2, arrowAt[1] + arrow.getHeight());
        // Three seconds later the arrow has been removed and the count is back to views.
        device.waitMs(3000);
        assertEquals("and goes when its animation ends", views, base.getChildCount());
    }

    @Test
    public void kidsModeShopShowsTheNotice() {
        // Written with commit before the launch, so the menu already reads kids mode as on.
        app.getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).edit().putBoolean("kids_mode_activated", true).commit();
        Device device = menu().longPress("shop_button");
        assertTrue(device.texts(), device.texts().contains("Kids mode is on"));
    }

    @Test
    public void tutorialShowsOnTheFirstStartOnly() {
        Device device = new Device("en-rUS").launch().waitMs(3500);
        assertTrue(device.texts(), device.texts().contains("Welcome!"));
        // The second start goes straight to the menu with no welcome tutorial.
        device.restart().waitMs(3500);
        assertTrue(device.texts().contains("STORE"));
        assertFalse(device.texts().contains("Welcome!"));
    }

    @Test
    public void newerVersionOnTheServerShowsThePopupOnce() throws Exception {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        } catch (java.net.BindException e) {
            // If the port is taken, the test is skipped instead of failing. The return is needed
            // because the compiler can't see that assumeTrue(false) throws, so server would
            // otherwise not be definitely assigned.
            Assume.assumeTrue("port 8765 is taken by another server", false);
            return;
        }
        server.createContext("/latest_version.txt", exchange -> {
            // Serves "9.9" with a newline as the latest version.
            byte[] body = "9.9\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Device device = menu().waitMs(500);
            assertTrue(device.texts(), device.texts().contains("A new version of the app is available."));
            // After a restart the update popup stays away, so it shows only once.
            device.restart().waitMs(3500);
            assertFalse(device.texts(), device.texts().contains("A new version of the app is available."));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void backAtTheMenuAsksBeforeLeaving() {
        // Back at the menu asks first. No dismisses the question, and a second back followed by
        // Yes leaves no activity in front.
        Device device = menu().back();
        assertTrue(device.texts(), device.texts().contains("Do you want to leave?"));
        device.tap("No");
        assertFalse(device.texts().contains("Do you want to leave?"));
        device.back().tap("Yes");
        assertNull("the app has closed", device.front());
    }

    @Test
    public void yesShowsTheRatePopupAfterEnoughLaunches() {
        // A launch count of 4 is seeded in the apprater preferences before the launch, so leaving
        // with Yes brings up the rate popup.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", 4).commit();
        Device device = menu().back().tap("Yes");
        assertTrue(device.texts(), device.texts().contains("Do you like the app? Rate it!"));
    }

    @Test
    public void launchCountersGrowWithEachStart() {
        Device device = new Device("en-rUS").launch().waitMs(3500);
        // Both counters are read after the first start. A restart must raise each of them by
        // exactly one.
        long launches = LaunchCounter.getLaunchCount(app), rater = AppRater.getLaunches(app);
        device.restart().waitMs(500);
        assertEquals(launches + 1, LaunchCounter.getLaunchCount(app));
        assertEquals(rater + 1, AppRater.getLaunches(app));
    }
}

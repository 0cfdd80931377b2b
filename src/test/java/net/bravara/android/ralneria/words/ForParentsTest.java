/*
 * Robolectric tests that drive the For Parents pages behind the parental gate. Each test opens the
 * menu through ShopTest.menu and passes the gate with openParents. It then picks languages, taps
 * toggles or scrolls to entries, and checks the shown texts, the app's singletons or the front
 * activity. Koin keeps one global context, so it is stopped after each test to let the next launch
 * start it again. The chosen language outlives a test, so a test that changes it sets en_US back
 * before it ends.
 */
package net.bravara.android.ralneria.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;
import com.ralneria.feature.authentication.firebase.presentation.AuthenticationActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.bravara.android.ralneria.words.util.BackgroundSoundPlayer;
import net.bravara.android.ralneria.words.util.LanguageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The For Parents pages behind the parental gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForParentsTest {

    /**
     * The Robolectric application; the app's singletons, such as LanguageManager and
     * BackgroundSoundPlayer, are fetched with it, so the test reads the same instances the screens
     * use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    /**
     * Long-presses the parents button to raise the gate, taps the option ShopTest.option returns
     * for true, then waits 500 ms for the page. The method is static and package-private so that
     * other tests can reuse it.
     */
    static Device openParents(Device device) {
        device.longPress("parents_button");
        return device.tap(ShopTest.option(device, true)).waitMs(500);
    }

    /**
     * Selects the spinner entry whose Language code matches. If several match, the last one wins;
     * if none matches, the selection stays as it was. settle runs afterwards so the work done on
     * selection is over before the caller reads texts.
     */
    static void pick(Device device, String code) {
        Spinner list = (Spinner) device.find("language_list");
        for (int i = 0; i < list.getCount(); i++) {
            if (((LanguageManager.Language) list.getItemAtPosition(i)).code.equals(code)) list.setSelection(i);
        }
        device.settle();
    }

    /** Scrolls the For Parents page up until the view shows, as a finger would. */
    private static Device scrollTo(Device device, String id) {
        // At most ten tries. find signals a missing view with an AssertionError, which is caught,
        // and each miss swipes up once. If the view never shows, the loop ends quietly and the
        // caller's tap is what fails.
        for (int i = 0; i < 10; i++) {
            try {
                device.find(id);
                break;
            } catch (AssertionError belowTheScreen) {
                device.swipe("up");
            }
        }
        return device;
    }

    @Test
    public void spanishChangesTheMenuAtOnceAndADownloadedLanguageStartsItsDownload() {
        Device device = openParents(ShopTest.menu());
        // Spanish needs no download: the current language changes at once, and the menu title is
        // already in Spanish.
        pick(device, "es_MX");
        assertEquals("es_MX", LanguageManager.getInstance(app).getCurrentLanguage());
        assertTrue(device.texts(), device.texts().contains("PARA PADRES | TIENDA"));
        pick(device, "de_DE");
        // its download popup opens (English: de_DE runs on the default resources); with no pack server
        // running the download fails at once, told in the language still set
        String texts = device.texts();
        assertTrue(texts, texts.contains("Downloading the language…") || texts.contains("La descarga falló"));
        // the language lives on in a static: leave it as the other tests expect, once the popup is closed
        pick(device.back(), "en_US");
    }

    @Test
    public void aLanguageWhoseDownloadFailsLeavesOnePageInTheLanguagePutBack() {
        // no pack server runs: the French download fails
        Device device = openParents(ShopTest.menu());
        pick(device, "fr_FR");
        String texts = device.waitMs(2000).texts();
        // A split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches: "x Oops! y" gives 2 pieces, so 1 page. This proves the error page is
        // not stacked twice.
        assertEquals(texts, 1, texts.split("Oops!", -1).length - 1);
        // Closing the error leaves French unset and a single language page open; a second Close
        // removes that page too.
        texts = device.tap("Close").texts();
        assertFalse(texts, texts.contains("FRANÇAIS") || texts.contains("Oops!"));
        assertEquals(texts, 1, texts.split("CHOOSE THE LANGUAGE", -1).length - 1);
        assertFalse(device.tap("Close").texts().contains("CHOOSE THE LANGUAGE"));
    }

    @Test
    public void musicOffStaysOffAfterARestart() {
        // One tap on the music button mutes the player and stops it.
        Device device = openParents(ShopTest.menu()).tap("imageButtonOptionsMenuMusicButton");
        BackgroundSoundPlayer sound = BackgroundSoundPlayer.getInstance(app);
        assertTrue(sound.isMuted());
        assertFalse(sound.isPlaying());
        // The 10 s after the restart give the start-up time to play music if the mute had not been
        // kept.
        device.restart().waitMs(10000);
        assertTrue(sound.isMuted());
        assertFalse(sound.isPlaying());
        // Tapping the same button again unmutes the player, and the music plays.
        openParents(device).tap("imageButtonOptionsMenuMusicButton");
        assertTrue(sound.isPlaying());
    }

    @Test
    public void kidsModeBlocksTheShopUntilItIsOff() {
        // Kids mode is turned on, then the test goes back to the menu; the shop shows the notice
        // in place of its packages.
        Device device = openParents(ShopTest.menu()).tap("button_on").back().longPress("shop_button");
        assertTrue(device.texts(), device.texts().contains("Kids mode is on"));
        assertFalse(device.texts().contains("Premium package"));
        device.waitMs(5000);
        // With kids mode turned off through the same page, the shop lists its packages again.
        openParents(device).tap("button_off").back().longPress("shop_button");
        assertTrue(device.texts(), device.texts().contains("Premium package"));
    }

    @Test
    public void logOutSignsOutAndOpensTheSignIn() {
        Device device = openParents(ShopTest.menu()).tap("button_log_out");
        assertTrue(device.front() instanceof AuthenticationActivity);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void storeOpensTheSecureShopAndTheLinksTheirPages() {
        // The store opens from the parents page with no second gate question, and buying
        // everything ends on the error_inapp text.
        Device device = scrollTo(openParents(ShopTest.menu()), "layout_go_to_market").tap("layout_go_to_market").tap("buy_all");
        assertFalse("secure mode asks no question", device.texts().contains("Parents only"));
        assertTrue(device.texts(), device.texts().contains(app.getString(R.string.error_inapp)));

        // Two backs leave the store and return to the For Parents page, where the links sit.
        device.back().back();
        // System.out is swapped for an autoflushing buffer so the line printed when each link
        // opens outside the app can be read.
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        System.setOut(new PrintStream(said, true));
        try {
            scrollTo(device, "parents_facebook").tap("parents_facebook");
            scrollTo(device, "parents_more_games").tap("parents_more_games");
        } finally {
            System.setOut(out);
        }
        // Each link must print the VIEW action followed by its own page string from resources.
        assertTrue(said.toString(), said.toString().contains("opens outside the app: android.intent.action.VIEW "
                + app.getString(R.string.developer_facebook_page)));
        assertTrue(said.toString().contains("opens outside the app: android.intent.action.VIEW "
                + app.getString(R.string.developer_more_games_page)));
    }
}

/*
 * Tests the app's downloads of level and language packs over HTTP from a local server that serves
 * a folder of zip packs, built once for the class by a shell script. Each test starts as a new
 * install, starts the server with a chosen delay if it needs one, drives the app through Device,
 * and polls the app's managers until a pack is stored or a bounded number of waits pass. After
 * each test the server and Koin are stopped, so the next test can bind the same port and start
 * Koin again.
 */
package net.bravara.android.ralneria.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.PurchasesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Level and language packs from the stand-in download server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {

    /**
     * Static because the BeforeClass method fills it and every test shares it; a test that moves a
     * pack aside must put it back.
     */
    private static Path packs;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never call startServer, which stop() checks before stopping it.
     */
    private HttpServer server;

    /** The packs as the README makes them for the stand-in server. */
    @BeforeClass
    public static void makePacks() throws Exception {
        packs = Files.createTempDirectory("packs");
        // inheritIO shows the script's output in the test log, and an exit code other than 0 fails
        // the whole class.
        Process make = new ProcessBuilder("bash", "stubs/server/make-packs.sh", packs.toString()).inheritIO().start();
        assertEquals(0, make.waitFor());
    }

    /** Each test is a new install: the app's singletons forget the device of the test before. */
    @Before
    public void signIn() throws Exception {
        Device.newInstall();
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        DefaultContextExtKt.stopKoin();
    }

    /** Serves the packs folder on the port of the setting server_url, as stubs/server/StandInServer does. */
    private void startServer(long delayMs) throws Exception {
        // The port comes from the app's own server_url setting, so the app's requests land here;
        // only the loopback address is bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(app.getString(R.string.server_url)).getPort()), 0);
        server.createContext("/", exchange -> {
            // The request path loses its leading slash and is resolved in the packs folder, e.g.
            // "/de_DE_general_v2.zip" becomes packs/de_DE_general_v2.zip.
            Path file = packs.resolve(exchange.getRequestURI().getPath().substring(1));
            try {
                // The delay keeps a download running long enough for a test to see its progress
                // text or to cancel it.
                Thread.sleep(delayMs);
                // A missing file answers 404 with length -1, which sends no body; a found file
                // answers 200 with its exact size.
                exchange.sendResponseHeaders(Files.isRegularFile(file) ? 200 : 404, Files.isRegularFile(file) ? Files.size(file) : -1);
                if (Files.isRegularFile(file)) Files.copy(file, exchange.getResponseBody());
            } catch (InterruptedException ignored) {
                // the test is over
            }
            // Reached after an interrupted sleep as well, so each exchange is closed.
            exchange.close();
        });
        server.start();
    }

    /** Picks a language of the start's language list, scrolled to it. */
    private Device language(Device device, String name) {
        ListView list = (ListView) device.find("language_list");
        int at = 0;
        while (!((LanguageManager.Language) list.getItemAtPosition(at)).name.equals(name)) at++;
        // Device.find only reaches views that are shown, so the row is first brought on screen;
        // settle lets the list lay it out before the tap.
        list.setSelection(at); // a finger's scroll: the start command has no scroll step
        return device.settle().tap(name).waitMs(300);
    }

    /** The menu's kitchen page, the premium level enabled as if bought. */
    private Device kitchenPage() {
        // The 3500 ms wait lets the start finish; after the tap on "Close", five taps on "Next"
        // reach the kitchen page.
        Device device = new Device("en-rUS").launch().waitMs(3500).tap("Close");
        PurchasesManager.getInstance(app).enableItem("level_kitchen");
        for (int i = 0; i < 5; i++) device.tap("Next").waitMs(500);
        return device;
    }

    @Test
    public void premiumLevelDownloadsThenPlaysFromItsFiles() throws Exception {
        // With a 1000 ms delay the progress text is still on screen right after the tap.
        startServer(1000);
        Device device = kitchenPage().tap("KITCHEN");
        assertTrue(device.texts(), device.texts().contains("Downloading the level…"));
        // At most 50 waits of 200 ms, 10 s of device time, before the assert below decides.
        for (int i = 0; i < 50 && !PurchasesManager.getInstance(app).isLevelDownloaded("level_kitchen"); i++) device.waitMs(200);
        assertTrue(PurchasesManager.getInstance(app).isLevelDownloaded("level_kitchen"));
        assertFalse(device.texts(), device.waitMs(500).texts().contains("Downloading the level…"));
        assertTrue(new File(MainActivity.getPackPath(app), "level_kitchen").isDirectory());
        // A second tap on the downloaded level must play it from the stored files.
        device = device.tap("KITCHEN").waitMs(1500);
        assertTrue(device.texts(), device.texts().contains("CUP"));
    }

    @Test
    public void germanDownloadsItsPacksAndShowsItsTexts() throws Exception {
        startServer(300);
        Device device = language(new Device("de-rDE").launch().waitMs(3500), "DEUTSCH");
        assertTrue(device.texts(), device.texts().contains("Downloading the language…"));
        for (int i = 0; i < 50 && !LanguageManager.getInstance(app).isLanguageFullyDownloaded("de_DE"); i++) device.waitMs(200);
        assertTrue(LanguageManager.getInstance(app).isLanguageFullyDownloaded("de_DE"));
        device.waitMs(1000);
        assertTrue(device.texts(), device.texts().contains("FARBEN"));
    }

    @Test
    public void germanForParentsStoreTextsKeepTheirSizeOnADenseScreen() throws Exception {
        startServer(0);
        Device device = language(new Device("de-rDE-xhdpi").launch().waitMs(3500), "DEUTSCH");
        for (int i = 0; i < 50 && !LanguageManager.getInstance(app).isLanguageFullyDownloaded("de_DE"); i++) device.waitMs(200);
        while (device.waitMs(1000).texts().contains("| Close |")) device.back();
        ForParentsTest.openParents(device);
        TextView title = device.front().findViewById(R.id.goToMarketText);
        // On xhdpi the title must keep the German dimension's pixel size, within half a pixel.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.go_to_store_title_de), title.getTextSize(), 0.5f);
    }

    @Test
    public void aLanguageLevelsErrorShowsThoughALaterLevelIsDownloaded() throws Exception {
        // the server lacks the first level's pack; the last level came down in an earlier try
        Path general = packs.resolve("de_DE_general_v2.zip"), aside = packs.resolve("aside.zip");
        // The first level's pack now answers 404; the finally block moves it back for the other
        // tests.
        Files.move(general, aside);
        try {
            startServer(0);
            Device device = ForParentsTest.openParents(ShopTest.menu());
            List<String> levels = LanguageManager.getInstance(app).getLanguageLevels();
            // Marks only the last level as downloaded, so the error must come from the first level
            // even though a later one is present.
            LanguageManager.getInstance(app).onLanguageLevelDownloaded("de_DE", levels.get(levels.size() - 1));
            ForParentsTest.pick(device, "de_DE");
            device.waitMs(2000);
            assertTrue(device.texts(), device.texts().contains("The download failed. Check your connection and try again."));
        } finally {
            Files.move(aside, general);
        }
    }

    @Test
    public void cancelGoesBackToTheLastNativeLanguage() throws Exception {
        startServer(2000);
        Device device = language(new Device("de-rDE").launch().waitMs(3500), "DEUTSCH").tap("Cancel").waitMs(1000);
        assertEquals(LanguageManager.LANGUAGE_EN, LanguageManager.getInstance(app).getCurrentLanguage());
        assertTrue(device.texts(), device.texts().contains("COLORS"));
    }

    @Test
    public void failedLanguageDownloadAtFirstStartShowsItsErrorOverTheMenu() {
        // No server is started here, so the French download fails; after "Close" the menu must
        // show in English without the error.
        Device device = language(new Device("fr-rFR").launch().waitMs(3500), "FRANÇAIS").waitMs(2000).tap("Close");
        assertFalse(device.texts(), device.texts().contains("The download failed. Check your connection and try again."));
        assertTrue(device.texts(), device.texts().contains("COLORS"));
    }

    @Test
    public void downloadWithTheServerStoppedShowsTheError() {
        // No server is started, so the level's download cannot connect.
        Device device = kitchenPage().tap("KITCHEN").waitMs(2000);
        assertTrue(device.texts(), device.texts().contains("The download failed. Check your connection and try again."));
        assertFalse(PurchasesManager.getInstance(app).isLevelDownloaded("level_kitchen"));
    }
}

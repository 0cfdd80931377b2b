/*
 * Robolectric tests that play the games reached from the menu: museum, trivia, super trivia, the
 * memory game and a level whose pack data can't be read. Each test starts as a new install,
 * launches MainActivity in en-rUS, closes the tutorial and taps Next until the wanted level page
 * shows. Game pieces are found by walking the decor view for shown AnimalImageButtons. Card faces
 * are told apart by the resource id that Robolectric's shadow records for each drawable. The
 * trivia's answer is read from ZooFragment by reflection, because the game only says it aloud.
 */
package net.bravara.android.ralneria.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.fragment.zoo.ZooFragment;
import net.bravara.android.ralneria.words.util.LevelManager;
import net.bravara.android.ralneria.words.util.PurchasesManager;
import net.bravara.android.ralneria.words.util.SoundPlayer;
import net.bravara.android.ralneria.words.view.AnimalImageButton;
import net.bravara.android.ralneria.words.view.FigureIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The museum, trivia and memory game from the menu of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Each test is a new install: the singletons forget the last one. */
    @Before
    public void signIn() throws Exception {
        Device.newInstall();
    }

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    /** The menu at this page, tutorial closed. */
    private Device menu(int page) {
        // Launches, waits 3500 ms for the splash to give way to the menu, closes the first-start
        // tutorial, then goes forward page times. For example, menu(2) taps Next twice and shows
        // the third page.
        return next(new Device("en-rUS").launch().waitMs(3500).tap("Close"), page);
    }

    private Device next(Device device, int pages) {
        // The 500 ms after each Next lets the pager finish moving before the next tap; zero pages
        // returns the device unchanged.
        for (int i = 0; i < pages; i++) device.tap("Next").waitMs(500);
        return device;
    }

    /**
     * A depth-first walk that appends every view of the type whose isShown is true. Children of
     * hidden groups are still visited but fail isShown, so only what a user could see is
     * collected. out is returned for chaining.
     */
    private <T extends View> List<T> shown(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private View root(Device device) {
        return device.front().getWindow().getDecorView();
    }

    private List<AnimalImageButton> figures(Device device) {
        return shown(root(device), AnimalImageButton.class, new ArrayList<>());
    }

    /**
     * Counts the views whose current drawable was created from the given resource id. A view with
     * no drawable counts zero, so the count works as a tally of how many cards show their back.
     */
    private int showing(List<? extends ImageView> views, int drawable) {
        int n = 0;
        for (ImageView v : views) n += v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable ? 1 : 0;
        return n;
    }

    @Test
    public void colorsMuseumShowsEachWordAndMovesOn() {
        Device device = menu(0).tap("COLORS").waitMs(1500);
        assertTrue(device.texts(), device.texts().contains("RED"));
        assertNotNull(((ImageView) device.find("museum_picture")).getDrawable());
        // Moving on shows BLUE in place of RED and has the sound player say the word.
        device.tap("museum_next");
        assertTrue("the word is said", SoundPlayer.getInstance(app).isPlaying());
        assertTrue(device.texts(), device.texts().contains("BLUE") && !device.texts().contains("RED"));
        assertFalse(PurchasesManager.getInstance(app).isLevelUnlocked(11));
        // From BLUE, the first previous returns to RED and the second wraps round to the last
        // word. Reaching that last word is what flips level 11 to unlocked.
        device.tap("museum_previous").tap("museum_previous");
        assertTrue("the last word unlocks the colours games", PurchasesManager.getInstance(app).isLevelUnlocked(11));
    }

    @Test
    public void animalsTriviaRewardsRightTapsAndShowsTheArrow() throws Exception {
        // ANIMALS sits on page 2. Going previous from the first word reaches the last one, as in
        // the colours test, before the test goes back to the menu.
        Device device = menu(2).tap("ANIMALS").waitMs(1500).tap("museum_previous").tap("museum_back").waitMs(1000);
        device = device.tap("TRIVIA").waitMs(4500);
        assertEquals(2, figures(device).size());
        // Three right taps in a row. Only the first two are checked for "Well done!", and the 4 s
        // wait lets each round end before the next tap.
        for (int i = 0; i < 3; i++) {
            device.tap(chosen(device));
            assertTrue(device.texts(), i == 2 || device.texts().contains("Well done!"));
            device.waitMs(4000);
        }
        assertEquals("three right in a row add a figure", 3, figures(device).size());
        // Taps the first shown figure that is not the chosen one; figures are compared by
        // identity.
        View right = chosen(device);
        for (AnimalImageButton b : figures(device)) {
            if (b != right) { device.tap(b); break; }
        }
        // Exactly one shown ImageView across the window carries zoo_wrong.
        assertEquals("the arrow shows", 1, showing(shown(root(device), ImageView.class, new ArrayList<>()), R.drawable.zoo_wrong));
        device.waitMs(4000);
        assertEquals("a wrong tap takes one away", 2, figures(device).size());

        // Back to the menu, then eight Next taps from page 2 reach page 10, which holds SUPER
        // TRIVIA.
        device = next(device.tap("imageButtonZooTopBack").waitMs(1000), 8).tap("SUPER TRIVIA").waitMs(4500);
        assertEquals(device.texts(), 2, figures(device).size());
        // Reads the whole animals.json asset. Every figure's lowercased name must appear quoted in
        // it, so the figures come only from the animals level.
        String animals = new String(app.getAssets().open("animals.json").readAllBytes());
        for (AnimalImageButton b : figures(device)) {
            assertTrue("Super Trivia has only the unlocked animals", animals.contains("\"" + b.getItemData().getName().toLowerCase() + "\""));
        }
    }

    /** The figure whose name the trivia said (a child hears it; the test reads it). */
    private View chosen(Device device) throws Exception {
        // The zoo fragment sits in layout_main_menu_center of MainActivity. The field is looked up
        // by its name as a string, so renaming theChosenOne breaks this lookup only when the test
        // runs. setAccessible lets the test read the field whatever its access.
        Object zoo = ((MainActivity) device.front()).getSupportFragmentManager().findFragmentById(R.id.layout_main_menu_center);
        Field f = ZooFragment.class.getDeclaredField("theChosenOne");
        f.setAccessible(true);
        return ((FigureIcon) f.get(zoo)).getImageButton();
    }

    @Test
    public void foodMemoryGameKeepsPairsAndTheRecord() {
        // FOOD sits on page 1; the same last-word step unlocks level 12, which the next line
        // asserts.
        Device device = menu(1).tap("FOOD").waitMs(1500).tap("museum_previous").tap("museum_back").waitMs(1000);
        assertTrue(PurchasesManager.getInstance(app).isLevelUnlocked(12));
        device = device.tap("MEMORY GAME").waitMs(1500);
        List<AnimalImageButton> cards = figures(device);
        assertEquals(8, cards.size());
        int other = 1;
        while (cards.get(other).getItemData() == cards.get(0).getItemData()) other++;
        // The third tap lands on index 2 when other is 1 and on index 1 otherwise. With two cards
        // already up it turns nothing, leaving 6 of the 8 backs.
        device.tap(cards.get(0)).tap(cards.get(other)).tap(cards.get(other == 1 ? 2 : 1));
        assertEquals("two cards up at a time", 6, showing(cards, R.drawable.memotest_card_back));
        device.waitMs(1500);
        // After 1.5 s the unmatched pair turns back, and all 8 cards show their backs again.
        assertEquals("two different cards turn back", 8, showing(cards, R.drawable.memotest_card_back));
        // Tries every pair i < j, 28 with 8 cards, and taps each pair holding the same item, with
        // 300 ms between pairs.
        for (int i = 0; i < cards.size(); i++) {
            for (int j = i + 1; j < cards.size(); j++) {
                if (cards.get(i).getItemData() == cards.get(j).getItemData()) device.tap(cards.get(i)).tap(cards.get(j)).waitMs(300);
            }
        }
        assertTrue(device.texts(), device.texts().contains("Incredible!"));
        // After the finish message, 3 s pass before the gold star shows and RECORD_GOLD is stored
        // for level_food, level 12.
        device.waitMs(3000);
        assertTrue(device.find("star_gold_active").isShown());
        assertEquals(LevelManager.RECORD_GOLD, LevelManager.getInstance(app).getLevelRecord("level_food", 12));
        device.tap("restart");
        assertEquals("restart deals again", 8, figures(device).size());
    }

    @Test
    public void unreadableLevelDoesNotCrash() {
        Device device = menu(0);
        // Enables level_kitchen and marks its pack as downloaded, with commit so the value is
        // written before the tap. The test supplies no pack content, so opening the level must
        // cope with data it can't read.
        PurchasesManager.getInstance(app).enableItem("level_kitchen");
        app.getSharedPreferences("GeneralPreferences", 0).edit().putBoolean(PurchasesManager.PACK_DOWNLOADED_PREFIX + "level_kitchen", true).commit();
        // Five Next taps reach the KITCHEN page. The test passes if MainActivity is still in front
        // 3.5 s later and back returns to the menu.
        device = next(device, 5).tap("KITCHEN").waitMs(3500);
        assertTrue(device.front() instanceof MainActivity);
        device.tap("museum_back");
        assertTrue(device.texts(), device.texts().contains("KITCHEN"));
    }
}

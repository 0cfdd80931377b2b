/*
 * Drives the launcher on a Robolectric device in the en-rUS locale and checks the authentication
 * screens through the texts and views the Device helper finds. Accounts, callables and user
 * documents are reached through the Firebase APIs directly. A test can therefore prepare a state,
 * such as an account or an access request, before launching, and read the stored user afterwards.
 * Each test makes its own launch, and Koin is stopped after each one.
 */
package com.ralneria.feature.authentication.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravara.android.ralneria.words.Device;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.LaunchCounter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The sign-in flow from the app's launcher, screen by screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenticationTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Koin refuses a second start while one is running, so stopping it lets the next test's launch
     * start it afresh.
     */
    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    /**
     * Waits past the splash, which the first test pins between 2.5 and 3.1 s, so the landing is
     * showing.
     */
    private Device landing() {
        return new Device("en-rUS").launch().waitMs(3000);
    }

    /** An account made earlier, signed out again. */
    private String account(String email, String password) throws Exception {
        // Signing out keeps the launch from finding a signed-in user; the uid is returned for
        // tests that need it.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String uid = auth.createUserWithEmailAndPassword(email, password).getResult().getUser().getUid();
        auth.signOut();
        return uid;
    }

    private Object userField(String field) throws Exception {
        // Needs a signed-in user; it reads one field of that user's document in the users
        // collection, keyed by uid, giving null for an absent field.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().get(field);
    }

    @Test
    public void newUserSeesTheLandingAfterThreeSeconds() {
        // The landing must be absent at 2.5 s and present by 3.1 s.
        Device device = new Device("en-rUS").launch().waitMs(2500);
        assertFalse(device.texts().contains("Continue with email"));
        device.waitMs(600);
        assertTrue(device.texts(), device.texts().contains("Continue with email"));
    }

    @Test
    public void returningUserEntersTheParentalCode() {
        // Two recorded launches make this a returning user, who meets the parental code before the
        // landing.
        LaunchCounter.increaseLaunchCount(app);
        LaunchCounter.increaseLaunchCount(app);
        Device device = new Device("en-rUS").launch().waitMs(3500).tap("Continue");
        List<Integer> code = new ArrayList<>();
        List<String> words = List.of("one", "two", "three", "four", "five", "six", "seven", "eight", "nine");
        // The code is shown as number words, and each word found becomes its digit; e.g. texts
        // reading "four one seven" give [4, 1, 7].
        Matcher m = Pattern.compile("one|two|three|four|five|six|seven|eight|nine").matcher(device.texts());
        while (m.find()) code.add(words.indexOf(m.group()) + 1);
        assertEquals(device.texts(), 3, code.size());
        assertEquals(3, code.stream().distinct().count());

        // Repeating the first digit is a wrong entry, after which that key must not stay
        // activated, showing the input was cleared; the second digit alone then lets no one
        // through either.
        device.tap(String.valueOf(code.get(0))).tap(String.valueOf(code.get(0)));
        assertFalse("a wrong digit clears the input", device.find(String.valueOf(code.get(0))).isActivated());
        device.tap(String.valueOf(code.get(1)));
        assertFalse(device.texts().contains("Continue with email"));
        // Only the full code in order opens the landing.
        for (int digit : code) device.tap(String.valueOf(digit));
        assertTrue(device.texts(), device.texts().contains("Continue with email"));
    }

    @Test
    public void logInChecksTheFormAndTheAccount() throws Exception {
        account("kid@example.com", "secret123");
        Device device = landing().tap("Continue with email");
        device.type("input_email", "kid@").type("input_password", "secret123").tap("button_log_in");
        assertTrue(device.texts().contains("Please enter a valid email address"));

        device.type("input_email", "kid@example.com").type("input_password", "wrong-one").tap("button_log_in").waitMs(500);
        // A well-formed address with a wrong password gets past the form; the account check
        // reports it in a toast, not on the form.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("password is invalid"));

        device.type("input_password", "secret123").tap("button_log_in").waitMs(500);
        assertTrue("no access requested yet: newsletter", device.texts().contains("Request access"));
    }

    @Test
    public void logInWithAccessRequestedOpensTheApp() throws Exception {
        account("ana@example.com", "secret123");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.com", "secret123");
        // The access request goes through the requestAccess callable while the user is signed in.
        // Signing out afterwards makes the launch start from the landing.
        FirebaseFunctions.getInstance().getHttpsCallable("requestAccess").call(Map.of("app", "FirstWords")).getResult();
        FirebaseAuth.getInstance().signOut();
        Device device = landing().tap("Continue with email")
                .type("input_email", "ana@example.com").type("input_password", "secret123").tap("button_log_in").waitMs(500);
        // With access already requested, logging in skips the newsletter and puts MainActivity in
        // front.
        assertTrue(device.front() instanceof MainActivity);
    }

    @Test
    public void passwordRecoverySendsTheMail() throws Exception {
        account("kid@example.com", "secret123");
        Device device = landing().tap("Continue with email").tap("Forgot your password?");
        device.type("input_email", "kid").tap("button_restore");
        assertTrue(device.texts().contains("Please enter a valid email address"));
        device.type("input_email", "kid@example.com").tap("button_restore").waitMs(500);
        assertFalse("the sheet closed", device.texts().contains("Send reset email"));
        // The reset mail shows up in the set of addresses kept in FirebaseAuth's shared
        // preferences.
        assertTrue(app.getSharedPreferences(FirebaseAuth.PREFERENCES, 0)
                .getStringSet(FirebaseAuth.PASSWORD_RESET_MAILS, null).contains("kid@example.com"));
    }

    @Test
    public void signUpChecksEachFieldThenSavesTheUser() throws Exception {
        Device device = landing().tap("Create an account");
        // The name is left empty first, and each later tap fixes one field and breaks the next.
        // The messages therefore appear in turn: name, a length of at least 8, then a matching
        // repeat.
        device.type("input_email", "new@example.com").type("input_password", "secret123")
                .type("input_repeat_password", "secret123").tap("button_register");
        assertTrue(device.texts().contains("Please enter your name"));
        device.type("input_name", "Ana").type("input_password", "short").type("input_repeat_password", "short").tap("button_register");
        assertTrue(device.texts().contains("The password needs at least 8 characters"));
        device.type("input_password", "secret123").type("input_repeat_password", "secret124").tap("button_register");
        assertTrue(device.texts().contains("The passwords do not match"));

        device.type("input_repeat_password", "secret123").tap("button_register").waitMs(500);
        assertTrue(device.texts().contains("Request access"));
        // The stored language follows the device qualifier en-rUS as en-US, and a token is saved
        // with the new user.
        assertEquals("en-US", userField("language"));
        assertTrue(userField("token") != null);
    }

    @Test
    public void googleSignInWithAccessOpensTheApp() throws Exception {
        // Picking the account in the Google chooser signs in a user who has no earlier account or
        // request.
        Device device = landing().tap("Continue with Google").tap("parent@example.com").waitMs(500);
        assertTrue("a new Google user gets the newsletter", device.texts().contains("Request access"));
        device.tap("Request access").waitMs(500);
        // The tap writes the user's request_access field, which must name the app passed as
        // FirstWords.
        assertTrue(String.valueOf(userField("request_access")).contains("FirstWords"));
        device.tap("Access requested - continue").waitMs(500);
        assertTrue(device.front() instanceof MainActivity);
    }
}

/*
 * Drives the premium shop through Robolectric: each test starts from the signed-in menu that
 * menu() reaches, opens the shop, answers the parental gate with option(), and checks whether
 * PurchasesManager unlocks the all-levels key. Store answers come from an InAppBillingService that
 * bindBilling registers for the store's component before menu() launches the app. Without such a
 * binder, the default service refuses every buy intent. Koin's global context is stopped after
 * each test, so every launch starts a fresh one.
 */
package net.bravara.android.ralneria.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.MD5Helper;
import net.bravara.android.ralneria.words.util.PurchasesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The shop, the parental gate and the in-app purchase from the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    /**
     * The level key of the whole premium package: it is checked with isLevelHabilited, mapped to
     * its sku and hashed into the developer payload.
     */
    static final String ALL = MainActivity.LEVEL_TRIVIA_ALL;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    /** A signed-in user on the menu, the startup popups closed. */
    static Device menu() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent@example.com", "secret123");
        // Startup may stack several popups, and one back press closes each one; the loop stops
        // once no "Close" button text is left on screen.
        Device device = new Device("en-rUS").launch().waitMs(10000);
        while (device.texts().contains("| Close |")) device.back();
        return device;
    }

    /** The id of the gate's right (or a wrong) option, worked out from its question. */
    static String option(Device device, boolean right) {
        // The question reads "a op b" with single spaces, so tokens 0 and 2 are the operands; any
        // operator other than "+" or "-" counts as multiplication. For "7 - 3", result is 4.
        String[] q = ((TextView) device.find("question")).getText().toString().split(" ");
        int a = Integer.parseInt(q[0]), b = Integer.parseInt(q[2]);
        int result = q[1].equals("+") ? a + b : q[1].equals("-") ? a - b : a * b;
        // Returns the first of the four options whose text equals the result when right is true,
        // or the first that differs when it is false. With options "4", "9", "21", a wrong pick
        // gives option_1. If none fits, the failure shows the screen texts.
        for (int i = 0; i < 4; i++) {
            String text = ((TextView) device.find("option_" + i)).getText().toString();
            if (right == text.equals(String.valueOf(result))) return "option_" + i;
        }
        throw new AssertionError(device.texts());
    }

    /**
     * Binding the store's component then hands the app this binder, which the billing interface
     * uses as it is.
     */
    private void bindBilling(IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), binder);
    }

    @Test
    public void gateClosesOnAWrongAnswerAndTheUnpaidPurchaseKeepsLevelsLocked() {
        // Long-pressing shop_button opens the shop.
        Device device = menu().tap("pager_indicator_right").tap("pager_indicator_right").longPress("shop_button");
        assertTrue(device.texts(), device.texts().contains("Premium package | Unlock all the levels: more words, trivia and memory games. | US$1.99"));
        device.tap("buy_all");
        assertTrue(device.texts().contains("Parents only: choose the right answer."));
        // A wrong answer only closes the gate: no purchase starts and the pager is on its first
        // page.
        device.tap(option(device, false)).waitMs(1000);
        assertFalse(device.texts().contains("Parents only"));
        assertEquals(0, ((ViewPager) device.find("pager")).getCurrentItem());

        // The right answer reaches the default service, whose buy intent answer carries response
        // code 6. The app shows error_inapp, and the level stays locked.
        device.longPress("shop_button").tap("buy_all").tap(option(device, true));
        assertTrue(device.texts(), device.texts().contains(app.getString(R.string.error_inapp)));
        assertFalse(PurchasesManager.getInstance(app).isLevelHabilited(ALL));
    }

    @Test
    public void premiumRowOpensTheShopTheCheckerOrTheUnavailableError() {
        CountDownLatch inventory = new CountDownLatch(1);
        // getPurchases blocks until the latch opens, so the inventory query stays pending while
        // the test taps. This works only because the query runs off the thread that drives the
        // test.
        bindBilling(new InAppBillingService() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                try {
                    inventory.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getPurchases(apiVersion, packageName, type, token);
            }
        });
        Device device = menu();
        for (int i = 0; i < 5; i++) device.tap("pager_indicator_right");
        // KITCHEN sits five pages to the right; while the inventory is pending, its tap shows the
        // checking text instead of the shop.
        device.tap("KITCHEN");
        assertTrue(device.texts(), device.texts().contains(app.getString(R.string.inapp_check_text)));
        // Releasing the latch lets super answer with an empty purchase list, so the checker gives
        // way to the shop.
        inventory.countDown();
        device.waitMs(1000);
        assertTrue(device.texts(), device.texts().contains("Premium package"));
        assertFalse(device.texts().contains(app.getString(R.string.inapp_check_text)));

        // From now on, binding the store's action fails, so after the restart the same tap can
        // only show the unavailable error.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        device.restart().waitMs(10000);
        while (device.texts().contains("| Close |")) device.back();
        for (int i = 0; i < 5; i++) device.tap("pager_indicator_right");
        device.tap("KITCHEN");
        assertTrue(device.texts(), device.texts().contains(app.getString(R.string.error_inapp_unavailable)));
    }

    @Test
    public void paidPurchaseUnlocksThePremiumLevelsAndOpensTheGame() throws Exception {
        // The buy intent answer is OK with a PendingIntent for an arbitrary action; Robolectric
        // records the app's launch of it, and the request code is read from that record.
        bindBilling(new InAppBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
        Device device = menu().longPress("shop_button").tap("buy_all");
        device.tap(option(device, true));
        Activity main = device.front();
        int request = shadowOf(main).getLastIntentSenderRequest().requestCode;
        String sku = PurchasesManager.getInstance(app).getSkuForLevel(ALL);
        // The purchase data uses the sku that PurchasesManager maps to ALL and the MD5 of ALL as
        // developer payload, with purchaseState 0 for a completed purchase.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"" + sku + "\",\"orderId\":\"order-1\",\"purchaseState\":0,\"developerPayload\":\""
                        + MD5Helper.MD5(ALL) + "\"}");
        // the store hands the result back to the activity that started the buy intent
        Method result = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        // onActivityResult is not public, and no store activity exists to answer the
        // PendingIntent, so the test delivers the result itself through reflection.
        result.setAccessible(true);
        result.invoke(main, request, Activity.RESULT_OK, paid);
        device.waitMs(1000);
        assertTrue(PurchasesManager.getInstance(app).isLevelHabilited(ALL));
        // A bought level opens its game, and its word pack is offered for download first.
        assertTrue("the bought level opens, its pack first", device.texts().toLowerCase().contains("download"));
    }
}

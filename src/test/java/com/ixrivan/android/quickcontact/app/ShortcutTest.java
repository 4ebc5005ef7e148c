/*
 * Robolectric tests of the call shortcut. Before each test the configure screen runs in
 * create-shortcut mode for contact 5 with the second SIM, and the intent the launcher would fire
 * is kept. Unpaid, a tap starts nothing but an offer dialog: yes leads to MainActivity with the
 * buy extra, where the stub billing answers with a failure, and no only finishes. Once premium is
 * bought through the banner, a tap places the call on the saved SIM. The stub's bought set is
 * static, so @After clears it.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrivan.android.quick.quickcontact.R;
import com.ixrivan.android.quickcontact.billing.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixrivan.android.quickcontact.app.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    /**
     * This is rebuilt by makeShortcut before every test, so a test may tap it as often as it
     * likes.
     */
    private Intent shortcut;

    @Before
    public void makeShortcut() {
        contacts().phones.add(new Object[]{5L, "12", "+1 555 0100", "Ann Lee", null});
        ContactWidgetConfigure activity = configure(new Intent(Intent.ACTION_CREATE_SHORTCUT));
        pick(activity, 5);
        // Choosing the second SIM is what makes the placed call carry simSlot 1.
        click(activity, R.id.confSecondSimUseBtn);
        click(activity, R.id.configOkBtn);
        // EXTRA_SHORTCUT_INTENT in the result is what a launcher stores and starts when the
        // shortcut is tapped.
        shortcut = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    @After
    public void unbuy() {
        // Without this, a sku marked bought would stay bought for later tests in the same JVM and
        // turn the unpaid case into a paid one.
        BillingClient.markBought("qc_premium", false);
    }

    private static ShortcutActivity tap(Intent shortcut) {
        return Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
    }

    @Test
    public void unpaidShortcutOffersPremium() {
        ShortcutActivity activity = tap(shortcut);
        // Nothing may start before the user answers the offer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog offer = dialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getBooleanExtra("com.ixrivan.android.quickcontact.app.EXTRA_BUY_APP", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, buy).setup().get();
        // The stub answers the purchase later on the main looper and fails it, since qc_premium is
        // not marked bought; idle() delivers that answer so the buy_error dialog exists.
        idle();
        assertEquals(main.getString(R.string.buy_error), String.valueOf(shadowOf(dialog()).getTitle()));

        activity = tap(shortcut);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boughtShortcutCallsOnTheSavedSim() {
        BillingClient.markBought("qc_premium", true);
        // With qc_premium marked bought, the banner's purchase succeeds once idle() runs the
        // posted answer, and only then is IS_PREMIUM_APP_PREF set.
        click(MainActivityTest.open(), R.id.premiumBanner);
        idle();
        assertTrue(prefs().getBoolean("IS_PREMIUM_APP_PREF", false));

        ShortcutActivity activity = tap(shortcut);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data carries the stored number unchanged, spaces and plus sign included.
        assertEquals("+1 555 0100", call.getData().getSchemeSpecificPart());
        assertEquals(1, call.getIntExtra("simSlot", -1));
        assertTrue(activity.isFinishing());
    }
}

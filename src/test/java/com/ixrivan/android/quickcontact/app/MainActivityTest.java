/*
 * Robolectric tests for MainActivity, its SettingsFragment and the premium gate, run against
 * BillingClient, whose markBought decides whether the premium product counts as bought. open
 * builds the activity and idles the main looper so posted work finishes before checks. The tests
 * cover the unpaid banner and billing error, a purchase restored after preferences are cleared,
 * the premium-only abroad switch, and SIM detection through Robolectric's SubscriptionManager
 * shadow.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.telephony.SubscriptionManager;
import android.view.View;

import com.ixrivan.android.quick.quickcontact.R;
import com.ixrivan.android.quickcontact.billing.BillingClient;
import com.ixrivan.android.quickcontact.sim.SimDetector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import static com.ixrivan.android.quickcontact.app.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void unbuy() {
        // markBought is called statically, so the product is set back to unbought after every
        // test.
        BillingClient.markBought("qc_premium", false);
    }

    static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static SettingsFragment settings(MainActivity activity) {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    @Test
    public void opensSettingsWithBannerWhileUnpaid() {
        MainActivity activity = open();
        assertNotNull(settings(activity).findPreference("pref_roaming_todo"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumBanner).getVisibility());
        // A default of true means this passes only if the key was actually written as false.
        assertFalse(prefs().getBoolean("IS_PREMIUM_APP_PREF", true));
    }

    @Test
    public void unpaidPurchaseShowsTheBillingError() {
        MainActivity activity = open();
        click(activity, R.id.premiumBanner);
        idle();
        assertEquals(activity.getString(R.string.buy_error), String.valueOf(shadowOf(dialog()).getTitle()));
        // Passing message() as the assertion message prints the actual text when the response code
        // is not found.
        assertTrue(message(), message().contains("response: 3"));
        assertFalse(prefs().getBoolean("IS_PREMIUM_APP_PREF", false));
    }

    @Test
    public void boughtPremiumIsThankedKeptAndFoundAgain() {
        BillingClient.markBought("qc_premium", true);
        MainActivity activity = open();
        // Preferences are cleared after opening, so only the purchase itself can set
        // IS_PREMIUM_APP_PREF again.
        prefs().edit().clear().commit();
        click(activity, R.id.premiumBanner);
        idle();
        assertEquals(activity.getString(R.string.thank_you), String.valueOf(shadowOf(dialog()).getTitle()));
        assertEquals(View.GONE, activity.findViewById(R.id.premiumBanner).getVisibility());
        assertTrue(prefs().getBoolean("IS_PREMIUM_APP_PREF", false));

        // Cleared again before a fresh open, so the banner can hide only if the new activity finds
        // the bought product itself.
        prefs().edit().clear().commit();
        MainActivity fresh = open();
        assertEquals(View.GONE, fresh.findViewById(R.id.premiumBanner).getVisibility());
        assertTrue(prefs().getBoolean("IS_PREMIUM_APP_PREF", false));
    }

    @Test
    public void abroadNeedsPremium() {
        MainActivity activity = open();
        CheckBoxPreference abroad = settings(activity).iamAbroadPreference;
        abroad.setChecked(true);
        assertFalse(abroad.isChecked());
        assertEquals(activity.getString(R.string.premium_only), message());
        AlertDialog offer = dialog();
        // Cancel only closes the offer; buy then runs the same failing purchase as the banner, and
        // the switch stays off in preferences too.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(offer.isShowing());

        abroad.setChecked(true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.buy_error), String.valueOf(shadowOf(dialog()).getTitle()));
        assertFalse(prefs().getBoolean("pref_iam_abroad", true));
    }

    /**
     * Replaces Robolectric's active subscription list, which SimDetector reads when it is first
     * built for this test's application.
     */
    private static void subscriptions(SubscriptionInfoBuilder... infos) {
        Context app = RuntimeEnvironment.getApplication();
        android.telephony.SubscriptionInfo[] list = new android.telephony.SubscriptionInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            list[i] = infos[i].buildSubscriptionInfo();
        }
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(list);
    }

    @Test
    public void detectsTwoSimsOnFirstOpening() {
        // Slot 0 gets subscription id 3 named Work and slot 1 gets id 7 named Home; SimDetector
        // places each by slot index, so the ids come back as 3 and 7.
        subscriptions(SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).setDisplayName("Work"),
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).setDisplayName("Home"));
        MainActivity activity = open();
        assertEquals("Work", prefs().getString("pref_first_sim_name", null));
        assertEquals("Home", prefs().getString("pref_second_sim_name", null));
        assertTrue(prefs().getBoolean("pref_duos_sim", false));
        assertTrue(((CheckBoxPreference) settings(activity).findPreference("pref_duos_sim")).isChecked());
        View screen = settings(activity).getView();
        // Finding both names in the fragment's views shows that the stored names reach the SIM
        // rows.
        assertNotNull(find(screen, "Work"));
        assertNotNull(find(screen, "Home"));
        SimDetector detector = SimDetector.getInstance(activity);
        assertEquals(3, detector.getFirstSimSubscriptionId());
        assertEquals(7, detector.getSecondSimSubscriptionId());
    }

    @Test
    public void oneSimStoresDualOffAndHidesTheSimRows() {
        // With slot 1 empty, the dual flag is stored false and the SIM category is removed from
        // the screen, not just hidden.
        subscriptions(SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).setDisplayName("Work"));
        MainActivity activity = open();
        assertEquals("Work", prefs().getString("pref_first_sim_name", null));
        assertFalse(prefs().getBoolean("pref_duos_sim", true));
        assertNull(settings(activity).findPreference("pref_sim_info_settings_category"));
    }
}

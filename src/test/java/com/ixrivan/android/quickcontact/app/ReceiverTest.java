/*
 * Robolectric tests for ContactWidgetReciever. widget() configures a widget for Ann through the
 * real configure screen with the given buttons clicked. tap() calls onReceive directly with one of
 * the receiver's actions and returns the activity it started, or null when none was started. The
 * tests check the drawn widget, each tap action and its SIM extras, lookups when saved email or
 * contact id are missing, the roaming rules, and that deleting one widget removes only its
 * preferences.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixrivan.android.quick.quickcontact.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixrivan.android.quickcontact.app.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    /**
     * Prefix of the receiver's action strings; tap appends the action name.
     */
    private static final String APP = "com.ixrivan.android.quickcontact.app.";
    private final Application app = RuntimeEnvironment.getApplication();
    private Contacts contacts;

    @Before
    public void addContacts() {
        contacts = contacts();
        contacts.phones.add(new Object[]{5L, "12", "+1 555 0100", "Ann Lee", photo(40, 20)});
        // Her email row points at contact 12, the contact_id of her phone row.
        contacts.emails.add(new Object[]{"ann@example.org", 1, "12"});
    }

    /** A widget configured for Ann through the configure screen, with these views clicked. */
    private static int widget(int... clicks) {
        int id = newWidget();
        ContactWidgetConfigure activity = configure(id);
        pick(activity, 5);
        for (int view : clicks) {
            click(activity, view);
        }
        click(activity, R.id.configOkBtn);
        return id;
    }

    private Intent tap(String action, int id) {
        new ContactWidgetReciever().onReceive(app, new Intent(APP + action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // getNextStartedActivity also removes the intent from Robolectric's queue, so each tap
        // sees only its own start.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String data(Intent intent) {
        return intent.getScheme() + ":" + intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void drawsTheSavedWidget() {
        // Dual SIM is switched on before configuring, and the test then expects the SIM badge to
        // read 2 for the second SIM.
        prefs().edit().putBoolean("pref_duos_sim", true).commit();
        int id = widget(R.id.confSeveralActionBtn, R.id.confActionSmsBtnSeveral, R.id.confSecondSimUseBtn, R.id.confCircleImage);
        assertEquals("Ann Lee", text(widgetView(id, R.id.contactWidgetName)));
        // Ann's photo is 40x20, so a 20x20 bitmap shows the drawn photo was made square at its
        // shorter side.
        Bitmap photo = ((BitmapDrawable) ((ImageView) widgetView(id, R.id.contactWidgetPhoto)).getDrawable()).getBitmap();
        assertEquals(20, photo.getWidth());
        assertEquals(20, photo.getHeight());
        assertEquals("2", text(widgetView(id, R.id.widgetSimImage)));
        assertEquals(View.VISIBLE, widgetView(id, R.id.widgetSimImage).getVisibility());
        assertEquals(View.VISIBLE, widgetView(id, R.id.actionCallBtn).getVisibility());
        assertEquals(View.GONE, widgetView(id, R.id.actionSmsBtn).getVisibility());
        assertEquals(View.VISIBLE, widgetView(id, R.id.actionEmailBtn).getVisibility());
        assertEquals(View.GONE, widgetView(id, R.id.widgetActionIconImg).getVisibility());
        assertEquals("mailto:ann@example.org", data(tap("EMAIL_CLICK_ACTION", id)));
    }

    @Test
    public void tapDoesTheSavedAction() {
        Intent call = tap("WIDGET_CLICKED", widget(R.id.confSecondSimUseBtn));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 555 0100", data(call));
        // The second-SIM choice sets slot 1 under two different extra names.
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        assertEquals(1, call.getIntExtra("simSlot", -1));

        Intent sms = tap("WIDGET_CLICKED", widget(R.id.confActionSmsBtn, R.id.confSystemUserSim));
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getScheme());
        assertFalse(sms.hasExtra("simSlot"));

        assertEquals("mailto:ann@example.org", data(tap("WIDGET_CLICKED", widget(R.id.confActionEmailBtn))));
    }

    @Test
    public void emailComesFromTheContactOrIsMissing() {
        int id = widget(R.id.confActionEmailBtn);
        // An empty saved email counts as missing: the tap looks up the address by contact id 12 in
        // the provider and stores it.
        ContactWidgetConfigure.saveEmail(prefs(), id, "");
        assertEquals("mailto:ann@example.org", data(tap("WIDGET_CLICKED", id)));
        assertEquals("ann@example.org", ContactWidgetConfigure.loadWidgetInfo(app, prefs(), id).getEmail());

        contacts.emails.clear();
        // With no email saved and none in the provider, the tap starts nothing and shows a toast
        // instead.
        ContactWidgetConfigure.saveEmail(prefs(), id, null);
        assertNull(tap("WIDGET_CLICKED", id));
        assertEquals(app.getString(R.string.no_email_recreate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileFindsTheContactByNumber() {
        int id = widget(R.id.confActionProfileBtn);
        // With the saved contact id cleared, the profile tap finds the contact by number, matched
        // on column 2 of the phone rows, and saves id 12.
        ContactWidgetConfigure.saveCommonContactId(prefs(), id, null);
        assertEquals("content://com.android.contacts/contacts/12", tap("WIDGET_CLICKED", id).getDataString());
        assertEquals("12", ContactWidgetConfigure.loadWidgetInfo(app, prefs(), id).getCommonContactId());
    }

    @Test
    public void actionButtonsSendTheirIntents() {
        int id = widget(R.id.confSeveralActionBtn);
        assertEquals(Intent.ACTION_CALL, tap("CALL_CLICK_ACTION", id).getAction());
        assertEquals("smsto", tap("SMS_CLICK_ACTION", id).getScheme());
        assertEquals("mailto", tap("EMAIL_CLICK_ACTION", id).getScheme());
        assertEquals("content://com.android.contacts/contacts/12", tap("PROFILE_CLICK_ACTION", id).getDataString());
        // In several-actions mode a plain widget tap starts nothing; only the button actions do.
        assertNull(tap("WIDGET_CLICKED", id));
    }

    @Test
    public void roamingRulesWhileAbroad() {
        int id = widget(R.id.confSecondSimUseBtn);
        // As the assertions trace, pref_roaming_todo 1 blocks every tap, 2 blocks calls, 3 turns
        // the tap into the profile, 4 forces slot 0, and 5 sends SMS from slot 1.
        prefs().edit().putBoolean("pref_iam_abroad", true).putString("pref_roaming_todo", "1").commit();
        assertNull(tap("WIDGET_CLICKED", id));
        assertEquals(app.getString(R.string.roaming_on_disable), ShadowToast.getTextOfLatestToast());
        prefs().edit().putString("pref_roaming_todo", "2").commit();
        assertNull(tap("CALL_CLICK_ACTION", id));
        assertEquals(app.getString(R.string.roaming_on_disable_phone_sms), ShadowToast.getTextOfLatestToast());
        prefs().edit().putString("pref_roaming_todo", "3").commit();
        assertEquals("content://com.android.contacts/contacts/12", tap("WIDGET_CLICKED", id).getDataString());
        prefs().edit().putString("pref_roaming_todo", "4").commit();
        assertEquals(0, tap("WIDGET_CLICKED", id).getIntExtra("simSlot", -1));
        prefs().edit().putString("pref_roaming_todo", "5").commit();
        assertEquals(1, tap("SMS_CLICK_ACTION", widget()).getIntExtra("simSlot", -1));
    }

    @Test
    public void removingAWidgetForgetsOnlyIt() {
        int gone = widget();
        int kept = widget();
        // onDeleted is called directly; every key with the pref_widget_<id>_ prefix of the removed
        // widget must go while the other widget still loads.
        new ContactWidgetReciever().onDeleted(app, new int[]{gone});
        for (String key : prefs().getAll().keySet()) {
            assertFalse(key, key.startsWith("pref_widget_" + gone + "_"));
        }
        assertEquals("Ann Lee", ContactWidgetConfigure.loadWidgetInfo(app, prefs(), kept).getDisplayName());
    }
}

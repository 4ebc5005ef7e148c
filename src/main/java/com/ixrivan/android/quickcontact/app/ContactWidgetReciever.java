/*
 * Builds and refreshes quick-contact home-screen widgets and turns taps on them into calls, SMS,
 * e-mails or opening the contact card. Each update loads the widget's stored WidgetConfig and
 * picks a layout from the button mode and image shape. It then fills in the SIM badge, name and
 * photo, and wires each tappable view to a broadcast back to this receiver. The broadcast carries
 * the widget id. onReceive reads the roaming preferences into fields first, then either blocks the
 * tap or hands it to a handler. The handler reloads the config, applies any roaming SIM override
 * and starts the matching activity.
 */
package com.ixrivan.android.quickcontact.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixrivan.android.quick.quickcontact.R;
import com.ixrivan.android.quickcontact.sim.SimDetector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Both the system's widget broadcasts and the custom click broadcasts built in updateWidget arrive
 * here. A new receiver instance may serve each broadcast, so the instance fields are filled again
 * on every callback before they are used.
 */
public class ContactWidgetReciever extends AppWidgetProvider {

    final String logTag = "com.ixrivan.log";
    /**
     * All five click actions share the "com.ixrivan.android.quickcontact.app." prefix. onReceive
     * tests for that prefix to tell widget taps from system broadcasts, so a new click action must
     * keep it.
     */
    private static String widgetClickAction = "com.ixrivan.android.quickcontact.app.WIDGET_CLICKED";
    private static String profileClickAction = "com.ixrivan.android.quickcontact.app.PROFILE_CLICK_ACTION";
    private static String callClickAction = "com.ixrivan.android.quickcontact.app.CALL_CLICK_ACTION";
    private static String smsClickAction = "com.ixrivan.android.quickcontact.app.SMS_CLICK_ACTION";
    private static String emailClickAction = "com.ixrivan.android.quickcontact.app.EMAIL_CLICK_ACTION";


    /**
     * Default shared preferences, set at the start of onUpdate, onDeleted and onReceive. The
     * private helpers and click handlers read it and assume one of those has already run.
     */
    private SharedPreferences preferences;
    /**
     * Value of "pref_iam_abroad", loaded in onUpdate and onReceive before any handler runs.
     * Handlers unbox it directly, so it must be set before they are called.
     */
    private Boolean iamAbroad;
    /**
     * Value of "pref_roaming_todo" as an int, default 1. onReceive treats 1 and 3 when abroad as
     * blocking, and the handlers treat 2, 4 and 5. Any other value leaves taps unaffected.
     */
    private Integer roamingMode;


    public ContactWidgetReciever() {
        super();
    }

    /**
     * Resolves the badge background resource for SIM slot simNum. Slot 0 gets the first SIM's
     * setting and any other value, including -1, gets the second. Both settings are parsed every
     * call, though only one is returned.
     */
    public static int getSimColor(Context context, SharedPreferences preferences, int simNum) {

        // The stored value has the form "label:number". Only the part after the first colon is
        // used, and it is passed to ContactWidgetConfigure.getSimIconRes.
        String sim_one = preferences.getString("pref_sim_info_settings_category_first_sim", "SIM #1:" + String.valueOf(com.ixrivan.android.quick.quickcontact.R.color.sim_color_blue));
        String[] sim_one_parsed = sim_one.split(":");
        int sim_one_color = R.color.sim_color_blue;
        try {
            // For "SIM #1:7", split gives ["SIM #1", "7"] and this yields 7. A value with no colon
            // makes index 1 throw, and a non-numeric part fails to parse. Both are swallowed, and
            // the blue colour resource stays.
            sim_one_color = Integer.parseInt(sim_one_parsed[1]);
        } catch (Exception ex) {
        }
        sim_one_color = ContactWidgetConfigure.getSimIconRes(context, sim_one_color);
        String sim_two = preferences.getString("pref_sim_info_settings_category_second_sim", "SIM #2:" + String.valueOf(com.ixrivan.android.quick.quickcontact.R.color.sim_color_red));
        String[] sim_two_parsed = sim_two.split(":");
        int sim_two_color = R.color.sim_color_red;
        try {
            sim_two_color = Integer.parseInt(sim_two_parsed[1]);
        } catch (Exception ex) {
        }
        sim_two_color = ContactWidgetConfigure.getSimIconRes(context, sim_two_color);
        // simNum 0 returns the first SIM's mapped value, and every other value returns the
        // second's.
        return simNum == 0 ? sim_one_color : sim_two_color;
    }

    /**
     * Reads the live preference each call. Callers copy the result into iamAbroad.
     */
    private Boolean isAbroad() {
        return preferences.getBoolean("pref_iam_abroad", false);
    }

    /**
     * Looks up the contact owning a phone data row whose number equals phone exactly, as stored,
     * with no normalisation. Returns "" when nothing matches or the query returns null. Callers
     * treat an empty result as not found.
     */
    public static String findContactId(Context context, String phone) {
        String contactId = "";
        Cursor localCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "data1 = ?", new String[]{phone}, null);

        if (localCursor != null) {
            // If several rows match, each overwrites contactId, so the id of the last row the
            // cursor returns wins.
            while (localCursor.moveToNext()) {
                contactId = localCursor.getString(localCursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
            }
            localCursor.close();
        }

        return contactId;

    }

    /**
     * Tries to make the chosen slot the system default for SMS before the SMS app is opened. On
     * API levels below 22, or if no matching method is found or the call throws, the user is asked
     * by toast to pick the SIM themselves.
     */
    public static void setDefaultSmsSim(Context context, int simNum) {
        boolean isSet = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SimDetector simDetector = SimDetector.getInstance(context);
                int simId = 0;
                // Only 0 and 1 map to a subscription id. Any other simNum, such as -1 for no SIM
                // chosen, leaves simId at 0.
                switch (simNum) {
                    case 0:
                        simId = simDetector.getFirstSimSubscriptionId();
                        break;
                    case 1:
                        simId = simDetector.getSecondSimSubscriptionId();
                        break;
                }
                // The setter is hidden, so it is looked up by reflection
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                Method[] methods = subscriptionManager.getClass().getMethods();
                for (Method method : methods) {
                    // The first public method whose name contains this text is invoked with the
                    // subscription id alone. Any exception, such as a signature mismatch, skips
                    // past isSet and ends in the toast.
                    if (method.getName().contains("setDefaultSmsSubId")) {
                        method.invoke(subscriptionManager, simId);
                        isSet = true;
                        break;
                    }
                }

            } catch (Exception ex) {

            }
        }
        // isSet is true only if the reflective invoke returned without throwing.
        if (!isSet)
            Toast.makeText(context, context.getString(com.ixrivan.android.quick.quickcontact.R.string.dont_forget_choose_sim), Toast.LENGTH_LONG).show();

    }

    /**
     * Sets the tel: or smsto: data on the outgoing intent and attaches every SIM hint it can find.
     * The hints are two slot extras plus, where available, a telecom phone-account handle. simNum
     * -1 means no SIM preference, and then the slot extras are left out.
     */
    public static void putSimExtras(Uri uri, Intent intent, Context context, int simNum) {

        intent.setData(uri);
        if (simNum != -1) {
            intent.putExtra("com.android.phone.extra.slot", simNum);
            intent.putExtra("simSlot", simNum);
        }

        // The telecom hint is only tried on API 22 and later. Older devices get just the slot
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);


            // Extra name and phone accounts are read by reflection, falling back to the public constant
            String phoneHandleName = null;
            try {

                // Scans TelecomManager's declared fields for the phone-account-handle extra name
                // and reads its value through field.get. Any failure leaves phoneHandleName null.
                Field[] fields = tm.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if (field.getName().contains("EXTRA_PHONE_ACCOUNT_HANDLE")) {
                        phoneHandleName = field.get(tm).toString();
                        break;
                    }
                }


            } catch (Exception ex) {

            }


            List accounts = null;
            try {


                // Fetches the list of call-capable phone accounts through the first public method
                // with a matching name. If it is missing or throws, accounts stays null and no
                // handle is attached.
                Method[] methods = tm.getClass().getMethods();
                for (Method method : methods) {
                    if (method.getName().contains("getCallCapablePhoneAccounts")) {
                        accounts = (List) method.invoke(tm);
                        break;
                    }
                }
            } catch (Exception ex) {

            }

            Object phoneHandle = null;
            try {
                // A handle is chosen only when more than one account exists, and it is indexed by
                // slot number. With two accounts and simNum 1, the second account is used. simNum
                // -1 or an index past the end throws inside the try, so no handle is added.
                if (accounts != null && accounts.size() > 1)
                    phoneHandle = accounts.get(simNum);
            } catch (Exception ex) {

            }

            if (phoneHandle != null) {
                // The extra key is the name read from TelecomManager when one was found, otherwise
                // the literal telecom extra name.
                intent.putExtra(phoneHandleName == null || phoneHandleName.isEmpty() ? "android.telecom.extra.PHONE_ACCOUNT_HANDLE" : phoneHandleName, (Parcelable) phoneHandle);
            }


        }
    }

    /**
     * Redraws one widget from its stored config and the global preferences and pushes the result
     * with updateAppWidget. It is static, so it works without the instance fields. It reads the
     * roaming settings locally instead, which lets other classes call it directly.
     */
    public static void updateWidget(Context context, SharedPreferences settingsPreferences, android.appwidget.AppWidgetManager appWidgetManager, int appWidgetId) {

        // The dual-SIM switch only affects whether the SIM badge is shown. It does not change
        // which slot the click handlers use.
        Boolean duosSimOn = settingsPreferences.getBoolean("pref_duos_sim", false);

        WidgetConfig config = ContactWidgetConfigure.loadWidgetInfo(context, settingsPreferences, appWidgetId);

        String name = config.getDisplayName();
        String imgUrl = config.getPhoto();
        Integer simNum = config.getSim();

        int icon = getSimColor(context, settingsPreferences, simNum.intValue());
        Boolean showsim = config.getShowSim();
        Boolean showClickAction = config.getShowClickAction();
        Boolean showName = config.getShowContactName();
        ClickAction action = config.getClickAction();
        ButtonsMode buttonsMode = config.getButtonsMode();


        Boolean showCallBtn = config.getCallButton();
        Boolean showSmsBtn = config.getSmsButton();
        Boolean showEmailBtn = config.getEmailButton();
        Boolean openProfileImage = config.getOpenProfileImage();


        Boolean iamAbroad = settingsPreferences.getBoolean("pref_iam_abroad", false);
        // This string is parsed as an int, so a stored value that is not numeric throws here and
        // stops the update.
        Integer roamingMode = Integer.parseInt(settingsPreferences.getString("pref_roaming_todo", "1"));


        ImageShape imageShape = config.getImageShape();

        int ly = R.layout.contact_widget_layout_base;

        // ActionButtons selects the action-button layouts. Every other mode falls to default and
        // gets the base layouts. Each has a circle variant when the image shape is Circle.
        switch (buttonsMode) {
            default:
                ly = imageShape == ImageShape.Circle ? R.layout.contact_widget_layout_base_circle : R.layout.contact_widget_layout_base;
                break;
            case ActionButtons:
                ly = imageShape == ImageShape.Circle ? R.layout.contact_widget_layout_actions_one_circle : R.layout.contact_widget_layout_actions_one;
                break;
        }
        RemoteViews appView = new RemoteViews(context.getPackageName(), ly);
        // When abroad with roaming mode 4 or 5, the badge turns gray and shows the forced slot
        // instead of the configured one. This mirrors the slot override the click handlers apply.
        // A widget with no SIM chosen (-1) is left alone.
        if (simNum != -1 && iamAbroad && roamingMode == 4) {
            icon = R.drawable.sim_gray;
            simNum = 0;
        } else if (simNum != -1 && iamAbroad && roamingMode == 5) {
            icon = R.drawable.sim_gray;
            simNum = 1;
        }
        appView.setInt(R.id.widgetSimImage, "setBackgroundResource", icon);
        // The badge text is the one-based slot, so simNum 0 shows "1" and mode 5 shows "2". For -1
        // it would show "0", but the next visibility rule hides the badge then.
        appView.setTextViewText(R.id.widgetSimImage, String.valueOf(simNum + 1));
        appView.setTextViewText(R.id.contactWidgetName, name);
        // The badge shows only if it is enabled for this widget, dual-SIM is on, a slot is set,
        // and the tap leads to a call or SMS or the widget uses action buttons.
        appView.setViewVisibility(R.id.widgetSimImage, showsim && duosSimOn && simNum != -1 && (action == ClickAction.Call || action == ClickAction.SMS || buttonsMode == ButtonsMode.ActionButtons) ? View.VISIBLE : View.GONE);
        // The single action icon only makes sense in SingleAction mode, so it is hidden in button
        // mode even if showClickAction is set.
        appView.setViewVisibility(R.id.widgetActionIconImg, showClickAction && buttonsMode == ButtonsMode.SingleAction ? View.VISIBLE : View.GONE);
        appView.setViewVisibility(R.id.contactWidgetName, showName ? View.VISIBLE : View.GONE);
        appView.setViewVisibility(R.id.actionCallBtn, buttonsMode == ButtonsMode.ActionButtons && showCallBtn ? View.VISIBLE : View.GONE);
        appView.setViewVisibility(R.id.actionSmsBtn, buttonsMode == ButtonsMode.ActionButtons && showSmsBtn ? View.VISIBLE : View.GONE);
        appView.setViewVisibility(R.id.actionEmailBtn, buttonsMode == ButtonsMode.ActionButtons && showEmailBtn ? View.VISIBLE : View.GONE);
        // Any failure loading the photo is caught and printed, including a null or unreadable
        // photo URI. The photo view then keeps whatever the layout defines, and the rest of the
        // update still goes out.
        try {
            appWidgetManager.getAppWidgetInfo(appWidgetId);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imgUrl));
            if (imageShape == ImageShape.Circle)
                appView.setImageViewBitmap(R.id.contactWidgetPhoto, WidgetUtils.cropToCircle(bitmap));
            else
                appView.setImageViewBitmap(R.id.contactWidgetPhoto, bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Call and any action without its own case share the phone icon, matching the handler,
        // which also treats unknown actions as a call.
        if (showClickAction) {
            switch (action) {
                default:
                    appView.setImageViewResource(R.id.widgetActionIconImg, R.drawable.phone_quick_icon);
                    break;
                case SMS:
                    appView.setImageViewResource(R.id.widgetActionIconImg, R.drawable.sms_quick_icon);
                    break;
                case Email:
                    appView.setImageViewResource(R.id.widgetActionIconImg, R.drawable.email_quick_icon);
                    break;
                case OpenProfile:
                    appView.setImageViewResource(R.id.widgetActionIconImg, R.drawable.profile_quick_icon);
                    break;
            }
        }

        // In SingleAction mode the photo and name both send widgetClickAction, and
        // handleWidgetClick then picks the behaviour from the stored click action.
        if (buttonsMode == ButtonsMode.SingleAction) {
            Intent widgetIntent = new Intent(context, ContactWidgetReciever.class);
            widgetIntent.setAction(widgetClickAction);
            widgetIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The widget id is the request code because PendingIntent matching ignores extras.
            // Without it, two widgets with the same action would share one PendingIntent and its
            // widget id. Within one widget, the different actions keep the buttons apart.
            PendingIntent clickPI = PendingIntent.getBroadcast(context, appWidgetId, widgetIntent, 0);
            appView.setOnClickPendingIntent(R.id.contactWidgetPhoto, clickPI);
            appView.setOnClickPendingIntent(com.ixrivan.android.quick.quickcontact.R.id.contactWidgetName, clickPI);
        } else {
            // In button mode each enabled button gets its own action string, so onReceive can
            // route the tap without reading the click action.
            if (showCallBtn) {
                Intent widgetIntent = new Intent(context, ContactWidgetReciever.class);
                widgetIntent.setAction(callClickAction);
                widgetIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent clickPI = PendingIntent.getBroadcast(context, appWidgetId, widgetIntent, 0);
                appView.setOnClickPendingIntent(R.id.actionCallBtn, clickPI);
            }

            if (showSmsBtn) {
                Intent widgetIntent = new Intent(context, ContactWidgetReciever.class);
                widgetIntent.setAction(smsClickAction);
                widgetIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent clickPI = PendingIntent.getBroadcast(context, appWidgetId, widgetIntent, 0);
                appView.setOnClickPendingIntent(R.id.actionSmsBtn, clickPI);
            }

            if (showEmailBtn) {
                Intent widgetIntent = new Intent(context, ContactWidgetReciever.class);
                widgetIntent.setAction(emailClickAction);
                widgetIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent clickPI = PendingIntent.getBroadcast(context, appWidgetId, widgetIntent, 0);
                appView.setOnClickPendingIntent(R.id.actionEmailBtn, clickPI);
            }

            // In button mode the photo and name open the contact card only when this option is on.
            // Otherwise they get no click handler here.
            if (openProfileImage) {
                Intent widgetIntent = new Intent(context, ContactWidgetReciever.class);
                widgetIntent.setAction(profileClickAction);
                widgetIntent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent clickPI = PendingIntent.getBroadcast(context, appWidgetId, widgetIntent, 0);
                appView.setOnClickPendingIntent(R.id.contactWidgetPhoto, clickPI);
                appView.setOnClickPendingIntent(com.ixrivan.android.quick.quickcontact.R.id.contactWidgetName, clickPI);
            }
        }
        // Nothing reaches the home screen until this call. Every setter above only changes the
        // local RemoteViews.
        appWidgetManager.updateAppWidget(appWidgetId, appView);
    }

    /**
     * A stored value that is not numeric makes parseInt throw, which aborts the calling onUpdate
     * or onReceive.
     */
    private int getRoamingMode() {
        return Integer.parseInt(preferences.getString("pref_roaming_todo", "1"));
    }

    /**
     * Opens the contact card for the widget's contact, but only if the widget's open-profile
     * option is on. If no contact id is stored, it looks one up by phone number and saves it so
     * later taps skip the query. Failures are reported by toast.
     */
    private void handleProfileClick(Context context, Intent intent) {
        String contactId = "";
        int widgetId = 0;
        boolean calculateId = false;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing extra yields INVALID_APPWIDGET_ID. When there are no extras at all,
            // widgetId stays 0, which still passes the check below.
            widgetId = extras.getInt(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId != android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID) {


            WidgetConfig config = ContactWidgetConfigure.loadWidgetInfo(context, this.preferences, widgetId);
            contactId = config.getCommonContactId();
            String phone = config.getPhone();

            // This check also guards the roaming mode 3 path in onReceive. With the option off,
            // that path shows only its toast.
            if (config.getOpenProfileImage())
                try {
                    String common_contact_id = contactId;
                    if (common_contact_id == null || common_contact_id.isEmpty()) {
                        common_contact_id = findContactId(context, phone);
                        calculateId = true;
                    }
                    if (common_contact_id != null && !common_contact_id.isEmpty()) {
                        // calculateId is set only when the id came from the phone lookup, so an id
                        // already stored is not saved again.
                        if (calculateId)
                            ContactWidgetConfigure.saveCommonContactId(this.preferences, widgetId, common_contact_id);
                        // NEW_TASK is required because the activity is started from a receiver
                        // context, not an activity.
                        Intent n = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(common_contact_id).build();
                        n.setData(uri);

                        context.startActivity(n);
                    } else {
                        Toast.makeText(context, context.getString(R.string.cant_find_id_try_recate), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, context.getString(R.string.cant_open_open_profile_try_recrate), Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Handles a tap on a SingleAction widget by dispatching on the stored click action. Widgets in
     * ActionButtons mode do nothing here and are served by the per-button actions instead. Call,
     * SMS and unknown actions check roaming mode 2 first, then apply the mode 4 or 5 slot override
     * before starting the activity.
     */
    private void handleWidgetClick(Context context, Intent intent) {
        int widgetId = 0;
        int sim = 0;
        String common_contact_id = "";
        boolean calculateId = false;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId != android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID) {


            WidgetConfig config = ContactWidgetConfigure.loadWidgetInfo(context, this.preferences, widgetId);
            sim = config.getSim();


            String number = config.getPhone();
            common_contact_id = config.getCommonContactId();

            Intent n;
            Uri uri;
            int sim_num = sim;
            // The button mode is reread from the config at click time, so a widget reconfigured
            // since its last redraw follows the new mode.
            if (config.getButtonsMode() != ButtonsMode.ActionButtons) {
                switch (config.getClickAction()) {
                    case Call:
                        // Roaming mode 2 while abroad blocks calls and SMS with a toast. E-mail
                        // and profile taps are not affected by it.
                        if (iamAbroad && roamingMode == 2) {
                            Toast.makeText(context, context.getString(R.string.roaming_on_disable_phone_sms), Toast.LENGTH_LONG).show();
                        } else {
                            // Modes 4 and 5 force slot 0 or 1 for this tap only. The stored config
                            // is not changed.
                            if (iamAbroad && roamingMode == 4) {
                                sim_num = 0;
                                Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_one), Toast.LENGTH_LONG).show();
                            } else if (iamAbroad && roamingMode == 5) {
                                sim_num = 1;
                                Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_two), Toast.LENGTH_LONG).show();
                            }
                            n = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            uri = Uri.fromParts("tel", number, null);
                            putSimExtras(uri, n, context, sim_num);

                            context.startActivity(n);
                        }
                        break;
                    case SMS:
                        if (iamAbroad && roamingMode == 2) {
                            Toast.makeText(context, context.getString(R.string.roaming_on_disable_phone_sms), Toast.LENGTH_LONG).show();
                        } else {
                            if (iamAbroad && roamingMode == 4) {
                                sim_num = 0;
                                Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_one), Toast.LENGTH_LONG).show();
                            } else if (iamAbroad && roamingMode == 5) {
                                sim_num = 1;
                                Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_two), Toast.LENGTH_LONG).show();
                            }
                            n = new Intent(Intent.ACTION_SENDTO).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            uri = Uri.fromParts("smsto", number, null);
                            putSimExtras(uri, n, context, sim_num);
                            // Runs after the extras are set and before the SMS app starts, so any
                            // default-SIM change is in place when it opens.
                            setDefaultSmsSim(context, sim_num);
                            context.startActivity(n);
                        }
                        break;
                    case Email:
                        String email = config.getEmail();
                        // A stored e-mail is used as is. Otherwise one is fetched from the contact
                        // and saved, so the lookup happens only until an address is found.
                        if (email == null || email.isEmpty()) {
                            email = ContactWidgetConfigure.getContactEmail(context, common_contact_id);
                            if (email!=null&&!email.isEmpty())
                                ContactWidgetConfigure.saveEmail(this.preferences, widgetId, email);
                        }
                        if (email!=null&&!email.isEmpty()) {
                            Intent na = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto", email, null)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(na);
                        } else {
                            Toast.makeText(context, context.getString( R.string.no_email_recreate), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case OpenProfile:
                        try {
                            // Same lookup and save of the contact id as in handleProfileClick, but
                            // not gated by the open-profile option, because the click action
                            // itself asks for it.
                            String common_contact_id_th = common_contact_id;
                            if (common_contact_id_th == null || common_contact_id_th.isEmpty()) {
                                common_contact_id_th = findContactId(context, number);
                                calculateId = true;
                            }
                            if (common_contact_id_th != null && !common_contact_id_th.isEmpty()) {
                                if (calculateId)
                                    ContactWidgetConfigure.saveCommonContactId(this.preferences, widgetId, common_contact_id_th);
                                n = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                uri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(common_contact_id_th).build();
                                n.setData(uri);
                                context.startActivity(n);
                            } else {
                                Toast.makeText(context, context.getString(R.string.cant_find_id_try_recate), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(context, context.getString(R.string.cant_open_open_profile_try_recrate), Toast.LENGTH_LONG).show();

                        }
                        break;
                    // Actions without their own case are treated as a call, with the same roaming
                    // checks.
                    default:
                        if (iamAbroad && roamingMode == 2) {
                            Toast.makeText(context, context.getString(R.string.roaming_on_disable_phone_sms), Toast.LENGTH_LONG).show();
                        } else {
                            if (iamAbroad && roamingMode == 4) {
                                Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_one), Toast.LENGTH_LONG).show();
                                sim_num = 0;
                            } else if (iamAbroad && roamingMode == 5) {
                                Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_two), Toast.LENGTH_LONG).show();
                                sim_num = 1;
                            }
                            n = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            uri = Uri.fromParts("tel", number, null);
                            putSimExtras(uri, n, context, sim_num);
                            context.startActivity(n);
                        }
                }
            }
        }
    }


    /**
     * Handles the call button in ActionButtons mode. It follows the same roaming rules as the Call
     * branch of handleWidgetClick: block on mode 2, force slot 0 or 1 on modes 4 and 5, otherwise
     * use the configured slot.
     */
    private void handleCallClick(Context context, Intent intent) {
        int widgetId = 0;
        int sim = 0;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId != android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID) {

            WidgetConfig config = ContactWidgetConfigure.loadWidgetInfo(context, this.preferences, widgetId);
            sim = config.getSim();


            String number = config.getPhone();

            Intent n;
            Uri uri;
            // The iamAbroad and roamingMode fields are unboxed here, so this relies on onReceive
            // having set them first.
            if (iamAbroad && roamingMode == 2) {
                Toast.makeText(context, context.getString(R.string.roaming_on_disable_phone_sms), Toast.LENGTH_LONG).show();
            } else {
                int sim_num = sim;
                if (iamAbroad && roamingMode == 4) {
                    sim_num = 0;
                    Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_one), Toast.LENGTH_LONG).show();
                } else if (iamAbroad && roamingMode == 5) {
                    Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_two), Toast.LENGTH_LONG).show();
                    sim_num = 1;
                }
                n = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromParts("tel", number, null);
                putSimExtras(uri, n, context, sim_num);
                context.startActivity(n);
            }
        }
    }

    /**
     * Handles the SMS button with the same roaming rules as the call button. It also tries to
     * switch the default SMS subscription to the chosen slot before opening the conversation.
     */
    private void handleSmsClick(Context context, Intent intent) {
        int widgetId = 0;
        int sim = 0;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (widgetId != android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID) {

            WidgetConfig config = ContactWidgetConfigure.loadWidgetInfo(context, this.preferences, widgetId);
            sim = config.getSim();


            String number = config.getPhone();


            Intent n;
            Uri uri;
            if (iamAbroad && roamingMode == 2) {
                Toast.makeText(context, context.getString(R.string.roaming_on_disable_phone_sms), Toast.LENGTH_LONG).show();
            } else {
                int sim_num = sim;
                if (iamAbroad && roamingMode == 4) {
                    sim_num = 0;
                    Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_one), Toast.LENGTH_LONG).show();
                } else if (iamAbroad && roamingMode == 5) {
                    sim_num = 1;
                    Toast.makeText(context, context.getString(R.string.roaming_on_use_sim_two), Toast.LENGTH_LONG).show();

                }
                n = new Intent(Intent.ACTION_SENDTO).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromParts("smsto", number, null);
                putSimExtras(uri, n, context, sim_num);
                // For sim_num -1 the default-SMS setter is called with subscription id 0.
                setDefaultSmsSim(context, sim_num);
                context.startActivity(n);
            }
        }
    }

    /**
     * Handles the e-mail button. It uses the stored address or looks one up from the contact id
     * and caches it. Roaming settings are not consulted, so e-mail is blocked only by the
     * onReceive checks for modes 1 and 3.
     */
    private void handleEmailClick(Context context, Intent intent) {
        int widgetId = 0;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId != android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID) {
            WidgetConfig config = ContactWidgetConfigure.loadWidgetInfo(context, this.preferences, widgetId);
            String email = config.getEmail();
            // Null and empty are treated alike, so an empty saved value triggers a new lookup.
            if (email == null || email.isEmpty()) {
                email = ContactWidgetConfigure.getContactEmail(context, config.getCommonContactId());
                if (email!=null&&!email.isEmpty())
                    ContactWidgetConfigure.saveEmail(this.preferences, widgetId, email);
            }
            if (email!=null&&!email.isEmpty()) {
                Intent na = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(na);
            } else {
                Toast.makeText(context, context.getString( R.string.no_email_recreate), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Refreshes every listed widget. The roaming fields are loaded here as well as in onReceive,
     * because super.onReceive dispatches update broadcasts to this method.
     */
    @Override
    public void onUpdate(Context context, android.appwidget.AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // preferences must be set before isAbroad and getRoamingMode, which read it.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        iamAbroad = isAbroad();
        roamingMode = getRoamingMode();
        for (int widgetId : appWidgetIds) {
            updateWidget(context, this.preferences, appWidgetManager, widgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Drops each deleted widget's stored settings so its keys do not stay behind.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        for (int widgetId : appWidgetIds) {
            ContactWidgetConfigure.removeWidgetPrefs(this.preferences, widgetId);
        }
    }

    /**
     * Entry point for all broadcasts. It loads preferences and roaming state into the fields that
     * the handlers read, then routes taps by action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // For standard widget broadcasts, super.onReceive calls onUpdate or onDeleted. Custom
        // click actions pass through it unhandled and are routed below.
        super.onReceive(context, intent);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        iamAbroad = isAbroad();
        roamingMode = getRoamingMode();
        // getAction is used without a null check, so this line expects every broadcast here to
        // carry an action.
        Boolean isClick = intent.getAction().startsWith("com.ixrivan.android.quickcontact.app.");
        // Abroad with roaming mode 1, any tap only shows a toast. Mode 3 sends every tap, whatever
        // button was pressed, to the profile handler, and the toast appears even when that handler
        // opens nothing.
        if (isClick && iamAbroad && roamingMode == 1) {
            Toast.makeText(context, context.getString(R.string.roaming_on_disable), Toast.LENGTH_LONG).show();
        } else if (isClick && iamAbroad && roamingMode == 3) {
            handleProfileClick(context, intent);
            Toast.makeText(context, context.getString(R.string.roaming_on_open_profile), Toast.LENGTH_LONG).show();
        } else if (intent.getAction().equalsIgnoreCase(widgetClickAction)) {
            handleWidgetClick(context, intent);
        } else if (intent.getAction().equalsIgnoreCase(callClickAction)) {
            handleCallClick(context, intent);
        } else if (intent.getAction().equalsIgnoreCase(smsClickAction)) {
            handleSmsClick(context, intent);
        } else if (intent.getAction().equalsIgnoreCase(emailClickAction)) {
            handleEmailClick(context, intent);
        } else if (intent.getAction().equalsIgnoreCase(profileClickAction)) {
            handleProfileClick(context, intent);
        }
    }
}

/*
 * Runs the setup screen that configures one contact either as a home-screen widget or as a
 * launcher shortcut, depending on the starting intent's action. The settings being edited live in
 * one WidgetConfig held in widgetInfo, and each click handler writes its option straight into it.
 * On OK, saveWidgetPrefs writes every field into the default SharedPreferences under keys built
 * from widgetId. loadWidgetInfo reads them back and removeWidgetPrefs deletes them, so the key
 * pattern in those three methods and in the two single-key savers must stay identical. A counter
 * in the same preferences decides when a prompt to rate the app appears.
 */
package com.ixrivan.android.quickcontact.app;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivan.android.quick.quickcontact.R;
import com.ixrivan.android.quickcontact.preferences.SimInfoPreference;

/**
 * widgetId and widgetMode are fixed in onCreate and decide where the settings are saved and which
 * finishing path OK takes. Views are looked up once in onCreate and reused by the handlers.
 */
public class ContactWidgetConfigure extends android.support.v7.app.AppCompatActivity {
    private LinearLayout rateControl;
    private TextView secondSimNameView;
    /**
     * Counts the widgets finished while the rate prompt is unanswered; once it reaches 3 or more,
     * onCreate shows the rate panel.
     */
    public final String widgetsAddedCountKey = "PREF_WIDGETS_ADDED_COUNT";
    /**
     * Becomes true only when the rate prompt's OK button is pressed, which stops both the counting
     * and the prompt.
     */
    public final String isRateAnsweredKey = "PREF_IS_ANSWER_THE_RATE";
    private int widgetsAddedCount = 0;
    private Boolean isRateAnswered = false;
    private LinearLayout simUseLayout;
    private RadioButton firstSimRadio;
    private RadioButton secondSimRadio;
    private RadioButton systemSimRadio;
    private Button firstSimImageButton;
    private TextView firstSimNameView;
    private Button secondSimImageButton;
    private CheckBox showSimIconCheck;
    private CheckBox displayActionIconCheck;
    private CheckBox showContactNameCheck;
    private CheckBox openProfileImageCheck;
    private CheckBox circleImageCheck;

    /**
     * Passes the stored value through SimInfoPreference.resolveColor and then maps one of five SIM
     * color resource ids to its matching SIM drawable. Any other value yields 0, which clears the
     * background when loadSimNames passes it to setBackgroundResource.
     */
    public static int getSimIconRes(Context context, int color) {
        int resColor;
        color = SimInfoPreference.resolveColor(context, color);
        switch (color) {
            case R.color.sim_color_blue:
                resColor = R.drawable.sim_blue;
                break;
            case R.color.sim_color_red:
                resColor = R.drawable.sim_red;
                break;
            case R.color.sim_color_vilate:
                resColor = R.drawable.sim_vilate;
                break;
            case R.color.sim_color_black:
                resColor = R.drawable.sim_black;
                break;
            case R.color.sim_color_green:
                resColor = R.drawable.sim_green;
                break;
            default:
                resColor = 0;
                break;
        }
        return resColor;
    }

    /**
     * The configuration being edited. It is replaced by the loaded one when refreshWidgetUi finds
     * a saved contact, so later handlers change that loaded copy and keep its other options.
     */
    private WidgetConfig widgetInfo;
    /**
     * Widget by default; setupShortcutMode switches it to Shortcut, which makes OK build a
     * shortcut instead of updating a widget.
     */
    private WidgetType widgetMode;
    private SharedPreferences prefs;

    /**
     * The counter starts at AppSettings.LONG_LIMIT when absent, so the first shortcut gets
     * LONG_LIMIT + 1, the next LONG_LIMIT + 2, and so on. It is committed synchronously before
     * returning, so a later call reads the increased value and hands out a new id.
     */
    private int incrementShortcutId(SharedPreferences prefs) {
        int id = prefs.getInt("SHORTCUT_ID_BEGIN_WITH_KEY", AppSettings.LONG_LIMIT);
        id++;
        Editor editor = prefs.edit();
        editor.putInt("SHORTCUT_ID_BEGIN_WITH_KEY", id);
        editor.commit();
        return id;
    }

    private LinearLayout singleActionPanel;
    private LinearLayout severalActionPanel;

    /**
     * Every key has the form "pref_widget_" + id + field + id; for id 42 the contact id key is
     * "pref_widget_42_contact_id_42". Absent keys fall back to these defaults: contact id 0, which
     * the screen treats as "no contact chosen"; the text of R.string.updating for name, phone and
     * photo; true for each toggle; and 0 for each stored enum, meaning its first constant.
     */
    public static WidgetConfig loadWidgetInfo(Context context, SharedPreferences prefs, int widgetId) {
        WidgetConfig widgetInfo = new WidgetConfig();

        String widgetPrefKey = "pref_widget_" + String.valueOf(widgetId);
        String WidgetPrefContactIdKey = widgetPrefKey + "_contact_id_" + String.valueOf(widgetId);
        String WidgetPrefDisplayName = widgetPrefKey + "_contact_display_name_" + String.valueOf(widgetId);
        String WidgetPrefPhone = widgetPrefKey + "_contact_phone_" + String.valueOf(widgetId);
        String WidgetPrefPhoto = widgetPrefKey + "_contact_photo_" + String.valueOf(widgetId);
        String WidgetPrefSim = widgetPrefKey + "_contact_sim_" + String.valueOf(widgetId);
        String WidgetPrefSimShow = widgetPrefKey + "_contact_sim_show_" + String.valueOf(widgetId);
        String WidgetClickAction = widgetPrefKey + "_contact_action_" + String.valueOf(widgetId);
        String WidgetClickActionShow = widgetPrefKey + "_contact_action_show_" + String.valueOf(widgetId);
        String WidgetPrefContactNameShow = widgetPrefKey + "_contact_name_show_" + String.valueOf(widgetId);
        String WidgetPrefReaction = widgetPrefKey + "_reaction_pref_" + String.valueOf(widgetId);
        String WidgetPrefCallBtn = widgetPrefKey + "_is_btn_call_" + String.valueOf(widgetId);
        String WidgetPrefSmsBtn = widgetPrefKey + "_is_btn_sms_" + String.valueOf(widgetId);
        String WidgetPrefEmailBtn = widgetPrefKey + "_is_btn_email_" + String.valueOf(widgetId);
        String WidgetPrefProfileImg = widgetPrefKey + "_is_open_profile_img_" + String.valueOf(widgetId);
        String WidgetPrefCommonContactId = widgetPrefKey + "_common_contact_id_" + String.valueOf(widgetId);
        String WidgetPrefEmail = widgetPrefKey + "_email_" + String.valueOf(widgetId);
        String WidgetPrefCircleImage = widgetPrefKey + "_circle_image_" + String.valueOf(widgetId);
        String WidgetPrefQCKind = widgetPrefKey + "_qc_kind_" + String.valueOf(widgetId);


        // A contact id of 0 is what refreshWidgetUi and the OK check read as nothing saved for
        // this id.
        long contactId = prefs.getLong(WidgetPrefContactIdKey, 0);
        String displayName = prefs.getString(WidgetPrefDisplayName, context.getString(R.string.updating));
        String phone = prefs.getString(WidgetPrefPhone, context.getString(R.string.updating));
        String photo = prefs.getString(WidgetPrefPhoto, context.getString(R.string.updating));
        int sim = prefs.getInt(WidgetPrefSim, 0);
        Boolean isShowSim = prefs.getBoolean(WidgetPrefSimShow, true);
        int clickAction = prefs.getInt(WidgetClickAction, 0);
        Boolean isShowClickAction = prefs.getBoolean(WidgetClickActionShow, true);
        Boolean isContactNameShow = prefs.getBoolean(WidgetPrefContactNameShow, true);
        int buttonsMode = prefs.getInt(WidgetPrefReaction, 0);
        String commonContactId = prefs.getString(WidgetPrefCommonContactId, null);
        Boolean isBtnCall = prefs.getBoolean(WidgetPrefCallBtn, true);
        Boolean isBtnSms = prefs.getBoolean(WidgetPrefSmsBtn, true);
        Boolean isBtnEmail = prefs.getBoolean(WidgetPrefEmailBtn, true);
        Boolean isBtnProfile = prefs.getBoolean(WidgetPrefProfileImg, true);
        String email = prefs.getString(WidgetPrefEmail, null);
        int circleImage = prefs.getInt(WidgetPrefCircleImage, 0);
        int qcKind = prefs.getInt(WidgetPrefQCKind, 0);
        widgetInfo.setContactId(contactId);
        widgetInfo.setDisplayName(displayName);
        widgetInfo.setPhone(phone);
        widgetInfo.setPhoto(photo);
        widgetInfo.setSim(sim);
        widgetInfo.setShowSim(isShowSim);
        // Enums are stored by ordinal, so reordering the constants of ClickAction, ButtonsMode,
        // ImageShape or WidgetType changes what saved settings mean. A stored number past the last
        // constant throws ArrayIndexOutOfBoundsException here.
        widgetInfo.setClickAction(ClickAction.values()[clickAction]);
        widgetInfo.setShowClickAction(isShowClickAction);
        widgetInfo.setShowContactName(isContactNameShow);
        widgetInfo.setButtonsMode(ButtonsMode.values()[buttonsMode]);
        widgetInfo.setCommonContactId(commonContactId);
        widgetInfo.setCallButton(isBtnCall);
        widgetInfo.setSmsButton(isBtnSms);
        widgetInfo.setEmailButton(isBtnEmail);
        widgetInfo.setOpenProfileImage(isBtnProfile);
        widgetInfo.setEmail(email);
        widgetInfo.setImageShape(ImageShape.values()[circleImage]);
        widgetInfo.setWidgetType(WidgetType.values()[qcKind]);

        return widgetInfo;
    }

    /**
     * Queries the email data rows whose CONTACT_ID equals cId. Each row overwrites mail, so with
     * several addresses the last row returned wins. With no rows or a null cursor the result is ""
     * rather than null.
     */
    public static String getContactEmail(Context context, String cId) {
        String mail = "";
        ContentResolver resolver = context.getContentResolver();
        String[] emailCols = {ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE};

        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailCols, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{cId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int emailColumnNumb = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS);
                mail = cursor.getString(emailColumnNumb);
            }
            cursor.close();
        }
        return mail;
    }


    /**
     * Deletes the same 18 keys that saveWidgetPrefs writes for this id, in one synchronous commit.
     * Keys written by any other method are untouched.
     */
    public static void removeWidgetPrefs(SharedPreferences prefs, int widgetId) {
        String widgetPrefKey = "pref_widget_" + String.valueOf(widgetId);
        String WidgetPrefContactIdKey = widgetPrefKey + "_contact_id_" + String.valueOf(widgetId);
        String WidgetPrefDisplayName = widgetPrefKey + "_contact_display_name_" + String.valueOf(widgetId);
        String WidgetPrefPhone = widgetPrefKey + "_contact_phone_" + String.valueOf(widgetId);
        String WidgetPrefPhoto = widgetPrefKey + "_contact_photo_" + String.valueOf(widgetId);
        String WidgetPrefSim = widgetPrefKey + "_contact_sim_" + String.valueOf(widgetId);
        String WidgetPrefSimShow = widgetPrefKey + "_contact_sim_show_" + String.valueOf(widgetId);
        String WidgetClickAction = widgetPrefKey + "_contact_action_" + String.valueOf(widgetId);
        String WidgetClickActionShow = widgetPrefKey + "_contact_action_show_" + String.valueOf(widgetId);
        String WidgetPrefContactNameShow = widgetPrefKey + "_contact_name_show_" + String.valueOf(widgetId);
        String WidgetPrefReaction = widgetPrefKey + "_reaction_pref_" + String.valueOf(widgetId);
        String WidgetPrefCallBtn = widgetPrefKey + "_is_btn_call_" + String.valueOf(widgetId);
        String WidgetPrefSmsBtn = widgetPrefKey + "_is_btn_sms_" + String.valueOf(widgetId);
        String WidgetPrefEmailBtn = widgetPrefKey + "_is_btn_email_" + String.valueOf(widgetId);
        String WidgetPrefProfileImg = widgetPrefKey + "_is_open_profile_img_" + String.valueOf(widgetId);
        String WidgetPrefCommonContactId = widgetPrefKey + "_common_contact_id_" + String.valueOf(widgetId);
        String WidgetPrefEmail = widgetPrefKey + "_email_" + String.valueOf(widgetId);
        String WidgetPrefCircleImage = widgetPrefKey + "_circle_image_" + String.valueOf(widgetId);
        String WidgetPrefQCKind = widgetPrefKey + "_qc_kind_" + String.valueOf(widgetId);

        Editor editor = prefs.edit();
        editor.remove(WidgetPrefContactIdKey);
        editor.remove(WidgetPrefDisplayName);
        editor.remove(WidgetPrefPhone);
        editor.remove(WidgetPrefPhoto);
        editor.remove(WidgetPrefSim);
        editor.remove(WidgetPrefSimShow);
        editor.remove(WidgetClickAction);
        editor.remove(WidgetClickActionShow);
        editor.remove(WidgetPrefContactNameShow);
        editor.remove(WidgetPrefReaction);
        editor.remove(WidgetPrefCallBtn);
        editor.remove(WidgetPrefSmsBtn);
        editor.remove(WidgetPrefEmailBtn);
        editor.remove(WidgetPrefProfileImg);
        editor.remove(WidgetPrefCommonContactId);
        editor.remove(WidgetPrefEmail);
        editor.remove(WidgetPrefCircleImage);
        editor.remove(WidgetPrefQCKind);
        editor.commit();
    }

    /**
     * Overwrites only the common contact id key for this widget, leaving every other saved field
     * in place. The key must match the one built in loadWidgetInfo.
     */
    public static void saveCommonContactId(SharedPreferences prefs, int widgetId, String commonContactId) {
        String widgetPrefKey = "pref_widget_" + String.valueOf(widgetId);
        String WidgetPrefCommonContactId = widgetPrefKey + "_common_contact_id_" + String.valueOf(widgetId);
        Editor editor = prefs.edit();
        editor.putString(WidgetPrefCommonContactId, commonContactId);
        editor.commit();
    }

    /**
     * Overwrites only the stored email for this widget, using the same key pattern as
     * loadWidgetInfo and saveWidgetPrefs.
     */
    public static void saveEmail(SharedPreferences prefs, int widgetId, String email) {
        String widgetPrefKey = "pref_widget_" + String.valueOf(widgetId);
        String WidgetPrefEmail = widgetPrefKey + "_email_" + String.valueOf(widgetId);
        Editor editor = prefs.edit();
        editor.putString(WidgetPrefEmail, email);
        editor.commit();
    }

    /**
     * Taken from the "ADD_SHORCUT_AUTO" extra in shortcut mode; when true, createShortcut also
     * broadcasts the install request itself besides returning the result.
     */
    private Boolean addShortcutAuto = false;

    private void setupTitle(Intent intent) {
        String action = intent.getAction();

        // A missing or empty action counts as widget configuration. The match uses contains, not
        // equals. An action matching neither branch leaves the activity's default title.
        if (action == null || action.isEmpty() || action.contains(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE))
            setTitle(R.string.contact_configure);
        else if (action.contains(Intent.ACTION_CREATE_SHORTCUT))
            setTitle(R.string.title_activity_shortcut_contact);
    }

    private void setupShortcutMode(Intent intent) {
        String action = intent.getAction();

        // Must run after prefs and the option checkboxes are assigned in onCreate, since it reads
        // the counter and hides those views. Assigning widgetId here also makes onCreate skip
        // reading an app widget id from the extras.
        if (action != null && !action.isEmpty() && action.contains(Intent.ACTION_CREATE_SHORTCUT)) {
            addShortcutAuto = intent.getBooleanExtra("ADD_SHORCUT_AUTO", false);
            widgetMode = WidgetType.Shortcut;
            // Each shortcut takes a fresh id from the counter, and its settings are saved under
            // that id as if it were a widget id.
            widgetId = incrementShortcutId(prefs);
            findViewById(R.id.confReactionSelectLayout).setVisibility(View.GONE);
            showSimIconCheck.setVisibility(View.GONE);
            showContactNameCheck.setVisibility(View.GONE);
            displayActionIconCheck.setVisibility(View.GONE);
            findViewById(R.id.simDisplayConfigure).setVisibility(View.GONE);
        }
    }

    /**
     * Handles the restore screen's result. It redraws from the returned widget's stored settings,
     * and keeps this screen's own widget id, under which OK saves them.
     */
    private void loadWidgetFromIntent(Intent data) {
        int restoredWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (restoredWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // loadWidgetInfo, saveCommonContactId and refreshWidgetUi all key off the widgetId
            // field, so it is pointed at the restored widget only for these calls and then put
            // back.
            int hostWidgetId = widgetId;
            widgetId = restoredWidgetId;
            WidgetConfig widgetInfo = loadWidgetInfo(this, prefs, widgetId);
            // The common contact id is looked up again from the stored phone number and saved
            // before refreshWidgetUi, which reloads the prefs, so the refreshed widgetInfo carries
            // the new value.
            String contactId = ContactWidgetReciever.findContactId(this, widgetInfo.getPhone());
            saveCommonContactId(prefs, widgetId, contactId);
            refreshWidgetUi();
            widgetId = hostWidgetId;
        }
    }

    /**
     * Defaults to 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, so onCreate can tell
     * whether an id was set. It is the key for every saved setting of this screen.
     */
    private int widgetId;

    private void installShortcut(Intent shortcutIntent) {
        // The intent already carries the shortcut name, icon and target intent; only the action is
        // set before it is broadcast to the launcher.
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(shortcutIntent);
    }

    private void showRestoreButton() {
        // The restore button is offered only in widget mode and only when WidgetUtils.getWidgetIds
        // reports at least one saved widget.
        if (widgetMode != WidgetType.Shortcut) {
            int widgetsCount = WidgetUtils.getWidgetIds(prefs).size();
            if (widgetsCount > 0)
                findViewById(R.id.confRestoreWidget).setVisibility(View.VISIBLE);
        }
    }

    private void refreshWidgetUi() {
        // Loads the saved settings for the current widgetId. A contact id of 0 means none were
        // saved, so only the restore button is considered and the views keep their defaults.
        WidgetConfig widget = loadWidgetInfo(this, prefs, widgetId);
        Long contactId = widget.getContactId();
        if (contactId == 0) {
            showRestoreButton();
            return;
        }
        String contactName = widget.getDisplayName();
        String contactPhoto = widget.getPhoto();
        String contactPhone = widget.getPhone();
        int selectedSim = widget.getSim();
        Boolean isShowSim = widget.getShowSim();
        Boolean isActionDisplay = widget.getShowClickAction();
        Boolean isContactNameShow = widget.getShowContactName();
        ClickAction clickReaction = widget.getClickAction();
        ButtonsMode buttonsMode = widget.getButtonsMode();
        Boolean isCallBtn = widget.getCallButton();
        Boolean isSmsBtn = widget.getSmsButton();
        Boolean isEmailBtn = widget.getEmailButton();
        Boolean isProfileBtn = widget.getOpenProfileImage();
        ImageShape imageShape = widget.getImageShape();

        // From here on the loaded config is the one being edited, which is why later handlers keep
        // its saved options.
        widgetInfo = widget;
        // A null photo URI, or any exception while decoding it, falls back to the default avatar
        // image.
        Boolean success = contactPhoto != null;
        try {
            if (success) {
                Bitmap image = Images.Media.getBitmap(getContentResolver(), Uri.parse(contactPhoto));
                photoView.setImageBitmap(image);
                widgetInfo.setPhoto(contactPhoto);
            }
        } catch (Exception e) {

            success = false;
        }
        if (!success)
            photoView.setImageResource(R.drawable.empty_avatar);
        phoneView.setText(contactPhone);
        nameView.setText(contactName);
        RadioButton singleActionBtn = (RadioButton) findViewById(R.id.confOneActionBtn);
        RadioButton severalActionBtn = (RadioButton) findViewById(R.id.confSeveralActionBtn);
        // setChecked does not fire a view's click handler, so onReactionOnClickBtnClick is called
        // directly to show the right panel. It runs after widgetInfo was replaced, so the
        // single-action branch sees the saved click action when deciding whether to show the SIM
        // section.
        switch (buttonsMode) {
            case SingleAction:
                singleActionBtn.setChecked(true);
                onReactionOnClickBtnClick(singleActionBtn);
                break;
            case ActionButtons:
                severalActionBtn.setChecked(true);
                onReactionOnClickBtnClick(severalActionBtn);
                break;
        }
        // Only the radio's check state is set here; the SIM section's visibility was already
        // decided by the reaction step above.
        switch (clickReaction) {
            case Call:
                RadioButton callActionBtn = (RadioButton) findViewById(R.id.confActionCallBtn);
                callActionBtn.setChecked(true);
                break;
            case SMS:
                RadioButton smsActionBtn = (RadioButton) findViewById(R.id.confActionSmsBtn);
                smsActionBtn.setChecked(true);
                break;
            case Email:
                RadioButton emailActionBtn = (RadioButton) findViewById(R.id.confActionEmailBtn);
                emailActionBtn.setChecked(true);
                break;
            case OpenProfile:
                RadioButton profileActionBtn = (RadioButton) findViewById(R.id.confActionProfileBtn);
                profileActionBtn.setChecked(true);
                break;
        }
        displayActionIconCheck.setChecked(isActionDisplay);
        CheckBox severalCallBtn = (CheckBox) findViewById(R.id.confActionCallBtnSeveral);
        severalCallBtn.setChecked(isCallBtn);
        CheckBox severalSmsBtn = (CheckBox) findViewById(R.id.confActionSmsBtnSeveral);
        severalSmsBtn.setChecked(isSmsBtn);
        CheckBox severalEmailBtn = (CheckBox) findViewById(R.id.confActionEmailBtnSeveral);
        severalEmailBtn.setChecked(isEmailBtn);
        CheckBox severalImageOpenProfileBtn = (CheckBox) findViewById(R.id.confActionImageOpenProfile);
        severalImageOpenProfileBtn.setChecked(isProfileBtn);
        RadioButton btnSimFirst = (RadioButton) findViewById(R.id.confFirstSimUseBtn);
        RadioButton btnSimSecond = (RadioButton) findViewById(R.id.confSecondSimUseBtn);
        RadioButton btnSimSystem = (RadioButton) findViewById(R.id.confSystemUserSim);
        // -1 selects the system SIM, 0 the first and 1 the second; any other stored value leaves
        // all three radios as they are.
        switch (selectedSim) {
            case -1:
                btnSimSecond.setChecked(false);
                btnSimFirst.setChecked(false);
                btnSimSystem.setChecked(true);
                break;
            case 0:
                btnSimFirst.setChecked(true);
                btnSimSecond.setChecked(false);
                break;
            case 1:
                btnSimSecond.setChecked(true);
                btnSimFirst.setChecked(false);
                break;
        }
        showSimIconCheck.setChecked(isShowSim);
        showContactNameCheck.setChecked(isContactNameShow);
        // Only the Circle shape changes the checkbox; for Box it keeps whatever state it had.
        if (imageShape == ImageShape.Circle)
            circleImageCheck.setChecked(true);
    }

    private void openRatePage() {
        // The market: link opens the store app. When no activity handles it,
        // ActivityNotFoundException leads to the store's web page instead.
        String appPackageName = getPackageName();
        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Saves first, so the id placed in the shortcut's action intent already has its settings
     * stored. The icon is the contact photo, or the avatar when decoding fails for any reason, a
     * null photo included. It is then cropped to a circle and scaled to the platform's launcher
     * icon size. The built intent is always returned as the result, and is also broadcast when
     * addShortcutAuto is set.
     */
    private void createShortcut() {
        Intent shortcutIntent = null;
        saveWidgetPrefs();
        String contactName = widgetInfo.getDisplayName();
        String contactPhoto = widgetInfo.getPhoto();
        Intent actionIntent = new Intent("com.ixrivan.android.quickcontact.app.ACTION_ON_SHORT_CUT");
        // The shortcut's own intent carries only this id; its other settings are reached through
        // the preferences saved under that id.
        actionIntent.putExtra("com.ixrivan.android.quickcontact.app.SHORTCUT_CONTACT_ID", widgetId);
        shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, contactName);
        Bitmap image = null;
        try {
            image = Images.Media.getBitmap(getContentResolver(), Uri.parse(contactPhoto));
        } catch (Exception e) {
            image = BitmapFactory.decodeResource(getResources(), R.drawable.empty_avatar);
        }
        image = WidgetUtils.cropToCircle(image);
        int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
        // Scaling to android.R.dimen.app_icon_size, converted from a dimension to whole pixels,
        // gives a square icon; the false flag turns off filtering.
        image = Bitmap.createScaledBitmap(image, iconSize, iconSize, false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, image);
        if (addShortcutAuto)
            installShortcut(shortcutIntent);
        // The result of the activity is set and the activity is ended.
        setResult(RESULT_OK, shortcutIntent);
        finish();
    }


    private void finishWidgetCreation() {
        Context context = ContactWidgetConfigure.this;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The save must be committed before the update call, which is handed the same prefs, so
        // the widget is drawn from the new settings.
        saveWidgetPrefs();
        // It is the responsibility of the configuration activity to update the app widget
        ContactWidgetReciever.updateWidget(context, prefs, appWidgetManager, widgetId);
        // Each finished widget counts toward the rate prompt only while it is unanswered; the new
        // count is committed at once.
        if (!isRateAnswered) {
            Editor editor = prefs.edit();
            widgetsAddedCount++;
            editor.putInt(widgetsAddedCountKey, widgetsAddedCount);
            editor.commit();
        }
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private void pickContact() {
        // Request code 1 routes the result to onActivityResult. Picking from the phone data table
        // returns a phone row, not a contact.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI); // Show user only contacts w/ phone numbers
        startActivityForResult(pickContactIntent, 1);
    }

    private void setupSimUi() {
        // "pref_duos_sim" defaults to true; when it is false the whole SIM choice section is
        // hidden and the names are never loaded.
        Boolean dualSim = prefs.getBoolean("pref_duos_sim", true);
        if (!dualSim) simUseLayout.setVisibility(View.GONE);
        else loadSimNames();
    }

    /**
     * Name and drawable for each SIM, filled by loadSimNames from the stored "name:color" values.
     */
    private String firstSimName;
    private int firstSimColorRes;
    private String secondSimName;
    private int secondSimColorRes;

    /**
     * Each SIM's stored value has the form "name:colorResId". A default is built from the SIM's
     * name preference, or "SIM #1" / "SIM #2" when that is null or empty, joined with blue or red.
     * The settings key is read with that default and split on ':'. For "Work:123", the name is
     * "Work" and 123 goes to getSimIconRes. For "Work" with no colon, reading index 1 throws, is
     * caught, and the SIM's default color is used.
     */
    private void loadSimNames() {
        // first sim
        String defaultSimInfo = prefs.getString("pref_first_sim_name", null);
        String defaultSimInfoValue;
        if (defaultSimInfo == null || defaultSimInfo.equals(""))
            defaultSimInfoValue = "SIM #1" + ":" + String.valueOf(R.color.sim_color_blue);
        else
            defaultSimInfoValue = defaultSimInfo + ":" + String.valueOf(R.color.sim_color_blue);
        if (defaultSimInfoValue == null) {
            defaultSimInfoValue = "SIM #1" + ":" + String.valueOf(R.color.sim_color_blue);

        }
        String[] splited = prefs.getString("pref_sim_info_settings_category_first_sim", defaultSimInfoValue).split(":");
        // Only the text before the first colon becomes the name, so in a name containing ':' the
        // next piece is taken as the color and fails to parse.
        firstSimName = splited[0];
        int selectedColor;
        try {
            selectedColor = Integer.parseInt(splited[1]);
        } catch (Exception e) {
            selectedColor = R.color.sim_color_blue;
        }
        firstSimColorRes = getSimIconRes(this, selectedColor);
        // second sim
        defaultSimInfo = prefs.getString("pref_second_sim_name", null);
        if (defaultSimInfo == null || defaultSimInfo.equals(""))
            defaultSimInfoValue = "SIM #2" + ":" + String.valueOf(R.color.sim_color_red);
        else
            defaultSimInfoValue = defaultSimInfo + ":" + String.valueOf(R.color.sim_color_red);
        if (defaultSimInfoValue == null) {
            defaultSimInfoValue = "SIM #2" + ":" + String.valueOf(R.color.sim_color_red);

        }
        // The second SIM follows the same steps as the first, but with red as its default color.
        String simNames = prefs.getString("pref_sim_info_settings_category_second_sim", defaultSimInfoValue);
        splited = simNames.split(":");
        secondSimName = splited[0];
        try {
            selectedColor = Integer.parseInt(splited[1]);
        } catch (Exception e) {
            selectedColor = R.color.sim_color_red;
        }
        secondSimColorRes = getSimIconRes(this, selectedColor);
        // The views are filled only after both SIMs are resolved.
        firstSimImageButton.setBackgroundResource(firstSimColorRes);
        firstSimNameView.setText(firstSimName);
        secondSimImageButton.setBackgroundResource(secondSimColorRes);
        secondSimNameView.setText(secondSimName);
    }

    private ImageView photoView;
    private TextView phoneView;
    private TextView nameView;

    /**
     * Mirrors loadWidgetInfo with the same 18 keys, storing enums by ordinal and committing
     * synchronously so the update and shortcut paths read the new values. By the SharedPreferences
     * contract, putString with null removes the key, so a null photo, email or common id reads
     * back as loadWidgetInfo's default.
     */
    private void saveWidgetPrefs() {
        String widgetPrefKey = "pref_widget_" + String.valueOf(widgetId);
        String WidgetPrefContactIdKey = widgetPrefKey + "_contact_id_" + String.valueOf(widgetId);
        String WidgetPrefDisplayName = widgetPrefKey + "_contact_display_name_" + String.valueOf(widgetId);
        String WidgetPrefPhone = widgetPrefKey + "_contact_phone_" + String.valueOf(widgetId);
        String WidgetPrefPhoto = widgetPrefKey + "_contact_photo_" + String.valueOf(widgetId);
        String WidgetPrefSim = widgetPrefKey + "_contact_sim_" + String.valueOf(widgetId);
        String WidgetPrefSimShow = widgetPrefKey + "_contact_sim_show_" + String.valueOf(widgetId);
        String WidgetClickAction = widgetPrefKey + "_contact_action_" + String.valueOf(widgetId);
        String WidgetClickActionShow = widgetPrefKey + "_contact_action_show_" + String.valueOf(widgetId);
        String WidgetPrefContactNameShow = widgetPrefKey + "_contact_name_show_" + String.valueOf(widgetId);
        String WidgetPrefReaction = widgetPrefKey + "_reaction_pref_" + String.valueOf(widgetId);
        String WidgetPrefCallBtn = widgetPrefKey + "_is_btn_call_" + String.valueOf(widgetId);
        String WidgetPrefSmsBtn = widgetPrefKey + "_is_btn_sms_" + String.valueOf(widgetId);
        String WidgetPrefEmailBtn = widgetPrefKey + "_is_btn_email_" + String.valueOf(widgetId);
        String WidgetPrefProfileImg = widgetPrefKey + "_is_open_profile_img_" + String.valueOf(widgetId);
        String WidgetPrefCommonContactId = widgetPrefKey + "_common_contact_id_" + String.valueOf(widgetId);
        String WidgetPrefEmail = widgetPrefKey + "_email_" + String.valueOf(widgetId);
        String WidgetPrefCircleImage = widgetPrefKey + "_circle_image_" + String.valueOf(widgetId);
        String WidgetPrefQCKind = widgetPrefKey + "_qc_kind_" + String.valueOf(widgetId);

        Editor editor = prefs.edit();
        editor.putLong(WidgetPrefContactIdKey, widgetInfo.getContactId());
        editor.putString(WidgetPrefDisplayName, widgetInfo.getDisplayName());
        editor.putString(WidgetPrefPhone, widgetInfo.getPhone());
        editor.putString(WidgetPrefPhoto, widgetInfo.getPhoto());
        editor.putInt(WidgetPrefSim, widgetInfo.getSim());
        editor.putBoolean(WidgetPrefSimShow, widgetInfo.getShowSim());
        editor.putInt(WidgetClickAction, widgetInfo.getClickAction().ordinal());
        editor.putBoolean(WidgetClickActionShow, widgetInfo.getShowClickAction());
        editor.putBoolean(WidgetPrefContactNameShow, widgetInfo.getShowContactName());
        editor.putInt(WidgetPrefReaction, widgetInfo.getButtonsMode().ordinal());
        editor.putBoolean(WidgetPrefCallBtn, widgetInfo.getCallButton());
        editor.putBoolean(WidgetPrefSmsBtn, widgetInfo.getSmsButton());
        editor.putBoolean(WidgetPrefEmailBtn, widgetInfo.getEmailButton());
        editor.putBoolean(WidgetPrefProfileImg, widgetInfo.getOpenProfileImage());
        editor.putString(WidgetPrefCommonContactId, widgetInfo.getCommonContactId());
        editor.putString(WidgetPrefEmail, widgetInfo.getEmail());
        editor.putInt(WidgetPrefCircleImage, widgetInfo.getImageShape().ordinal());
        editor.putInt(WidgetPrefQCKind, widgetInfo.getWidgetType().ordinal());
        editor.commit();
    }

    public void OnConfigurationFinished(View view) {
        switch (view.getId()) {
            case R.id.configCancelBtn:
                // Cancel returns RESULT_CANCELED without saving anything.
                setResult(RESULT_CANCELED, null);
                finish();
                break;
            case R.id.configOkBtn:
                // A contact id above 0 is set only by picking a contact or by loading saved
                // settings, so OK is refused until one of those has happened.
                if (widgetInfo == null || widgetInfo.getContactId() <= 0) {
                    Toast.makeText(this, getString(R.string.no_contact_choosen), Toast.LENGTH_LONG).show();
                    return;
                }
                // widgetMode decides the finishing path: widget update or shortcut creation.
                if (widgetMode == WidgetType.Widget)
                    finishWidgetCreation();
                else
                    createShortcut();
                break;
        }
    }

    /**
     * Call and SMS show the SIM choice because they use a SIM; email and profile hide it.
     */
    public void onActionBtnClick(View view) {
        switch (view.getId()) {
            case R.id.confActionCallBtn:
                widgetInfo.setClickAction(ClickAction.Call);
                simUseLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.confActionSmsBtn:
                widgetInfo.setClickAction(ClickAction.SMS);
                simUseLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.confActionEmailBtn:
                widgetInfo.setClickAction(ClickAction.Email);
                simUseLayout.setVisibility(View.GONE);
                break;
            case R.id.confActionProfileBtn:
                widgetInfo.setClickAction(ClickAction.OpenProfile);
                simUseLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the restore screen started by onRestoreClickBtnClick; request code 1
        // is the contact picker from pickContact.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            loadWidgetFromIntent(data);
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            // Get the cursor
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            // Move to the first row (there should be only one)
            cursor.moveToFirst();
            // Logs every column of the picked row at verbose level.
            String[] cols = cursor.getColumnNames();
            for (final String colName : cols) {
                Log.v("Cols", "Column: " + colName + " == [" + cursor.getString(cursor.getColumnIndex(colName)) + "]");
            }

            // CONTACT_ID is the row's aggregate contact, used both as the common contact id and
            // for the email lookup. The phone row's own _ID is what gets stored as the config's
            // contact id.
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String phoneID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
            String phoneName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME_PRIMARY));
            String mail = getContactEmail(this, contactId);
            phoneView.setText(phoneNumber);
            nameView.setText(phoneName);
            // The pick updates the current config field by field, so options already chosen or
            // loaded are kept; the kind is set from widgetMode so the saved settings record widget
            // or shortcut.
            widgetInfo.setWidgetType(widgetMode);
            widgetInfo.setCommonContactId(contactId);
            widgetInfo.setContactId(Long.parseLong(phoneID));
            widgetInfo.setPhone(phoneNumber);
            widgetInfo.setDisplayName(phoneName);
            widgetInfo.setEmail(mail);
            String contactPhoto = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_URI));
            cursor.close();
            // A missing photo URI or a failed load leaves the default avatar shown. Either way
            // widgetInfo takes the picked row's photo URI, null when it has none.
            widgetInfo.setPhoto(contactPhoto);
            Boolean success = contactPhoto != null;
            try {
                if (success) {
                    Bitmap image = Images.Media.getBitmap(getContentResolver(), Uri.parse(contactPhoto));
                    photoView.setImageBitmap(image);
                }
            } catch (Exception e) {

                success = false;
            }
            if (!success)
                photoView.setImageResource(R.drawable.empty_avatar);
        }
    }

    public void onCircleImageClick(View view) {
        Boolean isChecked = ((CheckBox) view).isChecked();
        // A checked box gives Circle, an unchecked one Box.
        ImageShape imageShape =  isChecked? ImageShape.Circle : ImageShape.Box;
        widgetInfo.setImageShape(imageShape);
    }

    public void onContactImageClick(View view) {
        pickContact();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs and every view field must be assigned before setupShortcutMode and refreshWidgetUi
        // run, since both use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_widget_configure);
        widgetMode = WidgetType.Widget;
        widgetInfo = new WidgetConfig();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // UI items
        phoneView = (TextView) findViewById(R.id.selectedContactPhone);
        nameView = (TextView) findViewById(R.id.selectedContactName);
        photoView = (ImageView) findViewById(R.id.imageView);
        simUseLayout = (LinearLayout) findViewById(R.id.simUseConfigure);
        firstSimRadio = (RadioButton) findViewById(R.id.confFirstSimUseBtn);
        secondSimRadio = (RadioButton) findViewById(R.id.confSecondSimUseBtn);
        systemSimRadio = (RadioButton) findViewById(R.id.confSystemUserSim);
        firstSimImageButton = (Button) findViewById(R.id.confFirstSimUseImageBtn);
        firstSimNameView = (TextView) findViewById(R.id.confFirstSimName);
        secondSimImageButton = (Button) findViewById(R.id.confSecondSimUseImageBtn);
        secondSimNameView = (TextView) findViewById(R.id.confSecondSimName);
        showSimIconCheck = (CheckBox) findViewById(R.id.confShowSimIcon);
        displayActionIconCheck = (CheckBox) findViewById(R.id.confDisplayActionIconChk);
        showContactNameCheck = (CheckBox) findViewById(R.id.confShowSimName);
        openProfileImageCheck = (CheckBox) findViewById(R.id.confActionImageOpenProfile);
        rateControl = (LinearLayout) findViewById(R.id.confRateControl);
        singleActionPanel = (LinearLayout) findViewById(R.id.singleActionPanel);
        severalActionPanel = (LinearLayout) findViewById(R.id.severalActionPanel);
        circleImageCheck = (CheckBox) findViewById(R.id.confCircleImage);
        Intent intent = getIntent();
        setupTitle(intent);
        setupShortcutMode(intent);
        Bundle extras = intent.getExtras();
        // widgetId is still 0 (invalid) here only in widget mode, so only then is the app widget
        // id read from the launching extras.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID && extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        widgetsAddedCount = prefs.getInt(widgetsAddedCountKey, 0);
        isRateAnswered = prefs.getBoolean(isRateAnsweredKey, false);
        // The rate panel appears once at least 3 widgets were finished without an answer; a "no"
        // answer resets the count to 0.
        if (!isRateAnswered && widgetsAddedCount >= 3)
            rateControl.setVisibility(View.VISIBLE);
        // SIM names are set up before the saved settings are loaded.
        setupSimUi();
        // For a widget being reconfigured this loads its saved settings. A new shortcut id has no
        // saved contact, so refreshWidgetUi only reaches showRestoreButton, which does nothing in
        // shortcut mode.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            refreshWidgetUi();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_widget_configure, menu);
        return true;
    }

    public void onDisplayActionButtonsBtnClick(View view) {
        switch (view.getId()) {
            case R.id.confActionCallBtnSeveral:
                Boolean checked = ((CheckBox) view).isChecked();
                widgetInfo.setCallButton(checked);
                break;
            case R.id.confActionSmsBtnSeveral:
                checked = ((CheckBox) view).isChecked();
                widgetInfo.setSmsButton(checked);
                break;
            case R.id.confActionEmailBtnSeveral:
                checked = ((CheckBox) view).isChecked();
                widgetInfo.setEmailButton(checked);
                break;
            case R.id.confActionImageOpenProfile:
                checked = ((CheckBox) view).isChecked();
                widgetInfo.setOpenProfileImage(checked);
                break;
        }
    }

    public void onDisplayActionClick(View view) {
        Boolean checked = displayActionIconCheck.isChecked();
        widgetInfo.setShowClickAction(checked);
    }

    public void onDisplaySimClick(View view) {
        Boolean checked = showSimIconCheck.isChecked();
        widgetInfo.setShowSim(checked);
    }

    public void onDisplaySimNameClick(View view) {
        Boolean checked = showContactNameCheck.isChecked();
        widgetInfo.setShowContactName(checked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        int id = item.getItemId();
        // The menu item with id action_settings opens the contact picker; any other item goes to
        // the default handling.
        if (id == R.id.action_settings) {
            pickContact();
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    /**
     * OK records the answer and opens the store page; No resets the widget count to 0, so the
     * prompt returns after 3 more finished widgets. Either way the edit is committed and the panel
     * is hidden.
     */
    public void onRateButton(View view) {
        int id = view.getId();
        Editor editor = prefs.edit();
        switch (id) {
            case R.id.confRateOkBtn:
                isRateAnswered = true;
                editor.putBoolean(isRateAnsweredKey, isRateAnswered);
                openRatePage();
                break;
            case R.id.confRateNoBtn:
                widgetsAddedCount = 0;
                editor.putInt(widgetsAddedCountKey, widgetsAddedCount);
                break;
        }
        editor.commit();
        rateControl.setVisibility(View.GONE);
    }

    /**
     * Every view except the several-action button takes the single-action branch. Several-action
     * mode always shows the SIM choice. Single-action mode shows it only when the chosen click
     * action is Call or SMS.
     */
    public void onReactionOnClickBtnClick(View view) {
        switch (view.getId()) {
            case R.id.confSeveralActionBtn:
                widgetInfo.setButtonsMode(ButtonsMode.ActionButtons);
                singleActionPanel.setVisibility(View.GONE);
                severalActionPanel.setVisibility(View.VISIBLE);
                simUseLayout.setVisibility(View.VISIBLE);
                break;
            default:
                widgetInfo.setButtonsMode(ButtonsMode.SingleAction);
                singleActionPanel.setVisibility(View.VISIBLE);
                severalActionPanel.setVisibility(View.GONE);
                ClickAction action = widgetInfo.getClickAction();
                if (action == ClickAction.Call || action == ClickAction.SMS)
                    simUseLayout.setVisibility(View.VISIBLE);
                else
                    simUseLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The extras ask the settings screen for its widget list in restore mode. Request code 2 sends
     * the result to loadWidgetFromIntent, which expects an app widget id in the returned intent.
     */
    public void onRestoreClickBtnClick(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("SETTINGS_FRAGMENT_NAME", "SETTINGS_FRAGMENT_WIDGETS_LIST");
        intent.putExtra("EXTRA_KIND", "EXTRA_KIND_RESTORE");
        startActivityForResult(intent, 2);
    }

    /**
     * The handler unchecks the other SIM radios itself, so only one stays checked. The SIM image
     * buttons and name labels select the same SIM as their radios. Stored values: 0 first, 1
     * second, -1 system choice.
     */
    public void onSimToUseClick(View view) {
        switch (view.getId()) {
            case R.id.confFirstSimUseBtn:
                secondSimRadio.setChecked(false);
                systemSimRadio.setChecked(false);
                widgetInfo.setSim(0);
                break;
            case R.id.confSecondSimUseBtn:
                firstSimRadio.setChecked(false);
                systemSimRadio.setChecked(false);
                widgetInfo.setSim(1);
                break;
            case R.id.confSystemUserSim:
                firstSimRadio.setChecked(false);
                secondSimRadio.setChecked(false);
                systemSimRadio.setChecked(true);
                widgetInfo.setSim(-1);
                break;
            case R.id.confFirstSimUseImageBtn:
            case R.id.confFirstSimName:
                firstSimRadio.setChecked(true);
                secondSimRadio.setChecked(false);
                systemSimRadio.setChecked(false);
                widgetInfo.setSim(0);
                break;
            case R.id.confSecondSimUseImageBtn:
            case R.id.confSecondSimName:
                firstSimRadio.setChecked(false);
                secondSimRadio.setChecked(true);
                systemSimRadio.setChecked(false);
                widgetInfo.setSim(1);
                break;

        }
    }
}

/*
 * What tapping a widget does; WidgetConfig starts with Call.
 */
package com.ixrivan.android.quickcontact.app;

public enum ClickAction {
	Call, SMS, OpenProfile, Email
}

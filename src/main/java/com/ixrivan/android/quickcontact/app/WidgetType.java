/*
 * Defines an enum whose two constants distinguish Widget from Shortcut.
 */
package com.ixrivan.android.quickcontact.app;

public enum WidgetType {
	Widget, Shortcut
}

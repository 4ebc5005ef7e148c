/*
 * Widget button layouts stored in WidgetConfig, which starts with SingleAction.
 */
package com.ixrivan.android.quickcontact.app;

public enum ButtonsMode {	
	SingleAction, ActionButtons
}

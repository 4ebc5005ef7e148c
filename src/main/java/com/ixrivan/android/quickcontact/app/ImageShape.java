/*
 * Contact photo shapes for a widget; WidgetConfig starts with Box.
 */
package com.ixrivan.android.quickcontact.app;

public enum ImageShape {
	Box, Circle
}

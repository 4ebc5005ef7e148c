/*
 * Holds the id boundary that keeps host widget ids apart from shortcut ids.
 */
package com.ixrivan.android.quickcontact.app;

public class AppSettings {
    /**
     * Widget ids from the widget host stay below this limit; shortcut ids are counted up from it.
     */
    public static final int LONG_LIMIT = 1000000000;
}

/*
 * Callback that dialog button listeners run right after they close the dialog.
 */
package com.ixrivan.android.quickcontact.app;

public interface ActionCallback {
    void onAccept();
}

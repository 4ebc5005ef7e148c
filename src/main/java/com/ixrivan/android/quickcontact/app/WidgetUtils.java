/*
 * Static helpers for widgets: converting dp to pixels, cropping a bitmap to a circle, scanning
 * every stored preference key to recover widget ids, and building a string from a built-in byte
 * table. The id scans expect keys made of parts joined by underscores, with the numeric id as the
 * third part, as in pref_widget_42. getIds just collects ids from matching keys. getWidgetIds also
 * drops any id that has a _common_contact_id_ key.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Map;

public class WidgetUtils {
    /**
     * applyDimension multiplies by the display density, and the cast truncates. For example, 10 dp
     * at density 1.5 gives 15, while 3 dp at density 1.33 gives 3.99 and then 3.
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Delegates to makeCircleBitmap unchanged.
     */
    public static Bitmap cropToCircle(Bitmap bitmap) {
       return makeCircleBitmap(bitmap);
    }

    /**
     * Returns ids from pref_widget_ keys that are nonzero, below AppSettings.LONG_LIMIT and not
     * tied to a common contact id. Map order is unspecified, so both orders are handled. A common
     * key seen first blocks the id through commonIds, and one seen later removes it from ids. For
     * example, pref_widget_7_name together with pref_widget_7_common_contact_id_x leaves 7 out.
     */
    public static ArrayList getWidgetIds(SharedPreferences preferences) {
        Map<String, ?> prefs = preferences.getAll();
        ArrayList commonIds = new ArrayList();
        ArrayList ids = new ArrayList();
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            String key = entry.getKey();
            // A key containing _common_contact_id_ goes to the second branch even when it also
            // contains pref_widget_.
            if (key.contains("pref_widget_") && !key.contains("_common_contact_id_")) {
                String[] parts = key.split("_");
                // Keys with fewer than three parts are skipped. A non-numeric third part throws,
                // is logged, and the scan moves on to the next key.
                if (parts.length > 2) {
                    String widId = parts[2];
                    try {
                        int idToInt = Integer.parseInt(widId);
                        if (idToInt != 0 && idToInt < AppSettings.LONG_LIMIT && !ids.contains(idToInt) && !commonIds.contains(idToInt)) {
                            ids.add(idToInt);
                        }
                    }
                    catch (Exception ex) {
                        Log.e("com.ixrivan.log", "Can not parse widget id: " + widId);
                        Log.e("com.ixrivan.log", ex.getLocalizedMessage());
                    }
                }
            }
            else if(key.contains("_common_contact_id_")) {
                String[] parts = key.split("_");
                if (parts.length > 2) {
                    String widId = parts[2];
                    try {
                        int idToInt = Integer.parseInt(widId);
                        if (idToInt != 0 && idToInt < AppSettings.LONG_LIMIT) {
                            if (ids.contains(idToInt)) {
                                // The cast to Object makes remove drop the value, for example 7,
                                // rather than the element at index 7.
                                ids.remove((Object) idToInt);
                            }
                        }
                        // Recorded even when zero or over the limit; only the removal above is
                        // range-checked.
                        commonIds.add(idToInt);
                    }
                    catch (Exception ex) {
                        Log.e("com.ixrivan.log", "Can not parse widget id: " + widId);
                        Log.e("com.ixrivan.log", ex.getLocalizedMessage());
                    }
                }
            }
        }
        // A raw list of Integer values in map iteration order.
        return ids;
    }

    /**
     * With common true it matches keys containing _common_contact_id_, otherwise keys containing
     * pref_widget_. A pref_widget_ key with a common suffix therefore counts in both modes.
     */
    public static ArrayList getIds(SharedPreferences preferences, boolean common) {
        Map<String, ?> prefs = preferences.getAll();
        String pattern = common ? "_common_contact_id_" : "pref_widget_";
        ArrayList ids = new ArrayList();
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            String key = entry.getKey();
            if (key.contains(pattern)) {
                String[] parts = key.split("_");
                if (parts.length > 2) {
                    String widId = parts[2];
                    try {
                        int idToInt = Integer.parseInt(widId);
                        // Zero and values at or above LONG_LIMIT are skipped. The contains check
                        // keeps each id once, since one widget owns several keys.
                        if (idToInt != 0 && idToInt < AppSettings.LONG_LIMIT && !ids.contains(idToInt)) {
                            ids.add(idToInt);
                        }
                    }
                    catch (Exception ex) {
                        Log.e("com.ixrivan.log", "Can not parse widget id: " + widId);
                        Log.e("com.ixrivan.log", ex.getLocalizedMessage());
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Draws the image through a clamped shader as a circle centred in a same-sized canvas, then
     * cuts out the centred square. For example, a 200x100 image gives diameter 100 and a circle at
     * (100,50) with radius 50. It is then cropped from x 50, y 0 to a 100x100 square.
     */
    public static Bitmap makeCircleBitmap(Bitmap image) {
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
        Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final BitmapShader shader = new BitmapShader(image, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        // The smaller side sets the diameter, so the circle always fits inside the image.
        final int circleDiameter = Math.min(image.getWidth(), image.getHeight());
        canvas.drawCircle(image.getWidth() / 2, image.getHeight() / 2, circleDiameter / 2, paint);
        // Integer division centres the square; for odd leftovers, such as 101 wide with diameter
        // 100, the extra pixel falls on the right.
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - circleDiameter) / 2,
                (bitmap.getHeight() - circleDiameter) / 2, circleDiameter, circleDiameter);
        return bitmap;
    }

    /**
     * Returns a new String on each call, built from a shifted copy and decoded with the platform
     * default charset; the source array is left unchanged.
     */
    public static String decodeText() {
        byte[] data = new byte[]{
                (byte) 76, (byte) 68, (byte) 66, (byte) 82, (byte) 70, (byte) 66,
                (byte) 110, (byte) 51, (byte) 67, (byte) 77, (byte) 88, (byte) 71,
                (byte) 81, (byte) 115, (byte) 49, (byte) 70, (byte) 79, (byte) 66,
                (byte) 89, (byte) 91, (byte) 51, (byte) 99, (byte) 70, (byte) 88, (byte) 122, (byte) 87,
                (byte) 110, (byte) 80, (byte) 68, (byte) 71, (byte) 99, (byte) 72, (byte) 78, (byte) 66,
                (byte) 57, (byte) 116, (byte) 106, (byte) 54, (byte) 98, (byte) 56, (byte) 102, (byte) 70,
                (byte) 81, (byte) 116, (byte) 56, (byte) 120, (byte) 55, (byte) 49, (byte) 56, (byte) 69,
                (byte) 117, (byte) 68, (byte) 51, (byte) 86, (byte) 110, (byte) 122, (byte) 109, (byte) 85,
                (byte) 44, (byte) 111, (byte) 116, (byte) 83, (byte) 80, (byte) 87, (byte) 57, (byte) 111,
                (byte) 77, (byte) 56, (byte) 83, (byte) 52, (byte) 48, (byte) 107, (byte) 56, (byte) 74,
                (byte) 57, (byte) 111, (byte) 115, (byte) 88, (byte) 54, (byte) 89, (byte) 54, (byte) 80,
                (byte) 113, (byte) 70, (byte) 79, (byte) 99, (byte) 113, (byte) 100, (byte) 71, (byte) 74,
                (byte) 79, (byte) 70, (byte) 58, (byte) 100, (byte) 70, (byte) 106, (byte) 79, (byte) 50,
                (byte) 71, (byte) 44, (byte) 66, (byte) 55, (byte) 101, (byte) 69, (byte) 100, (byte) 50,
                (byte) 75, (byte) 87, (byte) 82, (byte) 100, (byte) 103, (byte) 102, (byte) 49, (byte) 117,
                (byte) 98, (byte) 119, (byte) 111, (byte) 51, (byte) 44, (byte) 50, (byte) 116, (byte) 88,
                (byte) 89, (byte) 70, (byte) 69, (byte) 87, (byte) 100, (byte) 68, (byte) 53, (byte) 100,
                (byte) 77, (byte) 81, (byte) 118, (byte) 105, (byte) 69, (byte) 86, (byte) 67, (byte) 70,
                (byte) 106, (byte) 89, (byte) 53, (byte) 87, (byte) 89, (byte) 54, (byte) 90, (byte) 88,
                (byte) 75, (byte) 86, (byte) 121, (byte) 58, (byte) 98, (byte) 73, (byte) 68, (byte) 91,
                (byte) 120, (byte) 119, (byte) 112, (byte) 100, (byte) 50, (byte) 90, (byte) 78, (byte) 78,
                (byte) 66, (byte) 101, (byte) 98, (byte) 68, (byte) 49, (byte) 110, (byte) 48, (byte) 67,
                (byte) 116, (byte) 101, (byte) 104, (byte) 72, (byte) 115, (byte) 81, (byte) 111, (byte) 48, (byte) 121, (byte) 57,
                (byte) 72, (byte) 52, (byte) 100, (byte) 55, (byte) 117, (byte) 104, (byte) 75, (byte) 88, (byte) 102,
                (byte) 77, (byte) 101, (byte) 118, (byte) 86, (byte) 66, (byte) 72
        };
        // Same length as the table, and cnt moves in step with the loop, so every slot is filled.
        byte[] data1 = new byte[data.length];
        int cnt = 0;
        // Each stored byte is one above the real value.
        for(byte b : data) {
            // The byte cast wraps, so a stored -128 would become 127.
            data1[cnt] = (byte)(b - 1);
            cnt++;

        }
        return new String(data1);
    }
}

/*
 * Shows colour-styled Toasty toasts: error toasts stay long and success toasts stay short, both in
 * white text over their own background colour. The exit toast is kept in a static field so
 * terminate() can cancel it later. Exceptions while building or showing a toast are swallowed, so
 * a failed toast is silent.
 */
package com.jaldelix.utils;

import android.content.Context;
import android.widget.Toast;

import com.jaldelix.R;

import es.dmoral.toasty.Toasty;

public class ToastyHelper {

    public static void error(Context context, int stringRes) {
        // The string lookup happens outside the delegate's try block, so an unknown resource id
        // throws from here instead of failing silently.
        error(context, context.getResources().getString(stringRes));
    }

    public static void error(Context context, String msg) {
        try {
            // A null icon is passed, and the colours are resolved from resources on every call.
            Toast toast = Toasty.custom(context, msg, null,
                    context.getResources().getColor(R.color.colorWhite),
                    context.getResources().getColor(R.color.colorBgToastyError), Toast.LENGTH_LONG, false, true);
            toast.show();
        } catch (Exception e){}
    }

    public static void success(Context context, int stringRes) {
        success(context, context.getResources().getString(stringRes));
    }

    public static void success(Context context, String msg) {
        try {
            Toast toast = Toasty.custom(context, msg, null,
                    context.getResources().getColor(R.color.colorWhite),
                    context.getResources().getColor(R.color.colorBgToastySuccess), Toast.LENGTH_SHORT, false, true);
            toast.show();
        } catch (Exception e){}
    }

    /**
     * Only the most recent exit toast is remembered; each exit() call overwrites it, so earlier
     * exit toasts can no longer be cancelled through terminate().
     */
    private static Toast exitToast;

    public static void exit(Context context) {
        try {
            int colorText = context.getResources().getColor(R.color.colorTextBase);
            int colorBg = context.getResources().getColor(R.color.colorBgToastyExit);

            exitToast = Toasty.custom(context, context.getResources().getString(R.string.toast_exit), null,
                colorText, colorBg, Toast.LENGTH_LONG, false, true);
            exitToast.show();
        } catch (Exception e){}
    }

    /**
     * The field is not cleared after cancelling, so later calls cancel the same toast again until
     * exit() stores a new one.
     */
    public static void terminate() {
        if (exitToast != null) {
            exitToast.cancel();
        }
    }
}

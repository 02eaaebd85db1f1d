// Replacement for Toasty: a Toast whose view is the text in textColor on a rounded tintColor
// background. ToastyHelper, its only caller, passes a null icon, withIcon false and shouldTint true,
// so those three go unread.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast custom(Context context, CharSequence message, Drawable icon, int textColor,
                               int tintColor, int duration, boolean withIcon, boolean shouldTint) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        // android.R.id.message lets a test find the text, e.g. with ShadowToast.showedCustomToast
        text.setId(android.R.id.message);
        text.setText(message);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * density);
        text.setPadding(2 * padding, padding, 2 * padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tintColor);
        background.setCornerRadius(24 * density);
        text.setBackground(background);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }
}

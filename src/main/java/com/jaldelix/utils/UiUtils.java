/*
 * Provides view helpers. initEditTextWithCounter caps an EditText's length, tints its cursor and
 * selection handles by reflecting on private TextView and Editor fields, and keeps an "n/max"
 * counter in sync through a TextWatcher. Reflection failures are caught and ignored, leaving the
 * default look. Other helpers colour the status bar on newer API levels and hide the soft
 * keyboard.
 */
package com.jaldelix.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class UiUtils {

    /**
     * Call this once per EditText: each call replaces the input filters and adds one more
     * TextWatcher. With maxlength 80 and 12 characters typed, the counter reads "12/80".
     */
    public static void initEditTextWithCounter(final EditText edittext, final TextView textCounter, final int maxlength, @ColorInt final int color) {
        UiUtils.setEditTextMaxLength(edittext, maxlength);
        setCursorColor(edittext, color);
        setHandlesColor(edittext, color);


        // The counter is set once here because the watcher only fires on later edits.
        textCounter.setText(edittext.getText().length() + "/" + maxlength);

        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                textCounter.setText(editable.length() + "/" + maxlength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    /**
     * setFilters replaces the whole filter array, so any filters set earlier on this EditText are
     * dropped in favour of the single LengthFilter.
     */
    private static void setEditTextMaxLength(EditText edittext, int maxsize) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxsize);
        edittext.setFilters(FilterArray);
    }

    private static void setCursorColor(EditText editText, @ColorInt int color) {
        try {
            // This reads the cursor drawable resource id from a private TextView field. If the
            // field name does not exist on the running platform, the exception is swallowed and
            // the cursor keeps its default colour.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCursorDrawableRes = f.getInt(editText);

            f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(editText);

            // The same tinted drawable fills both slots of the Editor's two-element cursor array.
            // If the lookup yields null, the next line throws and the whole method silently does
            // nothing.
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable};

            Field drawableForCursorField = editor.getClass().getDeclaredField("mCursorDrawable");
            drawableForCursorField.setAccessible(true);
            drawableForCursorField.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles are tinted in left, right, center order inside one try block, so a missing field
     * stops the loop and any handles after it stay untinted.
     */
    private static void setHandlesColor(EditText editText, int color) {
        try {
            Field f = TextView.class.getDeclaredField("mEditor");
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }

            Object editor = f.get(editText);
            Class<?> clazz = editor.getClass();

            // Editor handle fields and the matching TextView resource id fields used when a handle isn't created yet
            String[] fieldNames = {"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
            String[] resourceIdNames = {"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};

            // fieldNames[i] pairs with resourceIdNames[i], so both arrays must keep the same
            // length and order.
            for (int index = 0; index < fieldNames.length; index++) {
                Field handleField = clazz.getDeclaredField(fieldNames[index]);
                if (!handleField.isAccessible()) {
                    handleField.setAccessible(true);
                }
                Drawable drawable = (Drawable) handleField.get(editor);
                // A handle that has not been created yet is null in the Editor, so its drawable is
                // loaded from the matching resource id stored on the TextView.
                if (drawable == null) {
                    Field resourceField = TextView.class.getDeclaredField(resourceIdNames[index]);
                    if (!resourceField.isAccessible()) {
                        resourceField.setAccessible(true);
                    }
                    int resourseId = resourceField.getInt(editText);
                    drawable = editText.getResources().getDrawable(resourseId);
                }
                if (drawable != null) {
                    // mutate() gives this drawable its own state, so the colour filter does not
                    // spread to other views sharing the same resource.
                    Drawable wrappedDrawable = drawable.mutate();
                    wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    handleField.set(editor, wrappedDrawable);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void setStatusbarColor(Activity activity, int colorRes) {
        // Below API 24 (N) the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = activity.getWindow();
            // The colour only shows when translucent status is cleared and the window draws the
            // system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void hideKeyboard(Activity activity) {
        // A null activity is a no-op.
        if (activity == null) return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // The flags value 0 passes no extra hide options.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}

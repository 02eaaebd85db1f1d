/*
 * Custom two-handle range slider with two modes, chosen by an XML attribute: an age range that
 * uses both handles, or a single maximum distance that uses only the right handle. Dragging a
 * handle moves it with setX within the width of the inactive line. updateValues then turns the
 * handle positions into integer values, stretches the active line between the handles and
 * refreshes the label. In distance mode it also posts an UpdateRdvDistanceEvent. The setSelected
 * methods do the reverse, turning values into positions. When the view is not yet attached they
 * wait for layout, so that the line width is known.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.events.UpdateRdvDistanceEvent;
import com.jaldelix.utils.Statics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_seekbarview)
public class SeekbarView extends LinearLayout {

    final double MILES_TO_KM = 1.609; //~1.6 km per mile

    @ViewById(R.id.seekbarAgeText)
    TextView mAgeText;
    @ViewById(R.id.seekbarDistanceText)
    TextView mDistanceText;
    @ViewById(R.id.seekbarInactiveLine)
    View mInactiveLine;
    @ViewById(R.id.seekbarActiveLine)
    View mActiveLine;
    @ViewById(R.id.seekbarHandLeft)
    FrameLayout mSeekbarHandLeft;
    @ViewById(R.id.seekbarHandLeftCircle)
    View mSeekbarHandLeftCircle;
    @ViewById(R.id.seekbarHandRight)
    FrameLayout mSeekbarHandRight;
    @ViewById(R.id.seekbarHandRightCircle)
    View mSeekbarHandRightCircle;
    /**
     * Values derived from the handle positions; in distance mode only selectedMaxValue is
     * meaningful, and it is what getSelectedDistance returns.
     */
    int selectedMinValue;
    int selectedMaxValue;
    /**
     * Bounds of the value range; updateValues picks the age pair or the distance pair according to
     * isAgeSeekbar.
     */
    int minAge = Statics.SEEKBAR_AGE_MIN;
    int maxAge = Statics.SEEKBAR_AGE_MAX;
    final int minDistance =  Statics.SEEKBAR_DISTANCE_MIN;
    final int maxDistance = Statics.SEEKBAR_DISTANCE_MAX;
    boolean isAgeSeekbar;
    /**
     * Pixels per value unit, written by the private setSelected methods when they place the
     * handles.
     */
    float step;

    public SeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the mode flag from the layout XML; the TypedArray must be recycled after use,
        // hence the finally block.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyCustomAttributes,
                0, 0);
        try {
            // When the ageSeekbar attribute is absent this is false, so the
            // view starts in distance mode.
            isAgeSeekbar = a.getBoolean(R.styleable.MyCustomAttributes_ageSeekbar, false);
        } finally {
            a.recycle();
        }
    }

    @AfterViews
    void afterViews(){
        // In distance mode the left handle is made INVISIBLE rather than GONE. It keeps its layout
        // and stays at x=0 as the lower stop for the right handle, and an invisible view receives
        // no touches.
        if(isAgeSeekbar){
            mAgeText.setVisibility(View.VISIBLE);
            mDistanceText.setVisibility(View.GONE);
            mSeekbarHandLeft.setVisibility(View.VISIBLE);
        }else{
            mAgeText.setVisibility(View.GONE);
            mDistanceText.setVisibility(View.VISIBLE);
            mSeekbarHandLeft.setVisibility(View.INVISIBLE);
        }
        // Dragging is on by default once the child views exist, since setEnable dereferences them.
        setEnable(true);
    }

    /**
     * Passing false removes both touch listeners so neither handle can be dragged; passing true
     * installs fresh listeners on each call.
     */
    public void setEnable(boolean isEnable){
        if(!isEnable){
            mSeekbarHandRight.setOnTouchListener(null);
            mSeekbarHandLeft.setOnTouchListener(null);
        }else{
            mSeekbarHandRight.setOnTouchListener(new OnTouchListener() {
                // downX is the finger's offset inside the handle at touch-down; startX is the
                // handle's position before each move.
                float downX, startX;
                ViewGroup.MarginLayoutParams marginsInactive = (ViewGroup.MarginLayoutParams) mInactiveLine.getLayoutParams();
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for every event, ACTION_DOWN included, keeps the rest of the
                    // gesture coming to this handle.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            startX = mSeekbarHandRight.getX();
                        }
                        break;
                        case MotionEvent.ACTION_MOVE: {
                            // event.getX() is relative to the moving handle, so the new position
                            // is the finger's position in the parent minus the grab offset. For
                            // example, a handle at 100 touched at 12, with the finger now at
                            // parent x 150, gives 100 + 50 - 12 = 138. startX is then reset to 138
                            // for the next move.
                            float x = startX+event.getX()-downX;
                            // The right handle may not pass the left one. When they meet, it is
                            // pinned there and the left handle is disabled. A disabled view does
                            // not call its touch listener, so only the right handle can then be
                            // dragged back out of the overlap.
                            if (x <= mSeekbarHandLeft.getX()) {
                                x = mSeekbarHandLeft.getX();
                                mSeekbarHandLeft.setEnabled(false);
                            }else{
                                // Otherwise the handle is clamped to the track, from 0 to the
                                // inactive line width. Both handles are re-enabled in case an
                                // earlier overlap disabled one.
                                if (x <= 0){
                                    x = 0;
                                }else if (x >= mInactiveLine.getWidth()) {
                                    x = mInactiveLine.getWidth();
                                }
                                mSeekbarHandLeft.setEnabled(true);
                                mSeekbarHandRight.setEnabled(true);
                            }
                            mSeekbarHandRight.setX(x);
                            // false marks a user drag, so in distance mode the event is posted.
                            updateValues(false);
                            startX = mSeekbarHandRight.getX();
                        }
                    }
                    return true;
                }

            });
            mSeekbarHandLeft.setOnTouchListener(new OnTouchListener() {

                float downX, startX;
                ViewGroup.MarginLayoutParams marginsInactive = (ViewGroup.MarginLayoutParams) mInactiveLine.getLayoutParams();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            startX = mSeekbarHandLeft.getX();
                        }
                        break;
                        case MotionEvent.ACTION_MOVE: {
                            float x = startX+event.getX()-downX;
                            // Mirror of the right handle: the left handle is capped at the right
                            // handle's position, and the right one is disabled while they touch.
                            if (x >= mSeekbarHandRight.getX()) {
                                x = mSeekbarHandRight.getX();
                                mSeekbarHandRight.setEnabled(false);
                            }else{
                                if (x >= mInactiveLine.getWidth()) {
                                    x = mInactiveLine.getWidth();
                                }else if (x <= 0){
                                    x = 0;
                                }
                                mSeekbarHandLeft.setEnabled(true);
                                mSeekbarHandRight.setEnabled(true);
                            }
                            mSeekbarHandLeft.setX(x);
                            updateValues(false);
                            startX = mSeekbarHandLeft.getX();
                        }
                    }
                    return true;
                }
            });
        }
    }


    private void updateValues(boolean isInitializing){
        // Each endpoint is the handle's x plus half the circle's right edge within the handle. For
        // example, a handle at 100 whose circle sits at 10 and is 20 wide gives 100 + 15 = 115.
        // The active line is moved to the left endpoint and sized to reach the right one.
        int startX = (int)(mSeekbarHandLeft.getX() + (mSeekbarHandLeftCircle.getX() + mSeekbarHandLeftCircle.getWidth()) / 2);
        int endX = (int)(mSeekbarHandRight.getX() + (mSeekbarHandRightCircle.getX() + mSeekbarHandRightCircle.getWidth()) / 2);
        mActiveLine.setX(startX);
        ViewGroup.LayoutParams params = mActiveLine.getLayoutParams();
        params.width = endX - startX;
        mActiveLine.setLayoutParams(params);

        int minRangeValue, maxRangeValue, range;
        if(isAgeSeekbar){
            range = maxAge - minAge;
            minRangeValue = minAge;
            maxRangeValue = maxAge;
        }else{
            range = maxDistance - minDistance;
            minRangeValue = minDistance;
            maxRangeValue = maxDistance;
        }


        // Both operands are int, so step is the truncated number of pixels per unit; for example,
        // width 620 and range 40 give a step of 15, not 15.5.
        float step = mInactiveLine.getWidth()/range;
        // Each value is the range minimum plus the handle offset in steps, truncated by the int
        // cast; with step 15, a handle at 152 is 10 units above the minimum.
        selectedMinValue = (int)(minRangeValue + (mSeekbarHandLeft.getX() / step));
        selectedMaxValue = (int)(minRangeValue + (mSeekbarHandRight.getX() / step));

        // Because step is rounded down, a handle at the far end can map past the top. With width
        // 620 and step 15, 620 / 15 is about 41.3, giving 41 on a 40-unit range, so both values
        // are capped at the maximum.
        if(selectedMaxValue > maxRangeValue){
            selectedMaxValue = maxRangeValue;
        }
        if(selectedMinValue > maxRangeValue){
            selectedMinValue = maxRangeValue;
        }

        if(isAgeSeekbar){

            String minValue = "" + selectedMinValue;
            String maxValue = "" + selectedMaxValue;
            // The top of the age range is shown with a trailing +, matching the open upper limit
            // returned by getSelectedMaxAge.
            if(selectedMaxValue == maxRangeValue){
                maxValue += "+";
            }

            // Both numbers are wrapped in bold, primary-coloured markup and substituted into the
            // localized range string, which Html.fromHtml renders.
            minValue = "<b><font color="+getResources().getColor(R.color.colorPrimary)+">"+minValue+"</font></b>";
            maxValue = "<b><font color="+getResources().getColor(R.color.colorPrimary)+">"+maxValue+"</font></b>";
            String seekbarNotation = getResources().getString(R.string.screen_profile_me_age_range, minValue, maxValue);
            mAgeText.setText(Html.fromHtml(seekbarNotation));

            // When values are set in code with both handles stacked at one end, the handle on the
            // blocked side is disabled. The handle that can move inward is then the one that
            // receives the drag: at the minimum that is the right handle, at the maximum the left
            // one.
            if(isInitializing){
                if(selectedMinValue == selectedMaxValue && selectedMinValue == minAge){
                    mSeekbarHandLeft.setEnabled(false);
                    mSeekbarHandRight.setEnabled(true);
                }
                else if(selectedMinValue == maxAge && selectedMaxValue == maxAge){
                    mSeekbarHandLeft.setEnabled(true);
                    mSeekbarHandRight.setEnabled(false);
                }
            }
        }else{
            // Distance mode reads only the right handle. The value is treated as kilometres and,
            // when the unit resource says miles, shown as ceil(km / 1.609); for example, 50
            // becomes 32.
            String valueToDisplay = String.valueOf(selectedMaxValue);
            boolean isUnitKm = getContext().getResources().getBoolean(R.bool.bool_unit_is_km);
            if(!isUnitKm){
                valueToDisplay = String.valueOf((int)Math.ceil(selectedMaxValue/MILES_TO_KM));
            }
            mDistanceText.setText(getContext().getString(isUnitKm ? R.string.label_distance_km : R.string.label_distance_miles, valueToDisplay));
            // Only user drags post the event, and it carries the kilometre value whatever unit is
            // displayed; setSelectedDistance does not post it.
            if(!isInitializing){
                EventBus.getDefault().post(new UpdateRdvDistanceEvent(selectedMaxValue));
            }
        }




    }

    public int getSelectedDistance(){
        return selectedMaxValue;
    }
    public int getSelectedMinAge(){
        return selectedMinValue;
    }
    public int getSelectedMaxAge(){
        //the top of the age range ("60+") means no upper limit
        if(selectedMaxValue == Statics.SEEKBAR_AGE_MAX){
            return Statics.SEEKBAR_AGE_BIG_MAX;
        }else {
            return selectedMaxValue;
        }
    }

    /**
     * The values are stored first, then the handles are positioned. Before the view is attached,
     * the inactive line has no width, so positioning waits for the first global layout. The
     * listener removes itself so that it runs only once.
     */
    public void setSelectedRangeAge(int minAge, int maxAge){
        selectedMinValue = minAge;
        selectedMaxValue = maxAge;

        if (mAgeText.isAttachedToWindow()) {
            setSelectedRangeAge();
        } else {
            mAgeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                    public void onGlobalLayout() {
                        mAgeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setSelectedRangeAge();

                    }
                });
            }
    }

    /**
     * Inverse of updateValues: x = (value - min) * step. For example, step 15 and a value 10 above
     * the minimum put the handle at 150. A maximum at or past the top pins the right handle to the
     * full width, in line with the capping in updateValues.
     */
    private void setSelectedRangeAge() {

        final int range = maxAge - minAge;
        final int inactiveLineWidth = mInactiveLine.getWidth();
        this.step = inactiveLineWidth / range;

        if(selectedMaxValue >= maxAge){
            mSeekbarHandRight.setX(inactiveLineWidth);
        }else{
            mSeekbarHandRight.setX((selectedMaxValue - minAge) * step);
        }

        mSeekbarHandLeft.setX((selectedMinValue - minAge)  * step);

        // true refreshes the label and active line without posting the distance event, and applies
        // the end-of-range handle enabling.
        updateValues(true);
    }

    /**
     * Same deferral as setSelectedRangeAge; only the maximum is stored, because distance mode has
     * no lower value.
     */
    public void setSelectedDistance(int distance){
        selectedMaxValue = distance;

        if (mDistanceText.isAttachedToWindow()) {
            setSelectedDistance();
        } else {
            mDistanceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mDistanceText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setSelectedDistance();

                }
            });
        }
    }

    private void setSelectedDistance() {

        final int range = maxDistance - minDistance;
        final int inactiveLineWidth = mInactiveLine.getWidth();
        this.step = inactiveLineWidth / range;

        if(selectedMaxValue >= maxDistance){
            mSeekbarHandRight.setX(inactiveLineWidth);
        }else{
            mSeekbarHandRight.setX((selectedMaxValue - minDistance) * step);
        }

        // The hidden left handle stays at 0, so it is the lower stop for the right handle and the
        // start of the active line.
        mSeekbarHandLeft.setX(0);

        updateValues(true);

    }

    /**
     * Only the age label changes colour; the distance label keeps its own.
     */
    public void putTextInWhite(){
        mAgeText.setTextColor(Color.parseColor("#ffffff"));
    }

    public int getDistanceMax(){
        return maxDistance;
    }
    public int getDistanceMin(){
        return minDistance;
    }

}

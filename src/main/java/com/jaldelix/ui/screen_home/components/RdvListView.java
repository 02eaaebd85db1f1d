/*
 * Shows the home screen's strip of five rdv cells, a large add button and an incentive text.
 * setRdvList is the entry point: it stores how many rdvs exist and checks whether another can be
 * created, comparing a SharedPrefs counter with DatabaseRecord.countRenews(). It then fills each
 * RdvView cell and picks the incentive text and add button state through setAddButton.
 * setAddButton reads mRdvNumber, so that field must be set first. Clicks on the add and
 * information buttons post events on the default EventBus rather than acting here.
 */
package com.jaldelix.ui.screen_home.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldelix.R;
import com.jaldelix.entities.EnumTutorialHistory;
import com.jaldelix.entities.Rdv;
import com.jaldelix.events.OpenHomeInformationEvent;
import com.jaldelix.events.OpenPopupRdvEvent;
import com.jaldelix.utils.DatabaseRecord;
import com.jaldelix.utils.SharedPrefs;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_rdvlistview)
public class RdvListView extends RelativeLayout
{

    @ViewById(R.id.incentive)
    TextView mIncentive;
    @ViewById(R.id.cell1)
    RdvView mRdvView1;
    @ViewById(R.id.cell2)
    RdvView mRdvView2;
    @ViewById(R.id.cell3)
    RdvView mRdvView3;
    @ViewById(R.id.cell4)
    RdvView mRdvView4;
    @ViewById(R.id.cell5)
    RdvView mRdvView5;
    @ViewById(R.id.btnAdd)
    ImageView mCellViewAdd;

    //---------------------------------------------------------------------------------------------
    //CONSTRUCTORS
    //---------------------------------------------------------------------------------------------

    int mRdvNumber;

    public RdvListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Initial count comes from the rdvNumber attribute, 0 if absent.
        // setRdvList overwrites it.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyCustomAttributes, 0, 0);
        // TypedArray must be recycled; the finally block does so even if reading the attribute
        // throws.
        try {
            mRdvNumber = a.getInt(R.styleable.MyCustomAttributes_rdvNumber, 0);
        } finally {
            a.recycle();
        }
    }

    //---------------------------------------------------------------------------------------------
    //CREATION
    //---------------------------------------------------------------------------------------------

    @AfterViews
    void afterViews()
    {
        // Hidden until setRdvList has set a text, so no stale or empty incentive shows before data
        // arrives.
        mIncentive.setVisibility(INVISIBLE);
    }

    //---------------------------------------------------------------------------------------------
    //FILL DATA
    //---------------------------------------------------------------------------------------------

    public void setRdvList(List<Rdv> rdvList)
    {
        // A null list counts as empty; with a count of 0 every cell takes its null branch, so
        // rdvList.get is never reached.
        if (rdvList == null) mRdvNumber = 0;
        else mRdvNumber = rdvList.size();

        int maxRdvCounterNumber = SharedPrefs.create(getContext()).getCounterMaxRdvsToCreate();
        // Example: a max of 5 with 3 renews recorded gives 2 available, so canCreateRdv is true;
        // with 5 or more renews the value is 0 or negative and creation is off.
        int availableRdvCounterNumber = maxRdvCounterNumber - DatabaseRecord.countRenews();
        boolean canCreateRdv = (availableRdvCounterNumber > 0);

        // Cell i gets entry i-1 when at least i rdvs exist, and shows its add button only if it is
        // the first empty cell, i.e. i equals mRdvNumber + 1. With 2 rdvs, cells 1–2 show them,
        // cell 3 offers adding, cells 4–5 stay blank; with 5 or more, later entries are not shown
        // and no cell offers adding. Cell 1 always passes false, as the empty case uses the large
        // button.
        if (mRdvNumber<1) mRdvView1.setRdv(null, false, canCreateRdv);
        else mRdvView1.setRdv(rdvList.get(0), false, canCreateRdv);

        if (mRdvNumber<2) mRdvView2.setRdv(null, mRdvNumber==1, canCreateRdv);
        else mRdvView2.setRdv(rdvList.get(1), mRdvNumber==1, canCreateRdv);

        if (mRdvNumber<3) mRdvView3.setRdv(null, mRdvNumber==2, canCreateRdv);
        else mRdvView3.setRdv(rdvList.get(2), mRdvNumber==2, canCreateRdv);

        if (mRdvNumber<4) mRdvView4.setRdv(null, mRdvNumber==3, canCreateRdv);
        else mRdvView4.setRdv(rdvList.get(3), mRdvNumber==3, canCreateRdv);

        if (mRdvNumber<5) mRdvView5.setRdv(null, mRdvNumber==4, canCreateRdv);
        else mRdvView5.setRdv(rdvList.get(4), mRdvNumber==4, canCreateRdv);

        //INIT THE VIEW WITH INCENTIVE
        if (mRdvNumber == 0 && !DatabaseRecord.isInTutorialHistoryList(EnumTutorialHistory.firstrdv))
        {
            mIncentive.setText(R.string.screen_home_incentive0);
            setAddButton(true, true);
        }
        else
        {
            setAddButton(false, canCreateRdv);
            // With the counter example above, the allowed string receives 2 and 5 as its format
            // arguments.
            String text = canCreateRdv?getContext().getResources().getString(
                    R.string.screen_home_incentive_allowed, availableRdvCounterNumber, maxRdvCounterNumber):
                    getContext().getResources().getString(R.string.screen_home_incentive_disallowed);
            mIncentive.setText(text);
        }
        mIncentive.setVisibility(VISIBLE);
    }

    public void setAddButton(boolean canCreateFreeFirstRdv, boolean canCreate)
    {
        // Any existing rdv hides the large button, since a cell then offers adding. Otherwise the
        // free first-rdv image comes first, then the normal add image. With no creation left, the
        // no-rdv image shows disabled, so taps do not reach onClick1.
        if (mRdvNumber != 0) mCellViewAdd.setVisibility(GONE);
        else if (canCreateFreeFirstRdv)
        {
            mCellViewAdd.setImageResource(R.drawable.add_1_st_rdv);
            mCellViewAdd.setVisibility(VISIBLE);
            mCellViewAdd.setEnabled(true);
        }
        else if (canCreate)
        {
            mCellViewAdd.setImageResource(R.drawable.add_5_rdv);
            mCellViewAdd.setVisibility(VISIBLE);
            mCellViewAdd.setEnabled(true);
        }
        else
        {
            mCellViewAdd.setImageResource(R.drawable.add_no_rdv);
            mCellViewAdd.setVisibility(VISIBLE);
            mCellViewAdd.setEnabled(false);
        }
    }

    //---------------------------------------------------------------------------------------------
    //HIDE OR SHOW VIEW
    //---------------------------------------------------------------------------------------------

    public void show()
    {
        setVisibility(VISIBLE);
    }

    public void hide()
    {
        setVisibility(GONE);
    }

    //---------------------------------------------------------------------------------------------
    //BUTTON CLICKS
    //---------------------------------------------------------------------------------------------

    @Click(R.id.btnAdd)
    void onClick1()
    {
        // Posted without an rdv, unlike RdvView's click on an existing rdv, which passes one.
        EventBus.getDefault().post(new OpenPopupRdvEvent());
    }

    @Click(R.id.btnOpenInformation)
    void onClick2()
    {
        EventBus.getDefault().post(new OpenHomeInformationEvent());
    }
}

/*
 * Loan-use screen where a radio group picks one of two loan types; each pick stores the type
 * string in loan_wt_type, calls resetPage, then sends a request with the pick's value put into
 * REQ_STR. The first option is checked once the listener is attached, so that pick goes through
 * the same path without user input unless the layout already marks it checked.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;

/**
 * 新微闪贷--授信后使用界面
 *
 */
public class MicroLoanForUse extends MicroLoan {

    /**
     * Request body with one control; the %s takes "rzjy" or "rzkq" from the listener below.
     */
    public static final String REQ_STR = "ctrlcount=1\r\nctrlid_0=34566\r\nctrlvalue_0=%s";

    public static final String RZKY_TYPE = "erb_rzjy";
    public static final String RZKQ_TYPE = "erb_rzkq";

    public RadioGroup mRadioGroup;

    public MicroLoanForUse(Context context) {
        super(context);

    }

    public MicroLoanForUse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mRadioGroup = (RadioGroup) findViewById(R.id.microloan_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rzjy_radio) {
                    // The type is set before resetPage and the request, so both already see the
                    // new selection.
                    loan_wt_type = RZKY_TYPE;
                    resetPage();
                    MiddlewareProxy.request(2601, 21510,
                            getInstanceId(), String.format(REQ_STR, "rzjy"));
                } else if (checkedId == R.id.rzkq_radio) {
                    loan_wt_type = RZKQ_TYPE;
                    resetPage();
                    MiddlewareProxy.request(2601, 21510,
                            getInstanceId(), String.format(REQ_STR, "rzkq"));
                }
            }
        });
        // Runs after the listener is attached; checking before it would store no type and send no
        // request.
        mRadioGroup.check(R.id.rzjy_radio);
    }

    @Override
    public int getInstanceId() {
        int id = -1;
        try {
            // Registers this view on every call and returns the id from the registry; if the
            // registry's queue is full the exception is printed and -1 is returned.
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Left empty, so requests from this screen come only from radio selections.
     */
    @Override
    public void request() {
    }
}

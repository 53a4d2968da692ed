/*
 * Wraps a single CurveSurfaceView, looked up by R.id.curveview once inflation finishes; the
 * container reaches the curve only through getCurveSurfaceView, which returns null until
 * onFinishInflate has run.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.plat.android.R;

public class SelfCodeDpOverLayCurveBasePage extends LinearLayout{

    public CurveSurfaceView mCurveSurfaceView;

    public SelfCodeDpOverLayCurveBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfCodeDpOverLayCurveBasePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public SelfCodeDpOverLayCurveBasePage(Context context) {
        super(context);
    }
    
    public CurveSurfaceView getCurveSurfaceView() {
        return mCurveSurfaceView;
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mCurveSurfaceView = (CurveSurfaceView) findViewById(R.id.curveview);
    }

}

/*
 * A title navigation bar whose right button, found by id after inflation, opens frame 2299 when
 * tapped. If the layout has no such button, nothing is wired and taps do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class SimpleSearchTitleNavi extends RelativeLayout implements View.OnClickListener
{

    public Button searchBt;

    public SimpleSearchTitleNavi(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SimpleSearchTitleNavi(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SimpleSearchTitleNavi(Context context)
    {
        super(context);
    }

    @Override
	public void onClick(View v) {
    	// Only the search button acts; any other view using this listener is ignored.
    	if(v == searchBt)
    	{
    		MiddlewareProxy.executorAction( new EQGotoFrameAction(1, 2299) );
    	}
	}
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        searchBt = (Button) findViewById(R.id.navi_title_right);
        if(searchBt != null)
        {
        	searchBt.setOnClickListener(this);
        }
    }

}

/*
 * Connects the internal-transfer query view to the history list in the same layout once inflation
 * is done, by registering the list as the query view's data-back listener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

public class DYHInternalTransferContainer extends LinearLayout {

    private void bindViews() {
	    // Both children must be present under these ids. They exist here because bindViews runs
	    // after super.onFinishInflate.
	    DYHInternalTransferHistory list = (DYHInternalTransferHistory)findViewById(R.id.nbhzls_list);
	    DYHInternalTransferQuery query = (DYHInternalTransferQuery)findViewById(R.id.nbhzls);
	    query.setDataBackListener(list);
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        this.bindViews();
	}

	public DYHInternalTransferContainer(Context context) {
		super(context);
	}

	public DYHInternalTransferContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Links the two children of its inflated layout by registering the history list (zjlscx_list) as
 * the DataBackListener of the query view (nbhzls).
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.StuffBaseStruct;

/**
 * 转账流水查询
 *
 */
public class DYHZjlscxransferContainer extends LinearLayout {

    public DYHZjlscxransferContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DYHZjlscxransferContainer(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    private void init() {
        DYHZjlscxransferHistory cxransferList = (DYHZjlscxransferHistory) findViewById(R.id.zjlscx_list);//查询数据列表
        DYHInternalTransferQuery cxransfer = (DYHInternalTransferQuery) findViewById(R.id.nbhzls);//条件查询，日期查询
        cxransfer.setDataBackListener(cxransferList);
    }
    
    /**
     * Callback used by the query view: setData passes a reply struct, and setDate passes the start
     * and end dates as strings.
     */
    public interface DataBackListener {  
        public abstract void setData(StuffBaseStruct  m);         
        public abstract void setDate(String startDate, String endDate);
    }

}

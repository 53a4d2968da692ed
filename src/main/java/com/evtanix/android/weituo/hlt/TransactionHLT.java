/*
 * Adapts the shared TransactionOld trade screen to hlt. It sends the holdings request with an hlt
 * type filter and picks the title bar from a config value, either a plain title or one made by the
 * builder. It also supplies the confirm request strings, each carrying the value hlt.
 */
package com.evtanix.android.weituo.hlt;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.TransactionOld;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

/**
 * 交易界面
 */
public class TransactionHLT extends TransactionOld {
	public static final String TAG="TransactionHLT";
    public TransactionHLT(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TransactionHLT(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
    }

    
    @Override
    public void requestChicang()
    {
        // Uses frame 2605 and page 1808, addressed to this component's instance id. The body
        // declares one control, 2212, whose value is type*hlt|.
        MiddlewareProxy.request(2605, 1808, this.getInstanceId(),
				"ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*hlt|");
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        // A setting of exactly 10000 gives a bare title showing hlt_name. Any other value,
        // including the 0 passed as second argument, uses mTitleBuilder with a back button, no
        // refresh button and no title text, tied to weituoLoginStateListener.
        int titlePageId=MiddlewareProxy.getFunctionManager().getInt("weituo_transation_page_title",0);
        if(titlePageId==10000) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(R.string.hlt_name));
            return titleStruct;
        }else {
            mTitleBuilder.setShowBack(true);
            mTitleBuilder.setShowRefreshButton(false);
            mTitleBuilder.setTitle((String) null);
            return mTitleBuilder.build(getContext(),weituoLoginStateListener);
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * 代码表查询的请求参数
     */
    @Override
    public String getWeituoConfirmParam(boolean isVerify)
    {
        // Both strings are reqctrl followed by ctrlcount and that many ctrlid_n and ctrlvalue_n
        // pairs, one per line. Verify mode uses reqctrl 2001 and puts control 36641=1 before
        // 2213=hlt; otherwise it uses reqctrl 4626 with only 2213=hlt.
        if (isVerify)
        {
            return "reqctrl=2001\nctrlcount=2\nctrlid_0=36641\nctrlvalue_0=1\nctrlid_1=2213\nctrlvalue_1=hlt";
        }
        else
        {
            return "reqctrl=4626\nctrlcount=1\nctrlid_0=2213\nctrlvalue_0=hlt";
        }
    }

}

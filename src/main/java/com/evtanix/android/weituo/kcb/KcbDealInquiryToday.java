/*
 * Sends an order query through TodayDeal in one of three modes chosen at runtime. Constructor
 * attributes and a boolean resource fix the order-type string, parseRuntimeParam picks pageType,
 * and requestKcbInquiry turns these into a function id and request text. The same query runs on
 * request() and whenever the title bar's refresh icon is tapped.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.component.TodayDeal;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 科创板当日委托查询面板
 */
public class KcbDealInquiryToday extends TodayDeal {

    public int pageType = 1;// 页面功能类型，2创业板，3由运行参数3270指定

	public KcbDealInquiryToday(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public KcbDealInquiryToday(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public KcbDealInquiryToday(Context context) {
		// This constructor skips init(), so the field defaults apply: the batch type string and
		// merging on.
		super(context);
	}

	/**
	 * 标题栏，右侧添加刷新按钮
	 * */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
        View v = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        // 刷新图标按钮
        v.setTag("hexintj_shuaxin");
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A refresh rebuilds the query from the current pageType and type string.
                requestKcbInquiry();
            }
        });

        title.addRightView(v);
		return title;
	}

    public boolean mergeKcbAndGem = true;
    public String mKcbwtType = "type*kcbwt_ph|";

    public void init(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        // Attribute index 2 of WTQUERY chooses between the batch "_ph" and plain order-type
        // strings.
        boolean isPh = a.getBoolean(2, false);// 是否批量显示
        a.recycle();

        if (isPh) {
            mKcbwtType = "type*kcbwt_ph|";
        } else {
            mKcbwtType = "type*kcbwt|";
        }
        Resources res = context.getResources();
        // When true, the default mode ignores the attribute and always sends the batch type.
        mergeKcbAndGem = res.getBoolean(R.bool.merge_kcb_and_gem_into_common_class);
    }
    @Override
    public void onRemove() {
        super.onRemove();
    }

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// Only integer values of type 5 count: 3261 selects pageType 2, 3270 selects 3, and
		// anything else keeps the current pageType.
		if (runtimeParam != null && runtimeParam.getValueType() == 5
				&& runtimeParam.getValue() instanceof Integer) {
			int type = (int) runtimeParam.getValue();
			if (type == 3261) {
				pageType = 2;
			} else if (type == 3270) {
				pageType = 3;
			}
		}
	}

	@Override
	public void receive(final StuffBaseStruct stuffBaseStruct) {
		super.receive(stuffBaseStruct);
	}

	@Override
	public void request() {
		requestKcbInquiry();
	}

	public void requestKcbInquiry() {
		// Worked case: pageType 1 with merging off and a plain type sends function 1810 with
		// ctrlvalue_0=type*kcbwt|; merging on forces type*kcbwt_ph|, pageType 2 sends
		// type*cybwt_ph|, and pageType 3 switches to function 21889 with control 36020 set to 1.
		String parseString = "ctrlcount=1\nctrlid_0=2218\nctrlvalue_0=" + mKcbwtType;
        int functionId = 1810;
		if (pageType == 2) {
			parseString = "ctrlcount=1\nctrlid_0=2218\nctrlvalue_0=type*cybwt_ph|";
		} else if (pageType == 3) {
            functionId = 21889;
            parseString = "ctrlcount=1\nctrlid_0=36020\nctrlvalue_0=1";
        } else {
		    if (mergeKcbAndGem) {
                parseString = "ctrlcount=1\nctrlid_0=2218\nctrlvalue_0=type*kcbwt_ph|";
            }
        }
        MiddlewareProxy.request(3230, functionId, InstanceRegistry.getInstanceIdOf(this), parseString);
	}

}

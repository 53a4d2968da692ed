/*
 * Shows a query table for bank product shares and related records, whose frame and page ids are
 * chosen twice. The constructor reads a styleable attribute through init, and a menu item passed
 * as a runtime param can switch them again. Both paths copy the chosen ids into the inherited
 * DRWT_FRAME_ID and DRWT_PAGE_ID, and the title bar shows titleTextString.
 */
package com.evtanix.android.weituo.yhlc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 银行产品份额查询界面 
*/
public class YhlcProductPortionQuery extends WeiTuoQueryComponentBase {

    /**
     * Defaults used unless init or parseRuntimeParam switches them.
     */
    public int frame_id = 3087; // 理财产品份额查询
    public int page_id = 20352; // 理财产品份额查询
    public String titleTextString;

    public YhlcProductPortionQuery(Context context) {
        this(context, null);
    }

    public YhlcProductPortionQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // titleTextString stays null until parseRuntimeParam matches a menu frame id.
        TextView textView = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), titleTextString);
        textView.setText(titleTextString);
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setCenterView(textView);
        titleStruct.setLeftVisible(true);
        titleStruct.setMiddleViewVisible(true);
        return titleStruct;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.yhlcTransaction);
		// Attribute index 0 defaults to 1; only the value 2 switches the ids to 20355 and 3090.
		int transactionStyle = array.getInt(0, 1);
		if (transactionStyle == 2) {
			page_id = 20355;
			frame_id = 3090;
			DRWT_FRAME_ID = frame_id;
			DRWT_PAGE_ID = page_id;
		}
		array.recycle();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 5 is handled, and its value must be a MenuItemData.
        if (param != null && param.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) param.getValue();
            switch (menuItemData.frameId) {
                case 3087:
                    titleTextString = "产品份额查询";
                    frame_id = 3087;
                    page_id = 20352;
                    break;
                case 3090:
                    titleTextString = "账户信息";
                    frame_id = 3090;
                    page_id = 20355;
                    break;
                case 3094:
                    titleTextString = "当日委托查询";
                    frame_id = 3094;
                    page_id = 20369;
                    break;
                case 3807:
                    titleTextString = getResources().getString(R.string.yhlc_cpxx_query_title);
                    frame_id = 3807;
                    page_id = 20370;
                    break;
                case 3808:
                    titleTextString = "基金评测查询";
                    frame_id = 3808;
                    page_id = 20374;
                    break;
                case 3809:
                    titleTextString = "示例理财评测信息查询";
                    frame_id = 3809;
                    page_id = 20375;
                    break;
            }
            // An unlisted frame id leaves the title and ids unchanged, but they are still copied
            // to the inherited fields.
            DRWT_FRAME_ID = frame_id;
            DRWT_PAGE_ID = page_id;
        }
    }
}

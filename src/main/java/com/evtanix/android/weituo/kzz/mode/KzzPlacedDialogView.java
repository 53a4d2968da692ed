/*
 * Drives the dialog for a bond placement run. Its end check matches the subscription dialog's:
 * items still in progress are marked failed, and when at least one item succeeded and a data
 * process is set, one hint line taken from the value map is shown. The first title comes from a
 * string resource, and setTitle can replace both titles.
 */
package com.evtanix.android.weituo.kzz.mode;

import android.content.Context;
import android.util.AttributeSet;

import androidx.collection.SimpleArrayMap;

import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;
import com.evtanix.plat.android.R;

/**
 * @Description : 申购的弹框view
 */
public class KzzPlacedDialogView extends BaseProcessDialogView<KzzModel> {

    /**
     * Field initializers run after the superclass constructor returns, so getResources() here
     * already has the view's context.
     */
    public String[] TITLES = {getResources().getString(R.string.kzz_placed_applypurchasing), "配售结果"};
    public KzzApplyDataProcess dataProcess;

    public final String TIPS_FORMAT = "配号结果详情请查看\\“交易-我的持仓\\”";

    public KzzPlacedDialogView(Context context) {
        super(context);
    }

    public KzzPlacedDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void checkApplyStockListForEnd() {
        boolean isApplySuccess = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            KzzModel model = adapter.getItem(i);
            // entries still in progress (1) are marked -1; 2 means applied successfully
            if (model.mApplyStatus == 1) {
                model.mApplyStatus = -1;
            } else if (model.mApplyStatus == 2) {
                isApplySuccess = true;
            }
        }
        // The hint is set only when some item has status 2 and a data process has been set.
        if (isApplySuccess && dataProcess != null) {
            SimpleArrayMap<String, String> valueMap = dataProcess.getValueMap();
            // The "\r\n" is appended even to a missing key, which yields the text "null".
            String info1 = valueMap.get("string_placed_hint") + "\r\n";

            String info =  info1 ;

            setPeiHaoAndZhongQianTips(info);
        }
    }

    @Override
    public String[] getTitle() {
        return TITLES;
    }

    public void setTitle(String[] title) {
        this.TITLES = title;
    }

    public void setDataProcess(KzzApplyDataProcess dataProcess) {
        this.dataProcess = dataProcess;
    }
}

package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evtanix.android.component.GuoJinRzrqFlowFunds;
import com.evtanix.android.component.GuoJinRzrqWeituoRecord;
import com.evtanix.android.component.HbjjWtQuery;
import com.evtanix.android.component.JhlcProductQuery;
import com.evtanix.android.component.KFSJJjjdtDJ;
import com.evtanix.android.component.RePurChaseBuyPage;
import com.evtanix.android.component.RzrqFinancingDebtQuery;
import com.evtanix.android.component.YhlcProductShenshuQuery;

/**
 * 查询页面选择截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd）和显示（yyyy-MM-dd）
 */
public class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

    private YhlcProductShenshuQuery shenshuQuery;
    private RzrqFinancingDebtQuery debtQuery;
    private HbjjWtQuery hbjjWtQuery;
    private KFSJJjjdtDJ kfsjjjjdtDJ;
    private RePurChaseBuyPage rePurChaseBuyPage;
    private GuoJinRzrqWeituoRecord weituoRecord;
    private JhlcProductQuery productQuery;
    private GuoJinRzrqFlowFunds flowFunds;

    public EndDateSetListener(YhlcProductShenshuQuery page) {
        shenshuQuery = page;
    }

    public EndDateSetListener(RzrqFinancingDebtQuery page) {
        debtQuery = page;
    }

    public EndDateSetListener(HbjjWtQuery page) {
        hbjjWtQuery = page;
    }

    public EndDateSetListener(KFSJJjjdtDJ page) {
        kfsjjjjdtDJ = page;
    }

    public EndDateSetListener(RePurChaseBuyPage page) {
        rePurChaseBuyPage = page;
    }

    public EndDateSetListener(GuoJinRzrqWeituoRecord page) {
        weituoRecord = page;
    }

    public EndDateSetListener(JhlcProductQuery page) {
        productQuery = page;
    }

    public EndDateSetListener(GuoJinRzrqFlowFunds page) {
        flowFunds = page;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String compact = year + twoDigits(monthOfYear + 1) + twoDigits(dayOfMonth);
        String display = year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth);
        if (shenshuQuery != null) {
            YhlcProductShenshuQuery.setEndDate(shenshuQuery, compact);
            YhlcProductShenshuQuery.setEndDisplay(shenshuQuery, display);
            setText(YhlcProductShenshuQuery.getEndDateEdit(shenshuQuery), display);
        } else if (debtQuery != null) {
            RzrqFinancingDebtQuery.setEndDate(debtQuery, compact);
            RzrqFinancingDebtQuery.setEndDateText(debtQuery, display);
            setText(RzrqFinancingDebtQuery.getEndDateEdit(debtQuery), display);
        } else if (hbjjWtQuery != null) {
            HbjjWtQuery.setEndDate(hbjjWtQuery, compact);
            HbjjWtQuery.setEndDateText(hbjjWtQuery, display);
            setText(HbjjWtQuery.getEndDateEdit(hbjjWtQuery), display);
        } else if (kfsjjjjdtDJ != null) {
            KFSJJjjdtDJ.setEndDate(kfsjjjjdtDJ, compact);
            KFSJJjjdtDJ.setDisplayEndDate(kfsjjjjdtDJ, display);
            setText(KFSJJjjdtDJ.getEndDateEdit(kfsjjjjdtDJ), display);
        } else if (rePurChaseBuyPage != null) {
            String date = RePurChaseBuyPage.formatEndDateFor(rePurChaseBuyPage, year, monthOfYear, dayOfMonth);
            RePurChaseBuyPage.setEndDate(rePurChaseBuyPage, date);
            setText(RePurChaseBuyPage.getEndDateEt(rePurChaseBuyPage), date);
        } else if (weituoRecord != null) {
            GuoJinRzrqWeituoRecord.setEndDate(weituoRecord, compact);
            setText(GuoJinRzrqWeituoRecord.getEndDateEdit(weituoRecord), compact);
        } else if (productQuery != null) {
            JhlcProductQuery.setEndDate(productQuery, compact);
            setText(JhlcProductQuery.getEndDateEdit(productQuery), compact);
        } else if (flowFunds != null) {
            GuoJinRzrqFlowFunds.setEndDate(flowFunds, compact);
            GuoJinRzrqFlowFunds.setEndDateDisplay(flowFunds, display);
            setText(GuoJinRzrqFlowFunds.getEndDateEdit(flowFunds), display);
        }
    }

    private static void setText(EditText editText, String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}

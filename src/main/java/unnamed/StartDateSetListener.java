package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evtanix.android.component.GuoJinRzrqFlowFunds;
import com.evtanix.android.component.GuoJinRzrqWeituoRecord;
import com.evtanix.android.component.HbjjWtQuery;
import com.evtanix.android.component.JhlcProductQuery;
import com.evtanix.android.component.KFSJJjjdtDJ;
import com.evtanix.android.component.RzrqFinancingDebtQuery;
import com.evtanix.android.component.YhlcProductShenshuQuery;

/**
 * 查询页面选择起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd）和显示（yyyy-MM-dd）
 */
public class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    private YhlcProductShenshuQuery shenshuQuery;
    private RzrqFinancingDebtQuery debtQuery;
    private HbjjWtQuery hbjjWtQuery;
    private KFSJJjjdtDJ kfsjjjjdtDJ;
    private GuoJinRzrqWeituoRecord weituoRecord;
    private JhlcProductQuery productQuery;
    private GuoJinRzrqFlowFunds flowFunds;

    public StartDateSetListener(YhlcProductShenshuQuery page) {
        shenshuQuery = page;
    }

    public StartDateSetListener(RzrqFinancingDebtQuery page) {
        debtQuery = page;
    }

    public StartDateSetListener(HbjjWtQuery page) {
        hbjjWtQuery = page;
    }

    public StartDateSetListener(KFSJJjjdtDJ page) {
        kfsjjjjdtDJ = page;
    }

    public StartDateSetListener(GuoJinRzrqWeituoRecord page) {
        weituoRecord = page;
    }

    public StartDateSetListener(JhlcProductQuery page) {
        productQuery = page;
    }

    public StartDateSetListener(GuoJinRzrqFlowFunds page) {
        flowFunds = page;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String compact = year + twoDigits(monthOfYear + 1) + twoDigits(dayOfMonth);
        String display = year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth);
        if (shenshuQuery != null) {
            YhlcProductShenshuQuery.setStartDate(shenshuQuery, compact);
            YhlcProductShenshuQuery.setStartDisplay(shenshuQuery, display);
            setText(YhlcProductShenshuQuery.getStartDateEdit(shenshuQuery), display);
        } else if (debtQuery != null) {
            RzrqFinancingDebtQuery.setStartDate(debtQuery, compact);
            RzrqFinancingDebtQuery.setStartDateText(debtQuery, display);
            setText(RzrqFinancingDebtQuery.getStartDateEdit(debtQuery), display);
        } else if (hbjjWtQuery != null) {
            HbjjWtQuery.setStartDate(hbjjWtQuery, compact);
            HbjjWtQuery.setStartDateText(hbjjWtQuery, display);
            setText(HbjjWtQuery.getStartDateEdit(hbjjWtQuery), display);
        } else if (kfsjjjjdtDJ != null) {
            KFSJJjjdtDJ.setStartDate(kfsjjjjdtDJ, compact);
            KFSJJjjdtDJ.setDisplayStartDate(kfsjjjjdtDJ, display);
            setText(KFSJJjjdtDJ.getStartDateEdit(kfsjjjjdtDJ), display);
        } else if (weituoRecord != null) {
            GuoJinRzrqWeituoRecord.setStartDate(weituoRecord, compact);
            setText(GuoJinRzrqWeituoRecord.getStartDateEdit(weituoRecord), compact);
        } else if (productQuery != null) {
            JhlcProductQuery.setStartDate(productQuery, compact);
            setText(JhlcProductQuery.getStartDateEdit(productQuery), compact);
        } else if (flowFunds != null) {
            GuoJinRzrqFlowFunds.setStartDate(flowFunds, compact);
            GuoJinRzrqFlowFunds.setStartDateDisplay(flowFunds, display);
            setText(GuoJinRzrqFlowFunds.getStartDateEdit(flowFunds), display);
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

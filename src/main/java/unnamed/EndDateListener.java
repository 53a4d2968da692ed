/*
 * Takes the date picked in a date dialog and writes it into whichever of the two query pages it
 * was built for, as a compact yyyyMMdd value plus the visible text. Each constructor sets only one
 * page field, so onDateSet checks them in turn and does nothing when neither is set.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evtanix.android.component.DYHInternalTransferQuery;
import com.evtanix.android.component.WeituoXEDlsht;

/**
 * 查询页面选择截止日期：把选中的日期写入页面的截止日期（yyyyMMdd）及显示
 */
public class EndDateListener implements DatePickerDialog.OnDateSetListener {

    private DYHInternalTransferQuery transferQuery;
    private WeituoXEDlsht lishi;

    public EndDateListener(DYHInternalTransferQuery page) {
        transferQuery = page;
    }

    public EndDateListener(WeituoXEDlsht page) {
        lishi = page;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months start at 0, hence the +1; for example, month index 8 and day 7 become
        // 09 and 07 after the year.
        String compact = year + twoDigits(monthOfYear + 1) + twoDigits(dayOfMonth);
        if (transferQuery != null) {
            DYHInternalTransferQuery.setEndDate(transferQuery, compact);
            setText(DYHInternalTransferQuery.getEndDateEdit(transferQuery), compact);
        } else if (lishi != null) {
            // This page stores the compact form but shows a dash-separated one in its edit field.
            String display = year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth);
            WeituoXEDlsht.setEndDate(lishi, compact);
            WeituoXEDlsht.setDisplayEndDate(lishi, display);
            setText(WeituoXEDlsht.getEndDateEdit(lishi), display);
        }
    }

    private static void setText(EditText editText, String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    /**
     * Pads values below 10 with a leading zero; values of 10 and above pass unchanged.
     */
    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}

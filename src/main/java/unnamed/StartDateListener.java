/*
 * Takes the date picked in a dialog and passes it through the query page's static helpers: it
 * builds the date text, stores it as the start date, then shows it in the start-date field.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.evtanix.android.component.DYHInternalTransferQuery;

/**
 * 查询页面选择起始日期：把选中的日期写入页面的起始日期（yyyyMMdd）及显示
 */
public class StartDateListener implements DatePickerDialog.OnDateSetListener {

    private DYHInternalTransferQuery transferQuery;

    public StartDateListener(DYHInternalTransferQuery page) {
        transferQuery = page;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // With no page, the picked date is dropped.
        if (transferQuery != null) {
            // DatePicker gives a zero-based month (0 for January), and buildDate receives it
            // unchanged.
            String date = DYHInternalTransferQuery.buildDate(transferQuery, year, monthOfYear, dayOfMonth);
            DYHInternalTransferQuery.setStartDate(transferQuery, date);
            EditText editText = DYHInternalTransferQuery.getStartDateEdit(transferQuery);
            if (editText != null) {
                editText.setText(date);
            }
        }
    }
}

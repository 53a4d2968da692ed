package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.android.component.xed.XedLoan;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * 小额贷借款确认框：列出选中的质押证券、股数和应还金额，确定后由 FeeRequest 发出借款请求
 */
public class DialogRunnable implements Runnable {

    private final XedLoan loan;

    public DialogRunnable(XedLoan loan) {
        this.loan = loan;
    }

    @Override
    public void run() {
        final List rows = XedLoan.getSelectedLoans(loan);
        ListView list = new ListView(loan.getContext());
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_xed_loan_confirm_item, parent, false);
                XedLoan.bindLoanRow(loan, view, (LoanRow) rows.get(position));
                return view;
            }
        });
        new AlertDialog.Builder(loan.getContext()).setTitle("借款确认")
                .setMessage("借款金额:" + XedLoan.getAmountInput(loan).getText())
                .setView(list).setPositiveButton("确定", XedLoan.getFeeRequest(loan))
                .setNegativeButton("取消", null).create().show();
    }
}

package unnamed;

import android.content.DialogInterface;

import com.evtanix.android.component.xed.XedLoan;

/**
 * 小额贷借款确认框的确定：发出最后一只选中证券的借款请求，其余的由页面收到应答后逐只发出
 */
public class FeeRequest implements DialogInterface.OnClickListener {

    private final XedLoan loan;

    public FeeRequest(XedLoan loan) {
        this.loan = loan;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int count = XedLoan.getCheckedCount(loan);
        if (count <= 0) {
            return;
        }
        LoanRow row = (LoanRow) XedLoan.getSelectedLoans(loan).get(count - 1);
        String text = "ctrlcount=4\nctrlid_0=36676\nctrlvalue_0=" + loan.getcodeBystockName(row.getValue(0))
                + "\nctrlid_1=36748\nctrlvalue_1=" + XedLoan.getRepayTypes(loan)[XedLoan.getSelectedIndex(loan)]
                + "\nctrlid_2=36719\nctrlvalue_2=" + row.getValue(1)
                + "\nctrlid_3=36725\nctrlvalue_3=" + row.getValue(3);
        XedLoan.setCheckedCount(loan, count - 1);
        RequestSender.send(3107, 21512, XedLoan.readSessionId(loan), text);
    }
}

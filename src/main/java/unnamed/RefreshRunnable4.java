package unnamed;

import com.evtanix.android.component.xed.XedLoan;

/**
 * 小额贷借款页收到质押证券列表后刷新列表和可借金额
 */
public class RefreshRunnable4 implements Runnable {

    private final XedLoan loan;

    public RefreshRunnable4(XedLoan loan) {
        this.loan = loan;
    }

    @Override
    public void run() {
        XedLoan.getListAdapter(loan).notifyDataSetChanged();
        XedLoan.getMaxLoanText(loan).setText("可借金额:0.00元");
    }
}

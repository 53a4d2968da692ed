package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.xed.XedLoan;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 小额贷借款页的界面消息：1 借款应答文本，2 表格应答，3 刷新列表，4 费用合计，5 重置页面，6 可借金额
 */
public class UiHandler3 extends Handler {

    private final XedLoan loan;

    public UiHandler3(XedLoan loan) {
        super(Looper.getMainLooper());
        this.loan = loan;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 每条借款应答把待发条数减一，并显示应答内容
                if (XedLoan.getCheckedCount(loan) > -1) {
                    XedLoan.setCheckedCount(loan, XedLoan.getCheckedCount(loan) - 1);
                }
                loan.showRetMsgDialog(((TextResponse) msg.obj).getContent(), null);
                break;
            case 2:
                loan.handleTableDataReply((TableResponse) msg.obj);
                break;
            case 3:
                XedLoan.getListAdapter(loan).notifyDataSetChanged();
                break;
            case 4:
                Double[] totals = (Double[]) msg.obj;
                DecimalFormat format = new DecimalFormat("0.00");
                XedLoan.getTotalView(loan).setText(format.format(totals[0]));
                XedLoan.getFeeView(loan).setText(format.format(totals[1]));
                break;
            case 5:
                XedLoan.getListAdapter(loan).notifyDataSetChanged();
                XedLoan.getAmountInput(loan).setText("");
                XedLoan.getTotalView(loan).setText("0.00");
                XedLoan.getFeeView(loan).setText("0.00");
                showMaxLoan();
                break;
            case 6:
                showMaxLoan();
                break;
            default:
                break;
        }
    }

    /** 显示可借金额；有可借金额时才能输入借款金额 */
    private void showMaxLoan() {
        double total = XedLoan.getTotalLoan(loan);
        XedLoan.getMaxLoanText(loan).setText("可借金额:" + BigDecimal.valueOf(total).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
        XedLoan.getAmountInput(loan).setFocusable(total > 0);
        XedLoan.getAmountInput(loan).setFocusableInTouchMode(total > 0);
    }
}

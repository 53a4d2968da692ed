package unnamed;

import com.evtanix.android.component.xed.XedLoan;
import com.evtanix.exception.QueueFullException;

/**
 * 小额贷借款页按一只质押证券的借款金额和质押股数查询费用，应答交给页面的 handleFeeResponse
 */
public class LoanRefresher implements DataReceiver {

    /** 查询费用的请求页 */
    public static final int FETCH_FEE_PAGE_ID = 21526;

    private final XedLoan loan;

    public LoanRefresher(XedLoan loan, Object unused) {
        this.loan = loan;
    }

    /** 该行有借款金额时查询它的费用 */
    public void refresh(int position) {
        Double amount = (Double) loan.amountMap.get(position);
        if (amount == null || amount == 0.0D) {
            return;
        }
        String text = String.format(XedLoan.FETCH_FEE_REQUEST_STR, loan.stockCodeMap.get(position),
                loan.formatLongValue((Double) loan.loanAmountMap.get(position)), loan.formatLongValue(amount));
        try {
            RequestSender.send(2601, FETCH_FEE_PAGE_ID, InstanceRegistry.register(this), text);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(StuffBaseStruct receivedData) {
        if (receivedData instanceof QuoteMessage) {
            loan.handleFeeResponse((QuoteMessage) receivedData);
        }
    }

    @Override
    public void request() {
    }

    public void release() {
        InstanceRegistry.unregister(this);
    }
}

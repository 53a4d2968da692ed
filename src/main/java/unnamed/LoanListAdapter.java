package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evtanix.android.component.xed.XedLoan;
import com.evtanix.plat.android.R;

/**
 * 小额贷借款页的质押证券列表：勾选一只证券时，没有价格先查价格（应答到页面后计入可借金额），
 * 有价格就直接计入或扣除它的可借金额
 */
public class LoanListAdapter extends BaseAdapter {

    /** 查询质押价格的请求页 */
    public static final int FETCH_PRICE_PAGE_ID = 21520;

    private final XedLoan loan;

    public LoanListAdapter(XedLoan loan) {
        this.loan = loan;
    }

    @Override
    public int getCount() {
        return XedLoan.getLoanItems(loan) == null ? 0 : XedLoan.getLoanItems(loan).size();
    }

    @Override
    public Object getItem(int position) {
        return XedLoan.getLoanItems(loan).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_xed_loan_item, parent, false);
        }
        XedLoan.bindStockRow(loan, view, (StockRecord) getItem(position), position);
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        check.setOnCheckedChangeListener(null);
        check.setChecked(Boolean.TRUE.equals(loan.selectedMap.get(position)));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loan.selectedMap.put(position, isChecked);
                if (!isChecked) {
                    loan.amountMap.put(position, 0.0D);
                    loan.loanAmountMap.put(position, 0.0D);
                }
                if (loan.priceMap.get(position) != null) {
                    loan.adjustMaxLoanMoney(buttonView, isChecked);
                } else if (isChecked) {
                    String code = ((StockRecord) getItem(position)).getValue(2102);
                    RequestSender.send(2601, FETCH_PRICE_PAGE_ID, XedLoan.readSessionId(loan), String.format(
                            XedLoan.FETCH_PRICE_REQUEST_STR, code, XedLoan.getGroupSpinner(loan).getSelectedItem()));
                }
            }
        });
        return view;
    }
}

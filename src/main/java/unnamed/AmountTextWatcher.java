package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evtanix.android.component.xed.XedLoan;

/**
 * 小额贷借款页的借款金额：不是数字时退回上次的输入；金额按列表顺序分给选中且有价格的质押证券，
 * 每只至多它的可借金额，再按各自的金额算质押股数、查费用
 */
public class AmountTextWatcher implements TextWatcher {

    private final XedLoan loan;

    public AmountTextWatcher(XedLoan loan) {
        this.loan = loan;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.equals(XedLoan.getLastInput(loan)) || loan.selectedMap == null) {
            return;
        }
        if (!loan.isInputOk(text)) {
            EditText input = XedLoan.getAmountInput(loan);
            input.setText(XedLoan.getLastInput(loan));
            input.setSelection(input.getText().length());
            return;
        }
        XedLoan.setLastInput(loan, text);
        double rest = "".equals(text) ? 0.0D : Double.parseDouble(text);
        for (int i = 0; i < loan.selectedMap.size(); ++i) {
            Double price = (Double) loan.priceMap.get(i);
            double part = 0.0D;
            if ((Boolean) loan.selectedMap.get(i) && price != null) {
                StockRecord record = (StockRecord) XedLoan.getLoanItems(loan).get(i);
                double max = Double.parseDouble(record.getValue(2121)) * Double.parseDouble(record.getValue(2718)) * price;
                part = Math.min(rest, max);
                rest -= part;
            }
            loan.amountMap.put(i, part);
            loan.setLoanAmount(i);
            XedLoan.getLoanRefresher(loan).refresh(i);
        }
        loan.setMiddleView();
    }
}

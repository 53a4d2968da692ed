package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.xed.XedLoan;

/**
 * 小额贷借款页选借款品种：记下它在利率表中的行，显示利率和期限
 */
public class GroupSelectListener implements AdapterView.OnItemSelectedListener {

    private final XedLoan loan;

    public GroupSelectListener(XedLoan loan) {
        this.loan = loan;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int index = XedLoan.setSelectedIndex(loan, loan.transferIndex(position));
        XedLoan.setTypeIndex(loan, position);
        XedLoan.getRateView(loan).setText(XedLoan.getRates(loan)[index]);
        XedLoan.getPeriodView(loan).setText(XedLoan.getDurations(loan)[index]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

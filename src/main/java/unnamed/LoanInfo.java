/*
 * Immutable value: all four fields are final, set once in the constructor and exposed by getters
 * only, so a changed loan needs a new instance.
 */
package unnamed;

/**
 * 小额贷款的一笔借款：借款编号、合同编号及合同内容，是否可操作
 */
public class LoanInfo {

    private final String loanId;
    private final String contractId;
    private final String contractValue;
    /**
     * Fixed at construction; no setter changes it.
     */
    private final boolean enabled;

    public LoanInfo(String loanId, String contractId, String contractValue, boolean enabled) {
        this.loanId = loanId;
        this.contractId = contractId;
        this.contractValue = contractValue;
        this.enabled = enabled;
    }

    public String getLoanId() {
        return loanId;
    }

    public String getContractId() {
        return contractId;
    }

    public String getContractValue() {
        return contractValue;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

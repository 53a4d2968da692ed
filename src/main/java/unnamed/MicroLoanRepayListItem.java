/*
 * Mutable record of one micro-loan repayment row, with every value held as a String in a public
 * field that its setter assigns directly, without parsing or validation.
 */
package unnamed;

public class MicroLoanRepayListItem {

    public String contractNo;
    public String repayDate;
    public String loanDate;
    public String loanAmount;
    /**
     * Amounts and dates stay as text, so any arithmetic or date comparison needs the caller to
     * parse them first.
     */
    public String repayAmount;
    public String productCode;
    public String relatedContractNo;
    public String stockCode;
    public String repayStatus;

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public void setLoanDate(String loanDate) {
        this.loanDate = loanDate;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRelatedContractNo(String relatedContractNo) {
        this.relatedContractNo = relatedContractNo;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setRepayStatus(String repayStatus) {
        this.repayStatus = repayStatus;
    }
}

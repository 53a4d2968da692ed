/*
 * Holds one loan contract's repayment fields, dates, amounts, status, product and agreement link,
 * as strings.
 */
package unnamed;

public class RepaymentInfo {

    /**
     * Amounts and dates stay raw strings; nothing here parses or checks them, so each getter
     * returns whatever was assigned, null included.
     */
    public String contractNo;
    public String repayDate;
    public String loanDate;
    public String loanAmount;
    public String repayAmount;
    public String status;
    public String productCode;
    public String linkAgreement;
    public String zqCode;

    public String getContractNo() {
        return contractNo;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public String getLoanDate() {
        return loanDate;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getLinkAgreement() {
        return linkAgreement;
    }

    public String getZqCode() {
        return zqCode;
    }
}

/*
 * Carries one repurchase product's fields as strings.
 */
package unnamed;

public class RePurchaseData {

    public String productCode;
    public String productName;
    public String reserveDate;
    public String expireYield;
    public String result4Text;
    public String earlyTerminationYield;
    public String repurchaseAmount;
    public String result7Text;

    /**
     * Fields are public and can be set directly; the getters add no conversion or defaults and
     * return null for anything unset.
     */
    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getExpireYield() {
        return expireYield;
    }

    public String getResult4Text() {
        return result4Text;
    }

    public String getEarlyTerminationYield() {
        return earlyTerminationYield;
    }

    public String getRepurchaseAmount() {
        return repurchaseAmount;
    }

    public String getResult7Text() {
        return result7Text;
    }
}

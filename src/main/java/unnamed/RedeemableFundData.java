/*
 * Holds a fund code, charge mode and gdzh for one redeemable fund.
 */
package unnamed;

public class RedeemableFundData {

    public String fundCode;
    public String chargeMode;
    public String gdzh;
}

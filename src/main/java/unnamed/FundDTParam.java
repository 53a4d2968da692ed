/*
 * Plain holder of fund plan fields passed between pages. All fields are public strings, null until
 * set, with no validation or conversion.
 */
package unnamed;

/**
 * 基金定投的参数：从基金列表或定投查询打开定投登记、变更、撤销页面时传递
 */
public class FundDTParam {

    /**
     * Several values have both an English-named field and a short-named field. This class does not
     * keep such pairs in sync, so each field must be set separately.
     */
    public String fundCode;
    public String code;
    public String fundName;
    public String fundAccount;
    public String jjzh;
    public String tradingAccount;
    public String financialCompany;
    public String fundCompanyCode;
    public String exchangeCode;
    public String varietyCode;
    public String pzdm;
    public String authNo;
    public String sqbh;
    public String contractNo;
    public String htbh;
    public String amount;
    public String dtje;
    public String dailyAmount;
    public String amountStep;
    public String minAmount;
    public String netValue;
    public String updownRate;
    public String benefitType;
    public String zhcpf;
    public String investPeriod;
    public String startDate;
    public String endDate;
    public String deductCycle;
    public String kkzq;
    public String deductDay;
    public String kkrq;
    public String chargeType;
    public String sffs;
    public String tzms;
    public String fcrCode;
    public String fxrCode;
}

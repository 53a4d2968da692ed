package unnamed;

/**
 * New items start unbound, unselected, bindable and showing the bind button, with nature type 1
 * and account null.
 */
public class AccountItemModel {
    public boolean isBind = false;
    public String qsName;
    public String qsId;
    public int accountNatureType = 1;
    public boolean isShowBindView = true;
    public boolean isSelected = false;
    /** 用于显示是否可以交易的变灰显示 */
    public boolean canBind = true;
    public WeituoAccount2 account;
}

package unnamed;

/**
 * 证券账号：委托账号在持仓、条件单、行情页面等处的称呼，内容见 {@link WeituoAccount}；
 * 各类登录账号都由 {@link WeituoAccount2} 派生，因而都是 StockAccountEntity。
 */
public class StockAccountEntity extends WeituoAccount {
}

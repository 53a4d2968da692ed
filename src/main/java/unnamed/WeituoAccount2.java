package unnamed;

/**
 * 委托登录账号的基类，沪深、港股、美股、融资融券、第三方账号都由它派生；内容见 {@link WeituoAccount}。
 */
public class WeituoAccount2 extends StockAccountEntity {
}

/*
 * Pairs a name with a code; the constructor copies the code into stockCode and account once, so a
 * later change to code does not carry over to them.
 */
package unnamed;

/**
 * 名称和代码（股票名称和代码、产品名称和代码等），作为跳转和请求的参数
 */
public class LoginCredential {

    public String name;
    /** 代码；stockCode、account与code相同，供不同的调用处读取 */
    public String code;
    public String stockCode;
    public String account;
    /** 数量（如可卖数量） */
    public String quantity;

    public LoginCredential(String name, String code) {
        this.name = name;
        this.code = code;
        this.stockCode = code;
        this.account = code;
    }
}

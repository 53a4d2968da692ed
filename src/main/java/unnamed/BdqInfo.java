/*
 * Mutable pair of code and name set by the constructor, with no checks on either value.
 */
package unnamed;

/**
 * 期权交易页当前的标的券：代码和名称，传给期权合约弹窗用来定位标的
 */
public class BdqInfo {
    public String code;
    public String name;

    public BdqInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }
}

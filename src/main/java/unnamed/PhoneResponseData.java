/*
 * A ParsedResult with one extra public string field, phone.
 */
package unnamed;

/**
 * 带手机号的应答解析结果：ret节点上另有phone属性
 */
public class PhoneResponseData extends ParsedResult {

    public String phone;
}

/*
 * Binds isShowBuySaleTip to key is_show_buy_sale_tip in function/ptjy.properties, annotated with
 * value "true".
 */
package unnamed;

@PropertyFile(propertyName = "function/ptjy.properties")
public class PtjyConfig {

    @PropertyItem(name = "is_show_buy_sale_tip", value = "true")
    public boolean isShowBuySaleTip;
}

/*
 * Mutable data holder with only public fields and no logic. Unset fields keep Java defaults (null
 * strings, 0 counts, false flags), so readers must allow for nulls. The name-like fields name,
 * label, showName and techName are independent and not kept in sync.
 */
package unnamed;

/**
 * 技术指标的一个参数：序号、取值、各种说明文字，以及设置界面的显示方式
 */
public class IndexParamModel {

    /** 参数序号 */
    public int paramIndex;
    /** 参数值 */
    public String paramValue;
    public String value;
    /** 参数名称 */
    public String name;
    public String label;
    public String showName;
    public String techName;
    public String paramDesc;
    public String paramTipDesc;
    public String paramPrompt;
    public String paramInputRangeDesc;
    public String paramShortNamePrefix;
    /** 说明 */
    public String declear;
    /** 取值范围 */
    public String scope;
    /** 单位 */
    public String unit;
    /** 参数个数可增删 */
    public boolean dynamic;
    public boolean enableBtnDel;
    public int paramMinCount;
    public int paramCount;
    public boolean enabled;
    /** 名称栏限制字宽 */
    public boolean limitEms;
    public int emsCount;
    /** 是否画出该参数对应的线，及线的序号 */
    public boolean hasDrawLine;
    public int lineIndex;
}

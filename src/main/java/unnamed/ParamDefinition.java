/*
 * One parameter of a technical indicator: its name, default value and min and max bounds, all
 * public and unchecked.
 */
package unnamed;

/**
 * 技术指标参数的定义: 参数名、缺省值和取值范围
 */
public class ParamDefinition {

    public String name;
    public int defaultValue;
    public int min;
    public int max;

    public ParamDefinition(String name, int defaultValue, int min, int max) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }
}

/*
 * Data object with public fields; lastTime is kept as a String, not a Date.
 */
package unnamed;

/**
 * 自选股(视图)中的一行：股票码表信息加加入时间。
 */
public class SelfCodeModel {

    public String quickCode;
    public String code;
    public String name;
    public String pinyin;
    public int market;
    public String belong;
    public String lastTime;


}

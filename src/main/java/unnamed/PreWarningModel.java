/*
 * Plain data holder for one warning record: id, stock code, value, templates, texts, time, type
 * and state.
 */
package unnamed;

public class PreWarningModel {

    public String id;
    public String stockCode;
    public String value;
    public String templates;
    public String stockInfo;
    public String describe;
    public String dataTime;
    public int type;
    public int state;
}

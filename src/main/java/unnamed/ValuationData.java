/*
 * Plain holder of three strings, ppl, jcjj and wppl, reachable both as public fields and through
 * getters and setters. The no-argument constructor leaves all three null.
 */
package unnamed;

/**
 * 股转估值信息：匹配量、参考成交价及未匹配量
 */
public class ValuationData {

    public String ppl;
    public String jcjj;
    public String wppl;

    public ValuationData() {
    }

    /**
     * Sets the three fields in the given order with no checks, so any of them may be null.
     */
    public ValuationData(String ppl, String jcjj, String wppl) {
        this.ppl = ppl;
        this.jcjj = jcjj;
        this.wppl = wppl;
    }

    public String getPpl() {
        return ppl;
    }

    public void setPpl(String ppl) {
        this.ppl = ppl;
    }

    public String getJcjj() {
        return jcjj;
    }

    public void setJcjj(String jcjj) {
        this.jcjj = jcjj;
    }

    public String getWppl() {
        return wppl;
    }

    public void setWppl(String wppl) {
        this.wppl = wppl;
    }
}

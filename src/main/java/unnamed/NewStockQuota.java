/*
 * Plain holder for three quota values named sh, sz and kcb, with getters and setters; the values
 * are kept as text and not parsed.
 */
package unnamed;

public class NewStockQuota {

    public String shQuota;
    public String szQuota;
    public String kcbQuota;

    public String getShQuota() {
        return shQuota;
    }

    public String getKcbQuota() {
        return kcbQuota;
    }

    public String getSzQuota() {
        return szQuota;
    }

    public void setShQuota(String shQuota) {
        this.shQuota = shQuota;
    }

    public void setSzQuota(String szQuota) {
        this.szQuota = szQuota;
    }

    public void setKcbQuota(String kcbQuota) {
        this.kcbQuota = kcbQuota;
    }
}

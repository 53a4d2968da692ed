/*
 * Holds a named pair of base and mobi valid/delay counts with plain getters and setters, plus a
 * copy constructor; Gson reads and writes the two mobi fields under upper-case JSON keys.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class MobiStatus {
    public int baseDelay;
    public int baseValid;
    /**
     * Gson maps this field to the JSON key MOBI_DELAY; unannotated fields keep their own names as
     * keys.
     */
    @SerializedName("MOBI_DELAY")
    public int mobiDelay;
    @SerializedName("MOBI_VALID")
    public int mobiValid;
    public String name;

    public MobiStatus() {
    }

    /**
     * A null source leaves every field at its default, zero or null; otherwise all five fields are
     * copied, the name by reference.
     */
    public MobiStatus(MobiStatus src) {
        if (src != null) {
            this.name = src.name;
            this.baseValid = src.baseValid;
            this.baseDelay = src.baseDelay;
            this.mobiDelay = src.mobiDelay;
            this.mobiValid = src.mobiValid;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBaseValid(int baseValid2) {
        this.baseValid = baseValid2;
    }

    public void setBaseDelay(int baseDelay2) {
        this.baseDelay = baseDelay2;
    }

    public void setMobiValid(int mobiValid2) {
        this.mobiValid = mobiValid2;
    }

    public void setMobiDelay(int mobiDelay2) {
        this.mobiDelay = mobiDelay2;
    }

    public String getName() {
        return this.name;
    }

    public int getBaseValid() {
        return this.baseValid;
    }

    public int getBaseDelay() {
        return this.baseDelay;
    }

    public int getMobiValid() {
        return this.mobiValid;
    }

    public int getMobiDelay() {
        return this.mobiDelay;
    }

    /**
     * Sums both delays, e.g. base 120 and mobi 30 give 150; int addition wraps on overflow.
     */
    public int getTotalDelay() {
        return this.baseDelay + this.mobiDelay;
    }
}

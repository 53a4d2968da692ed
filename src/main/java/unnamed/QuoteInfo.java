/*
 * Holds twenty-four String fields, a boolean flag and an int count, each public and each also
 * reachable through a getter and a setter that read or write the field directly, with no checks or
 * conversion. Values are stored as text exactly as given, so callers format and parse numbers
 * themselves. Every String field starts as "" except tag, which starts null.
 */
package unnamed;

public class QuoteInfo {
    /**
     * VALUE_ONE and VALUE_FOUR are text constants, not numbers, so comparing one against a field
     * needs equals, not ==.
     */
    public static final String VALUE_ONE = "1";
    public static final String VALUE_FOUR = "4";
    public boolean flag = false;
    public String label = "";
    public String date = "";
    public String title = "";
    public String time = "";
    public String note = "";
    /**
     * Numeric-looking fields such as price, change, rate and volume are Strings. No parsing
     * happens here, so any text, including "", is accepted.
     */
    public String price = "";
    public String open = "";
    public String close = "";
    public String amount = "";
    public String bid = "";
    public String ask = "";
    public String low = "";
    /**
     * The only String field left null by default, so getTag can return null before setTag is
     * called, unlike the other getters.
     */
    public String tag;
    public String high = "";
    public String volume = "";
    public String change = "";
    public String rate = "";
    public String preClose = "";
    public String result = "";
    public String status = "";
    public String type = "";
    public String source = "";
    public String unit = "";
    public String weight = "";
    /**
     * Defaults to 0, and setCount stores any int, including negatives.
     */
    public int count;

    public String getType() {
        return type;
    }

    public String getAsk() {
        return ask;
    }

    public String getPreClose() {
        return preClose;
    }

    public String getUnit() {
        return unit;
    }

    public String getVolume() {
        return volume;
    }

    public String getLabel() {
        return label;
    }

    public String getHigh() {
        return high;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getChange() {
        return change;
    }

    public String getSource() {
        return source;
    }

    public String getRate() {
        return rate;
    }

    public String getWeight() {
        return weight;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Setters store the argument as is, including null, so the "" defaults hold only until
     * something is set.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getLow() {
        return low;
    }

    public String getTag() {
        return tag;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getOpen() {
        return open;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setPreClose(String preClose) {
        this.preClose = preClose;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns 0 until setCount is called.
     */
    public int getCount() {
        return count;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getBid() {
        return bid;
    }

    public String getClose() {
        return close;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The public fields and the accessors share storage, so writing flag directly has the same
     * effect as calling this.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

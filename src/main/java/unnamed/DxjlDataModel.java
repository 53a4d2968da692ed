/*
 * Holds one list entry and derives display fields from its raw values. setGrade fills masked and
 * description, and setTimestamp fills timeText. Those fields stay in step only when values go
 * through these setters or the full constructor; writing the public fields directly or using the
 * empty constructor leaves them at defaults. equals and hashCode both use name, grade, tag and
 * timestamp. The stock-named getters at the end read the same fields under the meanings given by
 * the constructor's argument order.
 */
package unnamed;

import android.text.TextUtils;

public class DxjlDataModel {

    public String number;
    public String name;
    public int count;
    public String owner;
    public int grade;
    public String description;
    public long timestamp;
    public String timeText;
    public String tag;
    public boolean flagged;
    /**
     * Overwritten by setGrade from DxjlSettings; it stays false until a grade is set.
     */
    public boolean masked = false;

    public DxjlDataModel() {
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOwner() {
        return owner;
    }

    public String getTimeText() {
        return timeText;
    }

    /**
     * With masked true, "abcd" becomes "***d", and a null or empty number gives ""; when not
     * masked the raw number, possibly null, is returned.
     */
    public String getMaskedNumber() {
        StringBuffer text = new StringBuffer();
        if (masked) {
            // 仅保留最后一位，其余用*代替
            if (number != null) {
                int length = number.length();
                if (length > 0) {
                    String last = String.valueOf(number.charAt(length - 1));
                    for (int i = 0; i < length - 1; i++) {
                        text.append("*");
                    }
                    text.append(last);
                }
            }
            return text.toString();
        }
        return number;
    }

    /**
     * number, owner, count, flagged and description are not compared, so records differing only in
     * those are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof DxjlDataModel) {
            DxjlDataModel temp = (DxjlDataModel) o;
            if (TextUtils.equals(temp.name, name) && temp.grade == grade && TextUtils.equals(temp.tag, tag) && temp.timestamp == timestamp) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public int hashCode() {
        // Joins exactly the fields equals compares, so equal records hash alike; a null name or
        // tag hashes as the text "null".
        return (name + "|" + grade + "|" + tag + "|" + timestamp).hashCode();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTag() {
        return tag;
    }

    public boolean isMasked() {
        return masked;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean hasDescription() {
        // Needs both a nonempty description and a grade above zero.
        return !TextUtils.isEmpty(description) && grade > 0;
    }

    @Override
    public String toString() {
        return name + number + tag + timestamp;
    }

    public int getCount() {
        return count;
    }

    public int getGrade() {
        return grade;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Arguments are stored by position; grade and timestamp go through their setters so masked,
     * description and timeText get filled.
     */
    public DxjlDataModel(String number,
                         String name,
                         String owner,
                         int count,
                         long timestamp,
                         int grade,
                         String tag,
                         boolean flagged) {
        super();
        this.number = number;
        this.name = name;
        this.owner = owner;
        this.count = count;
        this.flagged = flagged;
        this.tag = tag;
        setGrade(grade);
        setTimestamp(timestamp);
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Every grade change recomputes masked and description, keeping the three fields consistent.
     */
    public void setGrade(int grade) {
        this.grade = grade;
        this.masked = DxjlSettings.shouldMask(grade);
        this.description = DxjlSettings.getGradeDescription(grade);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // Only hour, minute and second are kept, so entries from different days can show the same
        // timeText.
        this.timeText = DateUtil.format(timestamp, "HH:mm:ss");
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    // 构造顺序为(股票名称, 股票代码, 市场, 颜色, 时间, 类型id, 数值, 是否自选股)，以下按含义取值
    public String getStockName() {
        // The first constructor argument, held in number, serves as the stock name.
        return number;
    }

    public String getStockCode() {
        // The second constructor argument, held in name, serves as the stock code.
        return name;
    }

    public String getMarketId() {
        return owner;
    }

    public int getColorId() {
        // count carries the color id here.
        return count;
    }

    public String getTime() {
        return timeText;
    }

    /** 需要隐藏时只显示最后一个字 */
    public String getShowStockName() {
        return getMaskedNumber();
    }

    public String getTypeName() {
        return description;
    }

    public String getValue() {
        // tag carries the value shown for the entry.
        return tag;
    }
}

/*
 * Holds a date range in two forms, strings for display and command strings for submission, and
 * keeps them in step through the two setDates overloads. Both overloads check the inputs with
 * DateUtil.getDateType before touching any field, and both derive the command values through
 * updateCommands, which calls DateUtil.toCommandFormat. The single-field setters write one field
 * directly with no check and no conversion, so after using them the display and command forms may
 * no longer match.
 */
package unnamed;

/*日期选择控件，模型*/

public class DateModel {
    public String mStartDisplay;//起始显示时间例如：2020-08-01形式的字符串
    public String mEndDisplay;
    public String mStartCommand;//用于提交数据时使用
    public String mEndCommand;
    /**
     * 设置显示时间
     */
    public void setDates(String startDisplay, String endDisplay) {

        //验证合法性
        if (DateUtil.getDateType("yyyy-MM-dd", startDisplay) == 5
                && DateUtil.getDateType("yyyy-MM-dd", endDisplay) == 5) {
            // Reached only when getDateType returns 5 for both strings; otherwise the method
            // returns silently and all four fields keep their earlier values.
            mStartDisplay = startDisplay;
            mEndDisplay = endDisplay;

            // The command values come from the same strings just stored for display, read with the
            // fixed yyyy-MM-dd pattern.
            updateCommands(startDisplay, endDisplay, "yyyy-MM-dd");
        }
    }

    /**
     * 设置显示时间
     */
    public void setDates(String startCommand, String endCommand, String inputFormat,
                         String outputFormat) {

        if (DateUtil.getDateType(inputFormat, startCommand) == 5
                && DateUtil.getDateType(inputFormat, endCommand) == 5) {
            // The inputs are written in inputFormat and are reformatted into outputFormat for
            // display only; updateCommands below works from the raw inputs and inputFormat, so
            // outputFormat never affects the command values.
            mStartDisplay = DateUtil.formatDate(startCommand, inputFormat, outputFormat);
            mEndDisplay = DateUtil.formatDate(endCommand, inputFormat, outputFormat);

            updateCommands(startCommand, endCommand, inputFormat);
        }
    }

    public String getEndDisplay() {
        return mEndDisplay;
    }

    public String getStartCommand() {
        return mStartCommand;
    }

    public String getStartDisplay() {
        return mStartDisplay;
    }

    @Override
    public String toString() {
        return "DateModel [mStartDisplay=" + mStartDisplay + ", mEndDisplay=" + mEndDisplay + ", mStartCommand=" + mStartCommand + ", mEndCommand=" + mEndCommand + "]";
    }

    /**
     * <p>私有方法，外部不可调用</p>
     */
    private void updateCommands(String startDis, String endDis, String format) {
        // Shared by both setDates overloads; format must describe how startDis and endDis are
        // written.
        mStartCommand = DateUtil.toCommandFormat(startDis, format);
        mEndCommand = DateUtil.toCommandFormat(endDis, format);
    }

    public String getEndCommand() {
        return mEndCommand;
    }

    public void setEndDisplay(String endDisplay) {
        this.mEndDisplay = endDisplay;
    }

    public void setEndCommand(String endCommand) {
        this.mEndCommand = endCommand;
    }

    public void setStartCommand(String startCommand) {
        this.mStartCommand = startCommand;
    }

    public void setStartDisplay(String startDisplay) {
        this.mStartDisplay = startDisplay;
    }
}

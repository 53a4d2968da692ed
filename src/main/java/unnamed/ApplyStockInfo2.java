/*
 * Holds one new-stock subscription entry (code, name, price, quantity, status and limits) and
 * converts it to and from JSON and pipe-separated strings. toJson and fromJson round-trip a subset
 * of the fields under lowercase keys. parseSummary fills price, number and name from a summary
 * string, and buildApplyParam produces the one-key subscribe parameter. setAvailableNumber derives
 * maxNumber only from a limitText already set, so limitText must be assigned first. status drives
 * both getStatusText and isFinished.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStockInfo2 implements Cloneable {

    public static final int STATUS_UNKNOWN = -1;

    /**
     * 申购失败
     */
    public static final int STATUS_FAILED = 0;
    /**
     * 正在申购
     */
    public static final int STATUS_IN_PROGRESS = 1;
    /**
     * 申购成功
     */
    public static final int STATUS_SUCCESS = 2;
    /**
     * 申购代码
     */
    public String stockCode;
    /**
     * 证券名称
     */
    public String stockName;
    /**
     * 申购价格
     */
    public String price;
    /**
     * 申购数量
     */
    public long number;
    /**
     * 申购状态
     */
    public int status;
    /**
     * 失败原因
     */
    public String failTips;
    /**
     * 已申购数量
     */
    public long hasApplyNumber;

    public String accountId;

    public String orderNo;

    public String market;

    /**
     * Stays -1 until setAvailableNumber finds a numeric limitText and derives it.
     */
    public long maxNumber = -1;

    public long availableNumber = -1;

    public boolean oneKeyDebt = false;

    /**
     * 申购数量上限
     */
    public String limitText;

    public String orderTime;

    /**
     * 申购单位（服务端返回）
     */
    public String unit;

    /**
     * 申购状态说明（服务端返回）
     */
    public String applyStatus;

    /**
     * 备注（服务端返回）
     */
    public String remark;

    /**
     * 申购日期（服务端返回）
     */
    public String applyDate;

    /**
     * 数量单位名称，如 股、张
     */
    public String unitName;

    public ApplyStockInfo2() {
        // A new entry reads as unknown status with a quantity of -1 until it is filled in.
        status = STATUS_UNKNOWN;
        number = -1;
        availableNumber= -1;
    }


    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("stockname", this.stockName);
            obj.put("stockcode", this.stockCode);
            obj.put("price",this.price);
            obj.put("number",this.number);
            // An in-progress entry is stored as -1 (STATUS_UNKNOWN), so after fromJson it reads as
            // unknown and getStatusText reports failure.
            if(status == STATUS_IN_PROGRESS)
                obj.put("status",-1);
            else
                obj.put("status",this.status);
            obj.put("failtips",this.failTips);
            obj.put("hasapplynumber",this.hasApplyNumber);
            obj.put("isOneKeyDebt",this.oneKeyDebt);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * 获得新股申购唯一key
     */
    public String getStockKey() {
        // For example, code 123456 with number 1000 gives the key 123456|1000, so the same code
        // with a different quantity is a different key.
        return stockCode + "|" + number;
    }

    /**
     * 根据申购状态，获取对应汉字描述
     */
    public String getStatusText() {
        if (status == 0) {
            return "申购失败";
        } else if (status == 1) {
            return "正在申购";
        } else if (status == 2) {
            return "申购成功";
        }
        // Any status other than 0, 1 or 2, including STATUS_UNKNOWN, overwrites failTips as a side
        // effect before failure is reported.
        failTips = "程序异常关闭";
        return "申购失败";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields one by one, and every field is a primitive or an
        // immutable String, so the copy shares no mutable state.
        return super.clone();
    }


    public long getAvailableNumber(){
        return availableNumber;
    }

    public boolean isFinished(){
        // Returns false only for STATUS_IN_PROGRESS and STATUS_SUCCESS, and true for failed,
        // unknown or any other value.
        return status != STATUS_IN_PROGRESS && status != STATUS_SUCCESS;
    }

    public void fromJson(JSONObject json){
        if(json != null){
            // Missing keys fall back to org.json defaults: empty strings, 0 for the numbers and
            // false for isOneKeyDebt. A null json leaves every field unchanged.
            this.stockName = json.optString("stockname");
            this.stockCode = json.optString("stockcode");
            this.price = json.optString("price");
            this.number = json.optInt("number");
            this.status = json.optInt("status");
            this.failTips = json.optString("failtips");
            this.hasApplyNumber = json.optInt("hasapplynumber");
            this.oneKeyDebt = json.optBoolean("isOneKeyDebt");
        }
    }


    /**
     * Requires non-empty stockCode, stockName and price; when flag is true, accountId must also be
     * non-empty.
     */
    public boolean isValid(boolean flag){
        boolean[] b = new boolean[3];
        b[0] = !TextUtils.isEmpty(stockCode);
        b[1] = !TextUtils.isEmpty(stockName);
        b[2] = !TextUtils.isEmpty(price);
        boolean irem = b[0] && b[1] && b[2];
        if(flag){
            irem = irem && !TextUtils.isEmpty(accountId);
        }
        return irem;
    }

    public void parseSummary(String summary){
        if(!TextUtils.isEmpty(summary)){
            // The pipe is escaped because split takes a regex. For example, 10.50|1000|ABC sets
            // price 10.50, number 1000 and name ABC; fewer than three fields changes nothing, and
            // a non-integer second field throws NumberFormatException.
            String[] details = summary.split("\\|");
            if(details.length >= 3){
                price = details[0];
                number = Integer.valueOf(details[1]);
                stockName = details[2];
            }
        }
    }

    public void setAvailableNumber(long availableNumber) {
        this.availableNumber = availableNumber;
        // maxNumber becomes the smaller of the numeric limit and availableNumber, e.g. a limit of
        // 10000 with 3000 available gives 3000. A missing or non-numeric limitText leaves
        // maxNumber as it was.
        if(StringUtils2.isNumeric(limitText)){
            if(Long.valueOf(limitText) > availableNumber){
                this.maxNumber = availableNumber;
            }else{
                this.maxNumber = Math.min(Integer.valueOf(limitText),availableNumber);
            }
        }
    }

    /**
     * 一键申购参数：代码|数量，沪市加 |2，深市加 |1
     */
    public String buildApplyParam() {
        StringBuffer param = new StringBuffer();
        param.append(stockCode).append("|").append(number);
        // When market matches neither helper check, no suffix is added and the result is just
        // code|number, e.g. 123456|1000.
        if (StockTypeHelper.isHuMarket(market)) {
            param.append("|").append("2");
        } else if (StockTypeHelper.isShenMarket(market)) {
            param.append("|").append("1");
        }
        return param.toString();
    }

    public boolean isSameStock(ApplyStockInfo2 stock){
        boolean flag = false;
        if(stock != null){
            // Only stockCode is compared, so entries that differ in quantity or account still
            // match. Two null codes count as equal, and a null argument gives false.
            flag = TextUtils.equals(this.stockCode,stock.stockCode);
        }
        return flag;
    }
}

/*
 * Holds fund-conversion state for data binding. handleOutFundTableData turns one StuffTableStruct
 * into OutFundRow entries, and handleInFundTableData turns another into InFundRow targets. Both
 * first collect cells by column id into a matrix, then copy each cell into the row field named
 * after that id. The selected out and in rows stay non-null through their setters and are reset in
 * place when cleared, which getBtnState relies on. When the in-table contains the selected out
 * fund, that row is dropped from the targets and its 2615 cell is copied into the out fund's 2618
 * cell.
 */
package com.evtanix.android.weituo.openfund.datamodel;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils4;

/**
 * 转换
 *
 */
public class OpenFundZHDataModel extends BaseObservable {

    /**
     * Gives the column order of the out-table; each id is looked up with StuffTableStruct.getData.
     */
    public int[] outFundListId = {2607, 2606, 2616, 2626, 2618, 2634, 2125, 2147, 2632, 2631};
    /**
     * Default in-table columns. handleInFundTableData replaces this array with the table's own
     * head ids when they are present, and the replacement stays for later calls.
     */
    public int[] inFundListId = {2607, 2615, 100, 2606, 2630, 2634, 2623, 2632};

    public String zhuanHuanFenE;// 转换份数
    public String sffsName;
    public String sffsCode;

    /**
     * One out-table row, with a field per column id. The 2632 cell is split into two parallel
     * arrays.
     */
    public class OutFundRow{
        public String value2607;
        public String value2606;
        public String value2616;
        public String value2626;
        public String value2618;
        public String value2634;
        public String value2125;
        public String value2147;
        public String value2645;
        public String[] value2632Odd;
        public String[] value2632Even;
        public String value2631;

        // 页面绑定读取的字段，按列号取值(同 KFSJJjjzh.outListId 的列含义)
        public String getFundName() {
            return value2607;// 基金名称
        }

        public String getFundCode() {
            return value2606;// 基金代码
        }

        public String getAvailableFe() {
            return value2626;// 可用份额
        }

        public String getNetValue() {
            return value2618;// 最新净值
        }
        
        /**
         * Sets text cells to "" and the split arrays to null, so getBtnState sees an empty name
         * instead of a stale one.
         */
        public void reset(){
            value2607 = "";
            value2606 = "";
            value2616 = "";
            value2626 = "";
            value2618 = "";
            value2634 = "";
            value2125 = "";
            value2147 = "";
            value2645 = "";
            value2632Odd = null;
            value2632Even = null;
            value2631 = "";
        }
    }
    
    public class InFundRow{
        public String value2607;// 委托类别
        public String value2615;// 申购费率
        public String value100;// 标记
        public String value2606;// 报价代码
        public String value2630;
        public String value2634;// 金额
        public String value2623;// 代码
        public String[] value2632Odd;// 收费显示描述
        public String[] value2632Even;// 收费显示标志
        public String value2645;// 最低认购金额限制
        public String value2622;// 交易代码

        // 页面绑定读取的字段，按列号取值(同 KFSJJjjzh.inListId 的列含义)
        public String getFundName() {
            return value2607;// 基金名称
        }

        public String getFundCode() {
            return value2606;// 基金代码
        }

        public String getNetValue() {
            return value2615;// 净值
        }

        public String getRiskLevel() {
            return value2622;// 风险等级
        }
        
        /**
         * Empties the row the same way as OutFundRow.reset, so a cleared selection reads as an
         * empty name.
         */
        public void reset(){
            value2607 = "";
            value2615 = "";
            value100 = "";
            value2606 = "";
            value2630 = "";
            value2634 = "";
            value2623 = "";
            value2632Odd = null;
            value2632Even = null;
            value2645 = "";
            value2622 = "";
        }

    }

    public List<OutFundRow> outFundListModels = new ArrayList<OutFundRow>();// 转出基金数据
    public List<InFundRow> inFundListModels = new ArrayList<InFundRow>(); // 转换到基金数据
    /**
     * Both selections start as empty rows, so binding and getBtnState can read their fields before
     * anything is chosen.
     */
    public InFundRow inFundModel = new InFundRow();// 转入基金
    public OutFundRow outFundModel = new OutFundRow();// 转出基金

    /**
     * Resets the selections in place and empties the target list. The out-fund list and the
     * entered share count are kept.
     */
    public void clearData() {
        setOutFundModel(null); // 转出基金
        setInFundModel(null); // 转入基金
        setSffsName(null);
        setSffsCode(null);
        inFundListModels.clear();
    }

    /**
     * 按钮是否可用的逻辑
     */
    public boolean getBtnState(OutFundRow outFundmodel, InFundRow inFundmodel, String zhFenE) {

        // Both rows need a non-empty name cell, and after a reset that cell is "". The share count
        // must be numeric and non-zero, so "1.5" passes and "0" does not.
        if (TextUtils.isEmpty(outFundmodel.value2607) || TextUtils.isEmpty(inFundmodel.value2607) ) {
            return false;
        } else if (StringUtils4.isNumeric(zhFenE) && Float.valueOf(zhFenE) != 0) {
            return true;
        }
        return false;
    }

    @Bindable
    public String getSffsName() {
        return sffsName;
    }

    public void setSffsName(String sffsName) {
        this.sffsName = sffsName;
        notifyPropertyChanged(63);
    }

    public String getSffsCode() {
        return sffsCode;
    }

    public void setSffsCode(String sffsCode) {
        this.sffsCode = sffsCode;
    }

    @Bindable
    public String getZhuanHuanFenE() {
        return zhuanHuanFenE;
    }

    public void setZhuanHuanFenE(String zhuanHuanFenE) {
        this.zhuanHuanFenE = zhuanHuanFenE;
        notifyPropertyChanged(66);
    }

    public List<OutFundRow> getOutFundListModels() {
        return outFundListModels;
    }

    public void handleOutFundTableData(StuffTableStruct struct) {

        if (struct != null) {
            outFundListModels.clear();
            // Each column array is read for getRow() entries. Empty cells become "--", and a
            // column the table lacks leaves nulls in the matrix.
            int row = struct.getRow();
            int col = outFundListId.length;
            String[][] detailArray = new String[row][col];
            for (int i = 0; i < col; i++) {
                String[] data = struct.getData(outFundListId[i]);

                if (data != null) {
                    for (int j = 0; j < row; j++) {
                        if (TextUtils.isEmpty(data[j])) {
                            detailArray[j][i] = "--";
                        } else {
                            detailArray[j][i] = data[j];
                        }
                    }
                }
            }
            // Second pass: builds one row object per matrix row, matching each column id to its
            // field.
            for (int i = 0; i < row; i++) {
                OutFundRow model = new OutFundRow();
                for (int j = 0; j < col; j++) {
                    if (2607 == outFundListId[j]) {
                        model.value2607 = detailArray[i][j];
                    } else if (2606 == outFundListId[j]) {
                        model.value2606 = detailArray[i][j];
                    } else if (2616 == outFundListId[j]) {
                        model.value2616 = detailArray[i][j];
                    } else if (2626 == outFundListId[j]) {
                        model.value2626 = detailArray[i][j];
                    } else if (2618 == outFundListId[j]) {
                        model.value2618 = detailArray[i][j];
                    } else if (2634 == outFundListId[j]) {
                        model.value2634 = detailArray[i][j];
                    } else if (2125 == outFundListId[j]) {
                        model.value2125 = detailArray[i][j];
                    } else if (2147 == outFundListId[j]) {
                        model.value2147 = detailArray[i][j];
                    } else if (2645 == outFundListId[j]) {
                        model.value2645 = detailArray[i][j];
                    } else if (2632 == outFundListId[j]) {
                        // 以"|"分隔，偶数位与奇数位交替出现
                        if (!TextUtils.isEmpty(detailArray[i][j])) {
                            // Splits on a literal bar, putting even positions into value2632Even
                            // and odd positions into value2632Odd, both sized ceil(n/2). For
                            // "A|a|B|b|C", n is 5 and both arrays get 3 slots: Even is [A, B, C]
                            // and Odd is [a, b, null]. A "--" cell gives Even ["--"] and Odd
                            // [null].
                            String[] temp = detailArray[i][j].split("\\|");

                            model.value2632Odd = new String[(int) (Math.ceil(temp.length * 1.0f / 2))];
                            model.value2632Even = new String[(int) (Math.ceil(temp.length * 1.0f / 2))];

                            for (int k = 0; k < temp.length; k++) {
                                if (k % 2 == 0) {
                                    model.value2632Even[k / 2] = temp[k];
                                } else {
                                    model.value2632Odd[k / 2] = temp[k];
                                }
                            }
                        }
                    } else if (2631 == outFundListId[j]) {
                        model.value2631 = detailArray[i][j];
                    }
                }
                outFundListModels.add(model);
            }
        }
    }

    @Bindable
    public OutFundRow getOutFundModel() {
        return outFundModel;
    }

    public void setOutFundModel(OutFundRow outFundModel) {
        // A null argument empties the current instance instead of dropping it, so bound views and
        // getBtnState never get a null row. Passing the same instance again only re-notifies.
        if(outFundModel==null){
            this.outFundModel.reset();
        }else{
            this.outFundModel = outFundModel;
        }
        notifyPropertyChanged(41);
    }

    @Bindable
    public InFundRow getInFundModel() {
        return inFundModel;
    }

    public void setInFundModel(InFundRow inFundModel) {
        if(inFundModel==null){
            this.inFundModel.reset();
        }else{
            this.inFundModel = inFundModel;
        }
        notifyPropertyChanged(42);
    }

    public List<InFundRow> getInFundListModels() {
        return inFundListModels;
    }

    public void handleInFundTableData(StuffTableStruct struct) {

        if (struct != null) {
            inFundListModels.clear();
            int row = struct.getRow();
            // Head ids from the table override the defaults, so a table with other columns is
            // still mapped by id.
            if(struct.getTableHeadId() != null){//使用table自带表头
                inFundListId = struct.getTableHeadId();
            }
            int col = inFundListId.length;
            String[][] detailArray = new String[row][col];
            for (int i = 0; i < col; i++) {
                String[] data = struct.getData(inFundListId[i]);
                if (data != null) {
                    for (int j = 0; j < row; j++) {
                        if (TextUtils.isEmpty(data[j])) {
                            detailArray[j][i] = "--";
                        } else {
                            detailArray[j][i] = data[j];
                        }
                    }
                }
            }

            for (int i = 0; i < row; i++) {
                InFundRow model = new InFundRow();
                for (int j = 0; j < col; j++) {
                    if (2607 == inFundListId[j]) {
                        model.value2607 = detailArray[i][j];
                    } else if (2615 == inFundListId[j]) {
                        model.value2615 = detailArray[i][j];
                    } else if (100 == inFundListId[j]) {
                        model.value100 = detailArray[i][j];
                    } else if (2606 == inFundListId[j]) {
                        model.value2606 = detailArray[i][j];
                    } else if (2630 == inFundListId[j]) {
                        model.value2630 = detailArray[i][j];
                    } else if (2634 == inFundListId[j]) {
                        model.value2634 = detailArray[i][j];
                    } else if (2623 == inFundListId[j]) {
                        model.value2623 = detailArray[i][j];
                    } else if (2632 == inFundListId[j]) {// 收费方式名称
                        if (!TextUtils.isEmpty(detailArray[i][j])) {
                            // Uses the same bar split as the out-table. Here the even slots hold
                            // the codes and the odd slots hold the names, going by the field
                            // comments.
                            String[] temp = detailArray[i][j].split("\\|");

                            model.value2632Odd = new String[(int) (Math.ceil(temp.length * 1.0f / 2))]; // 收费方式名称
                            model.value2632Even = new String[(int) (Math.ceil(temp.length * 1.0f / 2))]; // 收费方式代码

                            for (int k = 0; k < temp.length; k++) {
                                if (k % 2 == 0) {
                                    model.value2632Even[k / 2] = temp[k];
                                } else {
                                    model.value2632Odd[k / 2] = temp[k];
                                }
                            }
                        }
                    } else if (2645 == inFundListId[j]) {
                        model.value2645 = detailArray[i][j];
                    } else if (2622 == inFundListId[j]) {
                        model.value2622 = detailArray[i][j];
                    }
                }

                // A target whose code matches the selected out fund is not listed. Instead its
                // 2615 cell is copied into the out fund's 2618 cell, and the out fund is set again
                // so bound views refresh.
                if (TextUtils.equals(outFundModel.value2606, model.value2606)) {
                    outFundModel.value2618 = model.value2615;
                    setOutFundModel(outFundModel);
                } else {
                    inFundListModels.add(model);
                }
            }
        }
    }

}

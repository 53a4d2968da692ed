/*
 * Holds one page of a quote table as parallel arrays. ids gives the field id of each column, and
 * values and colors hold cell text and colour by row and column, while rows, cols and scrollPos
 * describe the page. Lookups by field id scan ids for the column index and then read values or
 * colors at that row. They return "" or -1 when the table is empty, the row is out of range or the
 * id is absent. getStockType picks a numeric stock type for each row from ctrlId plus the
 * market-id and flag fields read through that lookup, and the save methods copy the code, name and
 * market columns into a title list for the middleware.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class TableModel2 {

    /**
     * Sentinel returned by the id lookups for a missing column or colour; it is also the column
     * index before the scan finds a match.
     */
    public static final int DEFAULT_VALUE = -1;

    public int ctrlId = 0;
    /**
     * Field id for each column: index i here must match column i of values and colors, because
     * every lookup maps an id to its position in this array.
     */
    public int[] ids = null;
    public String[] tableHeads = null;
    public int[] type = null;

    /**
     * Offset of the first shown row; the save methods subtract it from the click position when
     * isScrolled is true.
     */
    public int scrollPos = 0;
    public int totalSize = 0;

    public int cols = 0;
    public int rows = 0;
    /**
     * Cell text indexed [row][column]; the id lookups read it, and transformDataById rewrites it
     * in place.
     */
    public String[][] values = null;
    public int[][] colors = null;

    public int[] colLen = null;

    //涨跌幅标志
    public int[] zhangdieFlags = null;

    public ArrayList<Integer> filterIndex = new ArrayList<Integer>();

    public TableModel2(int ctrlId) {
        this.ctrlId = ctrlId;
    }

    public TableModel2(int ctrlId, int[] ids, String[] tableHeads) {
        this.ctrlId = ctrlId;
        this.ids = ids;
        this.tableHeads = tableHeads;
    }

    // 按股票标志位判断股票类型
    private int getHSType(int pos){
        // Reads the flag field as a decimal int and tests the masks in a fixed order, so the first
        // match wins and combined masks are tried before their single bits. E.g. 131073 (0x20001)
        // gives 16777216, while 0x20000 alone fails the first two tests and gives 4194304. An
        // invalid or unparseable flag, or one matching no mask, gives 1.
        String type = getValueById(pos, 34393);
        if(isValidStockFlag(type)){
            try{
                int num = Integer.valueOf(type);
                if ((num & 0x20001) == 0x20001) {
                    return 16777216;
                } else if ((num & 0x40001) == 0x40001) {
                    return 33554432;
                } else if ((num & 0x20000) == 0x20000) {
                    return 4194304;
                } else if ((num & 0x40000) == 0x40000) {
                    return 8388608;
                } else if ((num & 0x4000) == 0x4000) {
                    return 262144;
                } else if ((num & 0x20) == 0x20) {
                    return 4096;
                } else if ((num & 0x40) == 0x40) {
                    return 8192;
                } else if ((num & 0x01) == 0x01) {
                    return 8;
                } else if ((num & 0x2000) == 0x2000) {
                    return 1048576;
                } else if ((num & 0x8000) == 0x8000) {
                    return 2097152;
                } else if ((num & 0x400000) == 0x400000) {
                    return 67108864;
                }
            }catch (NumberFormatException e){
                return 1;
            }
        }
        return 1;
    }

    /**
     * A flag is usable only when it is non-empty, not the "--" placeholder and not only
     * whitespace.
     */
    private boolean isValidStockFlag(String flag){
        return !TextUtils.isEmpty(flag)&&!"--".equals(flag)&&!"".equals(flag.trim());
    }

    /**
     * Builds a placeholder row with one entry per column in ids: text goes in the first column and
     * "--" in the rest. Returns null when ids is null or text is empty.
     */
    public String[] createDefStrings(String text) {
        String[] v = null;
        if(ids != null &&  !TextUtils.isEmpty(text)){
            int len = ids.length;
            v = new String[len];
            for(int i = 0; i < len; i++){
                if(i == 0){
                    v[i] = text;
                }else{
                    v[i] = "--";
                }
            }
        }
        return v;
    }

    public int[] getColLen() {
        return colLen;
    }

    /**
     * Same lookup as getValueById, but over colors: the first column whose id matches gives the
     * index. It returns -1 for an empty table, an out-of-range row or an unknown id.
     */
    public int getColorById(int row, int id) {
        int colorIndex = DEFAULT_VALUE;

        if (rows > 0 && cols > 0 && row >= 0 && row < rows) {

            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == id) {
                    colorIndex = i;
                    break;
                }
            }

            if (colorIndex != DEFAULT_VALUE) {
                return colors[row][colorIndex];
            }
        }
        return DEFAULT_VALUE;
    }

    /**
     * Returns the whole colour row at position, or null when colors is null or too short.
     */
    public int[] getColorByPosition(int position) {
        if (colors != null && colors.length > position) {
            return colors[position];
        }
        return null;
    }

    public int[][] getColors() {
        return colors;
    }

    public int getCols() {
        return cols;
    }

    public int getCtrlId() {
        return ctrlId;
    }

    public ArrayList<Integer> getFilterIndex() {
        return filterIndex;
    }

    public int[] getIds() {
        return ids;
    }

    public int getRows() {
        return rows;
    }

    public int getScrollPos() {
        return scrollPos;
    }

    public ArrayList<EQBasicStockInfo> getStockInfo(){
        // Returns null, not an empty list, when there are no rows or no values.
        if(rows < 1|| values == null){
            return null;
        }

        ArrayList<EQBasicStockInfo> stockInfos = new ArrayList<>();
        // Adds one entry per row, built from the code, name and market columns; a missing column
        // gives "" for that field.
        for(int i=0; i<rows; i++){
            String stockCode = getValueById(i, 55);
            String stockName = getValueById(i, 4);
            String stockMarket = getValueById(i, 34338);
            stockInfos.add(new EQBasicStockInfo(stockCode, stockName, stockMarket));
        }
        return stockInfos;
    }

    public int getStockType(int row) {
        // Dispatches on ctrlId. Ids not listed here, and listed branches that find no usable data,
        // end at the final return of 1.
        if (ctrlId == 4079) {
            int type = obtainHKType(row, true);
            // obtainHKType signals an unusable flag with -1, which maps to 2 here.
            if (type == -1) {
                type = 2;
            }
            return type;
        } else if (ctrlId == 4097) {
            return 32;
        } else if (ctrlId == 5010 || ctrlId == 5011 || ctrlId == 4081) {
            return getHSType(row);
        } else if (ctrlId == 4080) {
            return 4;
        } else if (ctrlId == 5012) {
            return 32768;
        } else if (ctrlId == 5009) {
            return 65536;
        } else if (ctrlId == 4052) {
            String market_id = getValueById(row, 34338);
            // With a usable market id, the switch decides the type and the flag check below is
            // skipped. Market 177 uses the same flag rule as ctrlId 4079, and unlisted markets
            // fall back to getHSType.
            if (HexinUtils.isMarketIdAvailable(market_id)) {
                try {
                    int id = Integer.valueOf(market_id);
                    switch (id) {
                        case 41:
                            return 16;
                        case 153:
                            return 64;
                        case 73:
                            return 32;
                        case 81:
                            return 32768;
                        case 169:
                        case 170:
                        case 171:
                            return 4;
                        case 178:
                        case 179:
                        case 180:
                        case 181:
                        case 182:
                            return 2;
                        case 218:
                            return 65536;
                        case 185:
                        case 186:
                        case 188:
                        case 189:
                            return 4;
                        case 177:
                            int type=obtainHKType(row, true);
                            if(type == -1){
                                type = 2;
                            }
                            return type;


                        default:
                            return getHSType(row);
                    }
                } catch (NumberFormatException e) {
                    return 1;
                }
            }
            // Reached only when the market id is not usable. Mask 0x4000 is tested before 0x08,
            // 0x10 and 0x01, so 16392 (0x4008) gives 262144, not 128.
            String flag = getValueById(row, 34393);
            if (isValidStockFlag(flag)) {
                int num;
                try {
                    num = Integer.valueOf(flag);
                } catch (NumberFormatException e) {
                    return 1;
                }
                if ((num & 0x4000) == 0x4000) {
                    return 262144;
                } else if ((num & 0x08) == 0x08) {
                    return 128;
                } else if ((num & 0x10) == 0x10) {
                    return 256;
                } else if ((num & 0x01) == 0x01) {
                    return 8;
                }
                return 1;
            }
        } else if (ctrlId == 4059 || ctrlId == 4060 || ctrlId == 4062 || ctrlId == 4067
                || ctrlId == 4066 || ctrlId == 5052 || ctrlId == 4095 || ctrlId == 4054
                || ctrlId == 5053 || ctrlId == 5054) {
            return getHSType(row);

        } else if (ctrlId == 7000) {
            String market_id = getValueById(row, 34338);
            // Only markets 73 and 153 get their own types; an unusable market id falls through to
            // the final return of 1.
            if (HexinUtils.isMarketIdAvailable(market_id)) {
                try {
                    int id = Integer.valueOf(market_id);
                    switch (id) {
                        case 73:
                            return 32;
                        case 153:
                            return 64;
                        default:
                            return 1;
                    }
                } catch (NumberFormatException e) {
                    return 1;
                }
            }
        } else if (ctrlId == 5022 || ctrlId == 5023) {
            return getHSType(row);
        }


        return 1;
    }

    public String[] getTableHeads() {
        return tableHeads;
    }

    public int getTotalSize() {
        return totalSize;
    }

    /**
     * Returns the whole column for one field id, one entry per row, or null when there are no
     * rows.
     */
    public String[] getValueById(int id) {
        String[] v = null;

        if (rows > 0) {
            v = new String[rows];
            for (int i = 0; i < rows; ++i) {
                v[i] = getValueById(i, id);
            }
        }

        return v;
    }

    public String getValueById(int row, int id) {
        // A miss gives "" rather than null, for an empty table, an out-of-range row or an id not
        // in ids. A hit returns the stored cell as it is, which may itself be null.
        String v = "";
        int colIndex = DEFAULT_VALUE;

        if (rows > 0 && cols > 0 && row >= 0 && row < rows) {

            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == id) {
                    colIndex = i;
                    break;
                }
            }

            if (colIndex != DEFAULT_VALUE) {
                return values[row][colIndex];
            }
        }
        return v;
    }

    public String getValue(int row, int id) {
        return getValueById(row, id);
    }

    /**
     * Returns the raw row by array position, or null when values is null or shorter than position
     * + 1.
     */
    public String[] getValueByPosition(int position) {
        if (values != null && values.length > position) {
            return values[position];
        }

        return null;
    }

    public String[][] getValues() {
        return values;
    }

    public int[] getZhangdieFlags() {
        return zhangdieFlags;
    }

    /**
     * Parses the flag field, and with isGTHS set, bit 0x200 is checked first and gives 16384. The
     * combined mask 0x180 comes before its single bits, so 384 gives 512, 128 gives 1024 and 256
     * gives 2048, and bit 0x001 alone gives 8. An unusable or unparseable flag, or one matching
     * none of these, gives -1.
     */
    public int obtainHKType(int row, boolean isGTHS) {
        String market_type = getValueById(row, 34393);
        
        if (isValidStockFlag(market_type)) {
            int type;
            try {
                type = Integer.valueOf(market_type);
            } catch (NumberFormatException e) {
                return -1;
            }
            
            if(isGTHS && (type & 0x200) == 0x200){
                return 16384;
            }
            if ((type & 0x180) == 0x180) {
                return 512;
            } else if ((type & 0x080) == 0x080) {
                return 1024;
            } else if ((type & 0x100) == 0x100) {
                return 2048;
            } else if ((type & 0x001) == 0x001) {
                
                return 8;
            }
        }
        
        return -1;
    }

    /*
     * 保存标题列表
     */
    public void saveAhTitleStock(int clickPosition, boolean isScrolled){

        // Default column ids for market, code and name; they are replaced by another set when
        // either middleware switch is on.
        int MID = 34338;
        int GID = 55;
        int GNAME = 4;

        if(MiddlewareProxy.openGmgMarket()||MiddlewareProxy.isSupportGangGu()) {
            MID = 35353;
            GID = 35354;
            GNAME = 35350;
        }

        TitleLabelListStruct labelList = new TitleLabelListStruct();
        StringList ids = new StringList();
        StringList names = new StringList();
        StringList mids = new StringList();
        boolean isAllSameMid = true;

        // Fills three parallel lists in row order, so index i in each list describes the same row.
        for(int i = 0; i < rows; i++){
            ids.add(getValueById(i, GID));
            names.add(getValueById(i, GNAME));
            mids.add(getValueById(i, MID));
        }

        // When isScrolled is true, scrollPos is subtracted: clickPosition 25 with scrollPos 20
        // stores 5. Otherwise clickPosition is stored unchanged.
        if(isScrolled){
            labelList.setDataType(clickPosition-scrollPos);
        }else{
            labelList.setDataType(clickPosition);
        }
        labelList.setCodes(ids);
        labelList.setNames(names);
        labelList.setExtraValues(mids);
        // The enabled flag is taken from the market-id list check, so the stored list is switched
        // off whenever that check returns false.
        isAllSameMid = HexinUtils.isAllSameMarketIdInList(mids);
        labelList.setEnabled(isAllSameMid);
        MiddlewareProxy.saveTitleLabelListStruct(labelList);
    }
    
    /*
     * 保存标题列表
     */
    public void saveTitleStock(int clickPosition, boolean isScrolled){
        
        // Same steps as saveAhTitleStock, except that the market, code and name column ids are
        // always the defaults.
        int MID = 34338;
        int GID = 55;
        int GNAME = 4;
        
        TitleLabelListStruct labelList = new TitleLabelListStruct();
        StringList ids = new StringList();
        StringList names = new StringList();
        StringList mids = new StringList();
        boolean isAllSameMid = true;
        
        for(int i = 0; i < rows; i++){
            ids.add(getValueById(i, GID));
            names.add(getValueById(i, GNAME));
            mids.add(getValueById(i, MID));
        }
        
        if(isScrolled){
            labelList.setDataType(clickPosition-scrollPos);
        }else{
            labelList.setDataType(clickPosition);
        }
        labelList.setCodes(ids);
        labelList.setNames(names);
        labelList.setExtraValues(mids);
        isAllSameMid = HexinUtils.isAllSameMarketIdInList(mids);
        labelList.setEnabled(isAllSameMid);
        MiddlewareProxy.saveTitleLabelListStruct(labelList);
    }

    public void setColLen(int[] colLen) {
        this.colLen = colLen;
    }

    public void setColors(int[][] colors) {
        this.colors = colors;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setCtrlId(int ctrlId) {
        this.ctrlId = ctrlId;
    }

    public void setFilterIndex(ArrayList<Integer> filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setScrollPos(int scrollPos) {
        this.scrollPos = scrollPos;
    }

    public void setTableHeads(String[] tableHeads) {
        this.tableHeads = tableHeads;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setValues(String[][] values) {
        this.values = values;
    }

    public void setZhangdieFlags(int[] zhangdieFlags) {
        this.zhangdieFlags = zhangdieFlags;
    }

    /**
     * 根据id转换对应列的值
     *
     * @param id
     *            指定列的id
     * @param transformer
     *            指定转换规则
     */
    public void transformDataById(int id, @NotNull Function1<? super String, String> transformer){
        // Returns early on an empty table, which also stops values[i] below from being read when
        // values is null.
        if (values == null || rows <= 0 || cols <= 0) {
            return;
        }
        int index = -1;
        // Only the first column with this id is transformed.
        for (int i = 0; i < ids.length; i++){
            if (ids[i] == id){
                index = i;
                break;
            }
        }
        if (index == -1){
            return;
        }
        //从上到下的行
        for (int i = 0; i < rows; i++){
            String[] row = values[i];
            // Null cells are skipped, so the transformer never receives null. Each non-null cell
            // is replaced in place, which also changes the array that getValues hands out.
            if (row[index] != null){
                row[index] = transformer.invoke( row[index]);
            }
        }
    }
}

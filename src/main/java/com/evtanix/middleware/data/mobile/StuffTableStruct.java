/*
 * Holds one table of strings keyed by an integer row key, along with header texts and ids, column
 * widths, per-key colors, per-key type codes, optional extra objects, a caption and a raw cache
 * buffer. Callers fill the public fields directly, and the getters read them back. The per-key
 * lookups return null or 0 when their map is null, empty or lacks the key. copy builds an instance
 * with new arrays and maps, but the String[] and int[] values inside the maps stay shared with the
 * source.
 */
package com.evtanix.middleware.data.mobile;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import unnamed.StuffBaseStruct;

public class StuffTableStruct extends StuffBaseStruct implements Serializable
{
	public static final long serialVersionUID = -6404551563216029348L;
	
	/**
	 * Set by the constructor and carried over by copy; nothing in this class reads it.
	 */
	public boolean cacheable = true;//表示是否需要缓存的标识

    public int col;            //行列数

    public int row;

    /**
     * 保存表格的标题
     */
    public String[] tableHead;

    /**
     * 表格标题的id
     */
    public int[] tableId;
    /**
     * 表格的各列的宽度
     */
    public int[] colLen;

    /**
     * 保存表格的数据.
     */
    public Hashtable<Integer, String[]> dataTable;
    /**
     * 保存表格额外的数据，用于扩展
     */
    public Hashtable<Integer, Object> extDataTable;


    /**
     * 保存数据表格的颜色.
     */
    public Hashtable<Integer, int[]> colorTable;

    /**
     * 保存标题
     */
    public String caption;

    /**
     * 缓存数据
     */
    public byte[] cacheBuffer;

    /**
     * This is the only map the constructor creates, so it is non-null after construction unless
     * reassigned; containsData and getDataType read it.
     */
    public Hashtable<Integer, Integer> typeTable = null;


    public StuffTableStruct(boolean cacheable)
    {
    	this.cacheable = cacheable;
        typeTable = new Hashtable<Integer, Integer>();
    }

    public byte[] getCacheBuffer()
    {
        return cacheBuffer;
    }


    public String getCaption()
    {
        return caption;
    }

    public int getCol()
    {
        return col;
    }


    public int[] getColLens()
    {
        return colLen;
    }

    public Hashtable<Integer, int[]> getColorTable()
    {
        return colorTable;
    }

    public String[] getData(int key)
    {
        String[] data = null;
        if (dataTable != null && dataTable.size() > 0)
        {
            Object temp = dataTable.get(Integer.valueOf(key));
            if (temp instanceof String[])
            {
                data = (String[]) temp;
            }
        }
        return data;
    }

    /**
     * Answers from typeTable, not dataTable, so a row present in dataTable without a type entry
     * reports false.
     */
    public boolean containsData(int key)
    {
        if (typeTable != null)
        {
            return typeTable.containsKey(Integer.valueOf(key));
        }
        return false;
    }

    public int[] getDataColor(int key)
    {
        int data[] = null;
        if (colorTable != null && colorTable.size() > 0)
        {
            Object temp = colorTable.get(Integer.valueOf(key));
            if (temp instanceof int[])
            {
                data = (int[]) (temp);
            }
        }
        return data;
    }

    public Hashtable<Integer, String[]> getDataTable()
    {
        return dataTable;
    }

    public int getDataType(int key)
    {

        // Returns 0 when the key has no type entry, which cannot be told apart from a stored type
        // of 0.
        int type = 0;
        if (typeTable != null && typeTable.size() > 0)
        {
            Object temp = typeTable.get(Integer.valueOf(key));
            if (temp instanceof Integer)
            {
                type = ((Integer) temp).intValue();
            }
        }
        return type;
    }

    /**
     * The order follows Hashtable iteration, not insertion or numeric order, so for keys 3 and 7
     * the result may be {7, 3}. Returns null when dataTable is null and an empty array when it has
     * no rows.
     */
    public int[] getTableDataIds()
    {
        int[] ret = null;
        if (dataTable != null)
        {
            ret = new int[dataTable.size()];
            Set<Integer> keys = dataTable.keySet();
            int i = 0;
            Iterator<Integer> iterator = keys.iterator();
            while (iterator.hasNext())
            {
                ret[i++] = iterator.next().intValue();
            }
        }
        return ret;
    }

    public String[] getTableHead()
    {
        return tableHead;
    }

    public int[] getTableHeadId()
    {
        return tableId;
    }

    public int getRow()
    {
        return row;
    }
    
    public Object getExtData(int key){
    	if(extDataTable!=null&&extDataTable.size()>0){
    		return extDataTable.get(key);
    	}else{
    		return null;
    	}
    }


	/**
	 * @return the extDataTable
	 */
	public Hashtable<Integer, Object> getExtDataTable() {
		return extDataTable;
	}
	
	  @Override
	  public StuffBaseStruct copy()
	    {
	        StuffTableStruct struct = new StuffTableStruct(cacheable);
	        // This first shares the buffer; the block below swaps in a private copy only for a
	        // non-empty buffer, so an empty array stays shared.
	        struct.cacheBuffer = cacheBuffer;
	        struct.caption = caption;
	        struct.col = col;
	        struct.row = row;

	        copyHead(struct);

	        if (cacheBuffer != null && cacheBuffer.length > 0)
	        {
	            struct.cacheBuffer = new byte[cacheBuffer.length];
	            System.arraycopy(cacheBuffer, 0, struct.cacheBuffer, 0, cacheBuffer.length);
	        }

	        // An empty source array leaves the copy's field null rather than empty; tableId and
	        // colLen behave the same way.
	        if (tableHead != null && tableHead.length > 0)
	        {
	            struct.tableHead = new String[tableHead.length];
	            System.arraycopy(tableHead, 0, struct.tableHead, 0, tableHead.length);
	        }

	        if (tableId != null && tableId.length > 0)
	        {
	            struct.tableId = new int[tableId.length];
	            System.arraycopy(tableId, 0, struct.tableId, 0, tableId.length);
	        }

	        if (colLen != null && colLen.length > 0)
	        {
	            struct.colLen = new int[colLen.length];
	            System.arraycopy(colLen, 0, struct.colLen, 0, colLen.length);
	        }

	        // putAll copies entries only, so each String[] row is the same object in both tables
	        // and editing a cell in one shows in the other. An empty source map leaves the copy's
	        // field null, and colorTable and extDataTable behave the same way.
	        if (dataTable != null && dataTable.size() > 0)
	        {
	            struct.dataTable = new Hashtable<Integer, String[]>();
	            struct.dataTable.putAll(dataTable);
	        }

	        if (colorTable != null && colorTable.size() > 0)
	        {
	            struct.colorTable = new Hashtable<Integer, int[]>();
	            struct.colorTable.putAll(colorTable);
	        }

	        if (extDataTable != null && extDataTable.size() > 0)
	        {
	            struct.extDataTable = new Hashtable<Integer, Object>();
	            struct.extDataTable.putAll(extDataTable);
	        }

	        // Unlike the other maps, an empty typeTable leaves the copy with the empty map its
	        // constructor made, not null.
	        if (typeTable != null && typeTable.size() > 0)
	        {
	            struct.typeTable = new Hashtable<Integer, Integer>();
	            struct.typeTable.putAll(typeTable);
	        }

	        return struct;
	    }

}

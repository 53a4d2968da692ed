/*
 * One table row with eight text slots and eight matching colour slots, filled column by column
 * through setValue. The first column's text is also copied into stockName.
 */
package unnamed;

import com.evtanix.android.component.KFSJJList;

/**
 * 表格中的一行数据：a..h 为第1..8列的文字，i..p 为对应列的颜色。
 * 第1列为证券名称，同时记在 stockName 中。
 */
public class ColoredRowData {

	/**
	 * Text slots a to h hold columns 1 to 8.
	 */
	public String a;
	public String b;
	public String c;
	public String d;
	public String e;
	public String f;
	public String g;
	public String h;
	/**
	 * Colour slots i to p pair with a to h; for example, i holds column 1's colour.
	 */
	public int i;
	public int j;
	public int k;
	public int l;
	public int m;
	public int n;
	public int o;
	public int p;
	public String stockName;

	private final KFSJJList list;

	public ColoredRowData(KFSJJList list) {
		this.list = list;
	}

	/** 列号从1开始，1..8 以外的列号忽略 */
	public void setValue(int column, String text, int color) {
		switch (column) {
			// Column 1 writes a, i and stockName. For example, setValue(3, "10.5", c) sets only c
			// and k.
			case 1:
				this.a = text;
				this.i = color;
				this.stockName = text;
				break;
			case 2:
				this.b = text;
				this.j = color;
				break;
			case 3:
				this.c = text;
				this.k = color;
				break;
			case 4:
				this.d = text;
				this.l = color;
				break;
			case 5:
				this.e = text;
				this.m = color;
				break;
			case 6:
				this.f = text;
				this.n = color;
				break;
			case 7:
				this.g = text;
				this.o = color;
				break;
			case 8:
				this.h = text;
				this.p = color;
				break;
			default:
				break;
		}
	}
}

package unnamed;

import com.evtanix.android.component.KFSJJList;

/**
 * 表格中的一行数据：text1..text8 为第1..8列的文字，color1..color8 为对应列的颜色。
 * 第1列为证券名称，同时记在 stockName 中。
 */
public class ColoredRowData {

	public String text1;
	public String text2;
	public String text3;
	public String text4;
	public String text5;
	public String text6;
	public String text7;
	public String text8;
	public int color1;
	public int color2;
	public int color3;
	public int color4;
	public int color5;
	public int color6;
	public int color7;
	public int color8;
	public String stockName;

	private final KFSJJList list;

	public ColoredRowData(KFSJJList list) {
		this.list = list;
	}

	/** 列号从1开始，1..8 以外的列号忽略 */
	public void setValue(int column, String text, int color) {
		switch (column) {
			case 1:
				this.text1 = text;
				this.color1 = color;
				this.stockName = text;
				break;
			case 2:
				this.text2 = text;
				this.color2 = color;
				break;
			case 3:
				this.text3 = text;
				this.color3 = color;
				break;
			case 4:
				this.text4 = text;
				this.color4 = color;
				break;
			case 5:
				this.text5 = text;
				this.color5 = color;
				break;
			case 6:
				this.text6 = text;
				this.color6 = color;
				break;
			case 7:
				this.text7 = text;
				this.color7 = color;
				break;
			case 8:
				this.text8 = text;
				this.color8 = color;
				break;
			default:
				break;
		}
	}
}

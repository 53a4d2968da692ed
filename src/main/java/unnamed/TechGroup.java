/*
 * Holds one indicator group: its index, three int arrays parsed from delimited strings, and a
 * table of CurveDataUnitModel units keyed by Integer. The three parse methods share one rule set,
 * and each fills only its own array, which getPermissionIds, getTechIds and getSelfTechIds return.
 */
package unnamed;

import com.evtanix.android.component.curve.data.CurveDataUnitModel;

import java.util.Hashtable;

/**
 * 技术参数信息
 * 
 */
public class TechGroup {

	public int index; // 指标下标，从0开始
	public int[] firstIndices; // 指标下标，从0开始
	public int[] secondIndices; // 指标下标，从0开始
	public int[] thirdIndices; // 指标下标，从0开始
	public Hashtable<Integer, CurveDataUnitModel> unitModels;// 显示单元集合

	public int getIndex() {
		return index;
	}

	/**
	 * @param indices 多个Index以split连接
	 * @param split 分隔符
	 */
	public void parseSids(String indices, String split) {
		// Null or empty input returns early, leaving any earlier parsed array in place.
		if (indices == null || indices.length() == 0)
			return;
		// split is matched literally by indexOf but as a regular expression by String.split; with
		// "," the input "3,5,8" becomes {3, 5, 8}.
		if (indices.indexOf(split) >= 0) {
			String[] tmp = indices.split(split);
			// String.split drops trailing empty pieces, so "3,5," gives two entries; a non-numeric
			// piece such as " 5" or an empty middle piece makes parseInt throw
			// NumberFormatException.
			int n = tmp == null ? 0 : tmp.length;
			firstIndices = new int[n];
			for (int i = 0; i < n; i++)
				firstIndices[i] = Integer.parseInt(tmp[i]);
		} else
			firstIndices = new int[] { Integer.parseInt(indices) };
	}

	/**
	 * @param indices 多个Index以split连接
	 */
	public void parseValidIds(String indices, String split) {
		// Same parsing rules as parseSids.
		if (indices == null || indices.length() == 0)
			return;
		if (indices.indexOf(split) >= 0) {
			String[] tmp = indices.split(split);
			int n = tmp == null ? 0 : tmp.length;
			secondIndices = new int[n];
			for (int i = 0; i < n; i++)
				secondIndices[i] = Integer.parseInt(tmp[i]);
		} else
			secondIndices = new int[] { Integer.parseInt(indices) };
	}

	/**
	 * Returns null until parseSids has parsed a non-empty string.
	 */
	public int[] getPermissionIds() {
		return firstIndices;
	}

	public int[] getTechIds() {
		return secondIndices;
	}

	/**
	 * @param index
	 *            指标下标，从0开始
	 */
	public void setGroup(int index) {
		this.index = index;
	}

	/**
	 * @param indices
	 *            多个Index以split连接
	 */
	public void parseInvalidIds(String indices, String split) {
		// Same parsing rules as parseSids.
		if (indices == null || indices.length() == 0)
			return;
		if (indices.indexOf(split) >= 0) {
			String[] tmp = indices.split(split);
			int n = tmp == null ? 0 : tmp.length;
			thirdIndices = new int[n];
			for (int i = 0; i < n; i++)
				thirdIndices[i] = Integer.parseInt(tmp[i]);
		} else
			thirdIndices = new int[] { Integer.parseInt(indices) };
	}

	public int[] getSelfTechIds() {
		return thirdIndices;
	}

	public Hashtable<Integer, CurveDataUnitModel> getUnitModels() {
		return unitModels;
	}

	/**
	 * Stores the table reference as given; getUnitModels returns that same reference.
	 */
	public void setUnits(
			Hashtable<Integer, CurveDataUnitModel> unitModels) {
		this.unitModels = unitModels;
	}

}

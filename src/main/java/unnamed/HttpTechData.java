/*
 * Keeps a name and a map from integer type keys to curve arrays of doubles, with two copy methods
 * and an append that replaces a key's array with a longer one.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class HttpTechData {

	public String name;

	public HashMap<Integer, double[]> curveData;

	public void setName(String name) {
		this.name = name;
	}

	public HttpTechData deepCopy() {
		HttpTechData cloneTechData = new HttpTechData();
		cloneTechData.name = name;
		// HashMap.clone copies only the entries, so both objects share every double[] array.
		cloneTechData.curveData = curveData != null ? (HashMap<Integer, double[]>) curveData.clone()
				: null;
		return cloneTechData;
	}

	public String getName() {
		return name;
	}

	public HashMap<Integer, double[]> getCurveData() {
		return curveData;
	}

	public void setCurveData(HashMap<Integer, double[]> curveData) {
		this.curveData = curveData;
	}

	public HttpTechData copyName() {
		HttpTechData techData = new HttpTechData();
		techData.name = name;
		if (curveData != null) {
			techData.curveData = new HashMap<Integer, double[]>();
			techData.curveData.putAll(curveData);
		}
		return techData;
	}

	/**
	 * Writes data into the key's array from index on, where index may not pass the array's end.
	 * The new length is the larger of the old length and index plus data length; e.g. length 5,
	 * index 4 and 3 values give length 7 with slots 4 to 6 replaced. Returns false for a negative
	 * index, null data or a missing key.
	 */
	public boolean appendData(int type, double[] data, int index) {
		if (index < 0 || data == null) {
			return false;
		}
		Object originalObj = curveData != null ? curveData.get(type) : null;
		if (!(originalObj instanceof double[])) {
			return false;
		}
		double[] temp = (double[]) originalObj;
		int tLength = temp.length;
		int dataLength = data.length;

		if (index > tLength) {
			return false;
		}
		int newSize = index + dataLength >= tLength ? dataLength + index : tLength;
		if (newSize < tLength) {
			return false;
		}
		double[] sobj = null;
		sobj = new double[newSize];
		System.arraycopy(temp, 0, sobj, 0, tLength);
		System.arraycopy(data, 0, sobj, index, dataLength);
		curveData.put(type, sobj);
		Logger2.debug(
				"Curve_Data",
				"Curve_DataCurveItemHttpData _appendKlineDataInTail:key=" + type + ",newSize="
						+ newSize + ",sobj=" + Arrays.toString(sobj));
		return true;
	}

}

/*
 * Keeps the state of one chart page: listener lists for primary, secondary and aux lines and
 * markers, the selected listener, a code string, a data source, and an ordered list of
 * CurveRequest entries. The setters for quan, period, history fenshi and history kline parameters
 * write or remove keys in the params map of every request that has one. getChartType reads back
 * the keys those setters leave behind. The quan and period setters drop date and klinecount, and
 * the two clear methods remove what the history setters wrote.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class CurveCtrlPage {


	public ArrayList<EventActionListener> primaryLines = new ArrayList<EventActionListener>();

	public ArrayList<EventActionListener> secondaryLines = new ArrayList<EventActionListener>();

	public ArrayList<EventActionListener> auxLines = new ArrayList<EventActionListener>();

	public ArrayList<EventActionListener> markers = new ArrayList<EventActionListener>();

	/**
	 * Order matters here because getChartType and replaceStruct both scan from the front. The
	 * getters return these same list objects, so callers can change them directly.
	 */
	public ArrayList<CurveRequest> structs = new ArrayList<CurveRequest>();

	public String code = null;

	public EventActionListener selected = null;

	public CurveDataSource dataSource = null;

	/**
	 * Compares by reference, not equals. A null handle matches while no source has been set.
	 */
	public boolean isOwner(CurveDataSource handle) {
		return (dataSource == handle);
	}

	public void setDataSource(CurveDataSource handle) {
		dataSource = handle;
	}

	public void addPrimaryLine(EventActionListener primaryLine) {
		primaryLines.add(primaryLine);
	}

	public void addAuxLine(EventActionListener auxLine) {
		auxLines.add(auxLine);
	}

	public CurveDataSource getDataSource() {
		return dataSource;
	}

	public EventActionListener getSelected() {
		return selected;
	}

	public String getCode() {
		return code;
	}

	public ArrayList<EventActionListener> getSecondaryLines() {
		return secondaryLines;
	}

	public ArrayList<CurveRequest> getStructs() {
		return structs;
	}

	public ArrayList<EventActionListener> getPrimaryLines() {
		return primaryLines;
	}

	public ArrayList<EventActionListener> getAuxLines() {
		return auxLines;
	}

	/**
	 * The first request with a non-null params map that holds a deciding key sets the result. Both
	 * leftdays and endtime give 5, otherwise prediction gives 3. For example, params [null,
	 * {leftdays}, {prediction}] give 3, because leftdays alone is not enough. An empty list, or no
	 * match, gives 0.
	 */
	public int getChartType() {
		int result = 0;
		for (CurveRequest curveRequest : structs) {
			if (curveRequest.getParams() == null) {
				continue;
			}
			if (curveRequest.getParams().containsKey("leftdays") && curveRequest.getParams().containsKey("endtime")) {
				result = 5;
				break;
			}
			if (curveRequest.getParams().containsKey("prediction")) {
				result = 3;
				break;
			}
		}
		return result;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void addSecondaryLine(EventActionListener secondaryLine) {
		secondaryLines.add(secondaryLine);
	}

	public void clearStructs() {
		structs.clear();
	}

	public ArrayList<EventActionListener> getMarkers() {
		return markers;
	}

	public void setSelected(EventActionListener selected) {
		this.selected = selected;
	}

	public void addStruct(CurveRequest struct) {
		this.structs.add(struct);
	}

	/**
	 * Matches entries by getKlineCount and skips null entries. Because the loop never breaks, the
	 * last match wins: with counts [60,120,60], a new 60-count request replaces index 2. With no
	 * match, the request is appended. A null argument throws before the list is touched.
	 */
	public void replaceStruct(CurveRequest struct) {
		int replaceIndex = -1;

		if (struct!=null) {
			int count = struct.getKlineCount();
			CurveRequest tempStruct;
			for (int i = 0; i < structs.size(); i++) {
				tempStruct = structs.get(i);
				if (tempStruct!=null) {
					int tempCount = tempStruct.getKlineCount();
					if (tempCount==count) {
						replaceIndex = i;
					}

				}
			}

		}else {
			throw new IllegalStateException("CurveCtrlPage_replaceStruct:requestStruct 不能为空!");
		}

		if(replaceIndex!=-1)
		{
			this.structs.set(replaceIndex,struct);
		}
		else
		{
			this.structs.add(struct);
		}
	}

	public void addMarker(EventActionListener marker) {
		markers.add(marker);
	}


	/**
	 * Negative values throw. Otherwise the value is stored as a decimal string (2 becomes "2"),
	 * and date and klinecount are removed, which discards any window set by setHistoryKlineParams.
	 * Each list element must be non-null, since getParams is called on it.
	 */
	public void setQuanParams(int i) {
		if(i>=0)
		{
			for (CurveRequest dataRequestStruct : structs) {
				if(dataRequestStruct.getParams()!=null){
					HashMap<String, String> params = dataRequestStruct
							.getParams();
					params.put("quan", i+"");
					params.remove("date");
					params.remove("klinecount");
				}
			}
		}
		else
		{
			throw new IllegalStateException("changeStructCFQParams:state 不能为空!");
		}

	}

	/**
	 * Same pattern as setQuanParams, but under the "period" key.
	 */
	public void setPeriodParams(int i) {
		if(i>=0)
		{
			for (CurveRequest dataRequestStruct : structs) {
				if(dataRequestStruct.getParams()!=null){
					HashMap<String, String> params = dataRequestStruct
							.getParams();
					params.put("period", i+"");
					params.remove("date");
					params.remove("klinecount");
				}
			}


		}
		else
		{
			throw new IllegalStateException("CurveCtrlPage_replaceStruct:requestStruct 不能为空!");
		}

	}



	/**
	 * Both arguments are checked before any write, so a negative value leaves every map unchanged;
	 * zero is allowed. Writing both keys makes getChartType return 5.
	 */
	public void setHistoryFenshiParams(long endTime,int leftDays) {

		if(leftDays<0)
		{
			throw new IllegalStateException("changeStructHistoryFenshiParams:endTime leftDays < 0!");
		}
		if(endTime<0)
		{
			throw new IllegalStateException("changeStructHistoryFenshiParams:leftDays endTime < 0!");
		}

		ArrayList<CurveRequest> dataStructs = this.structs;

		if (dataStructs!=null) {
			for (CurveRequest dataRequestStruct : dataStructs) {
				if(dataRequestStruct.getParams()!=null){
					HashMap<String, String> params = dataRequestStruct
							.getParams();
					params.put("endtime", String.valueOf(endTime));
					params.put("leftdays", String.valueOf(leftDays));
				}
			}

		}

	}

	/**
	 * For example, (1000, 60) stores date="1000" and klinecount="60" in each params map.
	 */
	public void setHistoryKlineParams(long endTime,int count) {
		if(count<0)
		{
			throw new IllegalStateException("changeStructHistoryKlineParams:endTime 不能为空!");
		}
		if(endTime<0)
		{
			throw new IllegalStateException("changeStructHistoryKlineParams:count 不能为空!");
		}

		for (CurveRequest dataRequestStruct : structs) {
			if(dataRequestStruct.getParams()!=null){
				HashMap<String, String> params = dataRequestStruct
						.getParams();
				params.put("date", ""+endTime);
				params.put("klinecount", ""+count);
			}
		}
	}

	/**
	 * Auto-refresh requests get applyDefaultTechId first. Removing both keys means this request no
	 * longer gives a result of 5 in getChartType.
	 */
	public void clearFenshiParams() {
		for (CurveRequest dataRequestStruct : structs) {
			if (dataRequestStruct.isAutoRefresh()) {				
				dataRequestStruct.applyDefaultTechId();
			}
			if(dataRequestStruct.getParams()!=null){
				HashMap<String, String> params = dataRequestStruct
						.getParams();
				params.remove("leftdays");
				params.remove("endtime");
			}
		}

	}

	/**
	 * Only date is removed; klinecount stays until quan or period is set.
	 */
	public void clearKlineDates() {
		for (CurveRequest dataRequestStruct : structs) {
			if (dataRequestStruct.isAutoRefresh()) {				
				dataRequestStruct.applyDefaultTechId();
			}
			if(dataRequestStruct.getParams()!=null){
				HashMap<String, String> params = dataRequestStruct
						.getParams();
				params.remove("date");
			}
		}

	}

}

/*
 * Holds paging and query settings: batch number and size, sort order, a count flag and a query id.
 * It exposes them through IndexedStore by fixed indices 0 to 4. get and put read and write the
 * fields by index, readInto fills a ValueNode with a field's label, type and value, and size
 * reports five slots. The three index-based methods share one numbering, so a new field needs a
 * new index in each of them and a larger size.
 */
package unnamed;

import java.util.Hashtable;

public class QueryOption implements IndexedStore{
	public int batchNo ;
	public int batchSize;
	public String orderBy;
	public boolean queryCount;
	public String queryId;
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	public int getBatchNo() {
		return this.batchNo;
	}
	public int getBatchSize() {
		return this.batchSize;
	}
	public String getOrderBy() {
		return this.orderBy;
	}
	public String getQueryId() {
		return this.queryId;
	}
	public boolean isQueryCount() {
		return this.queryCount;
	}
	public void setQueryCount(boolean queryCount) {
		this.queryCount = queryCount;
	}
	public void setBatchNo(int batchNo) {
		this.batchNo = batchNo;
	}
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}
	@Override
	public Object get(int index) {
		Object value = null;
		switch(index){
		case 0: value = Integer.valueOf(this.getBatchNo());break;
		case 1: value = Integer.valueOf(this.getBatchSize());break;
		case 2: value = this.getOrderBy();break;
		case 3: value = Boolean.valueOf(this.isQueryCount());break;
		case 4: value = this.getQueryId();break;
		}
		return value;
	}
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	@Override
	public void put(int index, Object value) {
		// Values are converted through toString, so the String "20" and the Integer 20 both set
		// 20. A null value throws NullPointerException, and a non-numeric value at index 0 or 1
		// throws NumberFormatException. Index 3 becomes true only for "true" in any case, and
		// other indices are ignored.
		switch(index){
		case 0:this.setBatchNo(Integer.parseInt(value.toString()));break;
		case 1:this.setBatchSize(Integer.parseInt(value.toString()));break;
		case 2:this.setOrderBy(value.toString());break;
		case 3:this.setQueryCount(Boolean.valueOf(value.toString()).booleanValue());break;
		case 4:this.setQueryId(value.toString());break;
		}
	}

	@Override
	public void readInto(int key, Hashtable pool, ValueNode value) {
		switch (key) {

		case 0:

			value.label = "batchNo";
			value.valueType = ValueNode.integerClass;
			value.setValue(Integer.valueOf(this.batchNo));
			break;
		case 1:
			value.label = "batchSize";
			value.valueType = ValueNode.integerClass;
			value.setValue(Integer.valueOf(this.batchSize));
			break;
		case 2:
			value.label = "orderBy";
			value.valueType = ValueNode.stringClass;
			value.setValue((Object) this.orderBy);
			break;
		case 3:
			value.label = "queryCount";
			value.valueType = ValueNode.booleanClass;
			value.setValue(Boolean.valueOf(this.queryCount));
			break;
		case 4:
			value.label = "queryId";
			value.valueType = ValueNode.stringClass;
			value.setValue((Object) this.queryId);
			break;
		}
	}
	@Override
	public int size() {
		return 5;
	}
}

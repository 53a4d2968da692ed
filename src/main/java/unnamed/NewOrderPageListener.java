/*
 * Declares page operations: setting an order condition, moving to a page by id, setting and
 * querying whether the place page may be opened, Hangqing info requests, focus reset and upload
 * data.
 */
package unnamed;

public interface NewOrderPageListener {
	
	public void setCondition(NewOrderCondition con);
	
	public void gotoPage(int pageId);
	
	public void setCanGoPlacePage(boolean canPlace);
	
	public void requestFlushHangqingInfo();
	
	public void finishHangqingInfo();
	
	public String getStatus();
	
	public void requestHangqingInfo();
	
	public void clearStockInfo();
	
	public void reSetFocus(boolean isOn);
	
	public OrderInfoHolder getUploadData();
	
	public boolean canGoPlacePage();
}

/*
 * Abstract contract for a stock data source, with no behaviour of its own: listener registration,
 * lookups by stock code (name, type, market, basic info, index and suspension checks), a set of
 * subscribed codes, connection state, status notices and pushing of table data.
 */
package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

public abstract class AbstractStockStore {
	/**
	 * The four status codes run 0 to 3 in the order NONE, NOTIFY, ACTIVE, DONE, and are plain
	 * ints, not an enum.
	 */
	public static final int STATUS_NONE = 0;

	public static final int STATUS_NOTIFY = 1;

	public static final int STATUS_ACTIVE = 2;

	public static final int STATUS_DONE = 3;

	public abstract void registerListener(final TradeCallback listener);

	public abstract void unregisterListener(final TradeCallback listener);

	public abstract String getStockName(final String code);

	public abstract int getStockType(final String code);

	public abstract String getStockMarket(final String code);

	public abstract void subscribeCode(final String code);

	public abstract void subscribeCodes(final String[] code);

	public abstract void unsubscribeCode(final String code);

	public abstract int getCodeIndex(final String code);

	public abstract String[] getSubscribedCodes();

	public abstract void clearSubscriptions();

	public abstract void notifyStatus(int stat, final String error);

	public abstract void pushTableData(final String id, final String[] name,
			final String[][] data, int status);

	public abstract boolean isConnected();

	public abstract EQBasicStockInfo getStockInfo(final String code);

	public abstract boolean isIndexCode(final String stockcode);

	public abstract boolean isSuspended(final String stockcode);
}

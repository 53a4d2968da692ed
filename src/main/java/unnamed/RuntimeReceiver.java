/*
 * Receives column selections, dialog button clicks, help requests for a StuffBaseStruct, and
 * page-turn requests with a direction.
 */
package unnamed;

public interface RuntimeReceiver {

	void notifySelectColumn(int columnId);

	void notifyDialogClick(boolean isOneBtn, int btnId);

	void requestHelp(StuffBaseStruct stuffBase);

	void requestNextPage(int direction);

}

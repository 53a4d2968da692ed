/*
 * View contract over lists of T: building item views, a confirm dialog with a string array, and
 * coded alerts.
 */
package unnamed;

import java.util.ArrayList;

public interface OneKeyApplyView<T> {
	
	public void createApplyStockView(ArrayList<T> list);
	
	public void showOneKeyApplyConfirmDialog(String[] arr, ArrayList<T> list);
	
	public void showAlertDialog(String str, String title, int code);
	
}

/*
 * Three callbacks for arriving list data, each receiving an untyped Object.
 */
package unnamed;

public interface ListDataNotifier {

	void notifyListDataArrive(Object object);
	
	void notifyGridListDataArrive(Object object);
	
	void notifyEntryListDataArrive(Object object);
}

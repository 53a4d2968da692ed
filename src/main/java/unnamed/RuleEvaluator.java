/*
 * Offers a push message or a command result to the listeners in ListenerRegistry in list order,
 * and stops at the first listener that handles it.
 */
package unnamed;

public class RuleEvaluator {
	public static boolean dispatch(PushMessageInfo pushMessageInfo) {
		// Returns true as soon as one listener's process returns true; an empty list, or no
		// listener taking the item, returns false.
		for (int i = 0; i < ListenerRegistry.firstListeners.size(); ++i) {
			if(ListenerRegistry.firstListeners.get(i).process(pushMessageInfo)){
				return true;
			}
		}
		return false;
	}
	
	
	 public static boolean dispatch(CommandResult result) {
	        for (int i = 0; i < ListenerRegistry.secondListeners.size(); i++) {
	            if(ListenerRegistry.secondListeners.get(i).process(result)){
	                return true;
	            }
	        }
	        return false;
	 }
}

/*
 * Callback that receives each SearchRequest passed to notifyRequest.
 */
package unnamed;

public interface SearchObserver
{
	void notifyRequest(SearchRequest request);
}

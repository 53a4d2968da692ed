/*
 * Static holders that pair a search adapter factory with its key in one `ApiClientSpec`, plus a
 * shared `OneboxApi` implementation, all created once during class initialization.
 */
package unnamed;

import com.torsazo.android.search.OneboxApi;
import com.torsazo.android.search.SearchAdapterFactory;
import com.torsazo.android.search.internal.SearchAdapter;

/**
 * Defines APIs of the Search service.
 */
public class SearchApiHolder {
    public static final ApiClientSpec.ClientKey<SearchAdapter> CLIENT_KEY = new ApiClientSpec.ClientKey<SearchAdapter>();
    public static final ApiClientSpec.ClientFactory<SearchAdapter> CLIENT_CALLBACK = new SearchAdapterFactory();
    /**
     * Declared after `CLIENT_CALLBACK` and `CLIENT_KEY`, so static initialization order ensures
     * both are non-null when passed here.
     */
    public static final ApiClientSpec API = new ApiClientSpec(CLIENT_CALLBACK, CLIENT_KEY);
    public static final OneboxApi ONEBOX_API = new com.torsazo.android.search.internal.SearchApiImpl();
}

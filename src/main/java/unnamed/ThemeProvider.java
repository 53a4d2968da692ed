/*
 * Returns one themed PageHost per Context, created on first request from the theme resource ID
 * current at that moment. The cache holds Contexts weakly, so an entry can go once its Context is
 * otherwise unreachable.
 */
package unnamed;

import android.content.Context;

import java.util.WeakHashMap;

/**
 * 按 Context 缓存主题对象，首次获取时按当前主题创建
 */
public class ThemeProvider {
	
	public static synchronized PageHost getThemedHost(Context context) {
		if(context == null){
			return null;
		}
		PageHost result = (PageHost) ThemeCache.getCache().get(context);
        if (result == null) {
            // The method already holds this same class monitor, so the second lookup always sees
            // the first result; a null context returns null before any cache access.
            synchronized (ThemeProvider.class) {
            	result = (PageHost) ThemeCache.getCache().get(context);
                if (result == null) {
                    result = ThemeScopeFactory.createThemeScope(context, ThemeCache.getTheme().getThemeResId());
                    ThemeCache.getCache().put(context, result);
                }
            }
        }
        return result;		
	}

    public static class ThemeCache{
    	public static final WeakHashMap<Context, PageHost> cache = new WeakHashMap<Context, PageHost>();
        public static final KeyboardThemeHolder theme = ServiceLocator.getService(KeyboardThemeHolder.class);

        public static WeakHashMap getCache() {
            return cache;
        }
        
        public static KeyboardThemeHolder getTheme() {
            return theme;
        }
    }
	
}

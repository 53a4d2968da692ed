/*
 * Splits a URL at the hash-bang marker "#!/" or, failing that, at "views/". Null or empty input
 * returns null.
 */
package com.jalvirex.android.basemodule.utils;

import android.text.TextUtils;

public class SplitUtil {
    public static String[] splitUrl(String url){
        if(TextUtils.isEmpty(url))
            return null;
        String []urlElement;
        // "#!/" wins when both occur: "a/views/x#!/b" gives "a/views/x" and "b". Trailing empty
        // parts are dropped, so "a#!/" gives just {"a"}.
        if(url.contains("#!/")){
            urlElement = url.split("#!/");
        }else if(url.contains("views/")){
            urlElement = url.split("views/");
        }else{
            urlElement = new String[]{url};
        }
        return urlElement;
    }

}

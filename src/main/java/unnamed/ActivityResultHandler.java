package unnamed;

import android.content.Intent;

/**
 * 选图控件：宿主 Activity 把 onActivityResult 转给它，收取选图、预览页面的返回结果
 */
public interface ActivityResultHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}

package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.guojin.GuoJinMoreDepartmentMapActivity;

/**
 * 地图页面的 Handler：消息 1（营业部数据已读入）在界面线程画出营业部标注
 */
public class MapHandler extends Handler {
	private final GuoJinMoreDepartmentMapActivity activity;

	public MapHandler(GuoJinMoreDepartmentMapActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			GuoJinMoreDepartmentMapActivity.refreshMarkers(activity);
		}
	}
}

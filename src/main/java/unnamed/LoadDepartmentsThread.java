package unnamed;

import android.os.Handler;

import com.evtanix.android.component.guojin.GuoJinMoreDepartmentMapActivity;

/**
 * 读取已保存的营业部数据交给地图页面，再通知页面的 Handler（消息 1）画出营业部标注
 */
public class LoadDepartmentsThread extends Thread {
	private final GuoJinMoreDepartmentMapActivity activity;

	public LoadDepartmentsThread(GuoJinMoreDepartmentMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GuoJinMoreDepartmentMapActivity.setDepartments(activity, Department.load(activity));
		Handler handler = GuoJinMoreDepartmentMapActivity.getHandler(activity);
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}
}

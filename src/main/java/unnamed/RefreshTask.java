package unnamed;

import android.os.Handler;

import com.evtanix.android.component.guojin.GuoJinMoreDepartmentList;

/**
 * 分支机构列表的刷新任务：读取已保存的营业部数据，交给列表的数据 Handler（消息 1）
 */
public class RefreshTask implements Runnable {
	private final GuoJinMoreDepartmentList list;

	public RefreshTask(GuoJinMoreDepartmentList list) {
		this.list = list;
	}

	@Override
	public void run() {
		Handler handler = GuoJinMoreDepartmentList.getDataHandler(list);
		if (handler != null) {
			handler.obtainMessage(1, Department.load(list.getContext())).sendToTarget();
		}
	}
}

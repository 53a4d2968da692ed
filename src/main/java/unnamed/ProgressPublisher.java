package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程上处理一个曲线数据包，把处理进度(UpdateType)送回界面线程。
 * 后台处理可以在发出进度后等待界面线程处理完再继续。
 */
public class ProgressPublisher implements Runnable {

	/**
	 * 由 ProgressPublisher 驱动的数据处理者：后台处理数据，界面线程处理进度
	 */
	public interface Worker {

		boolean isCancel();

		void doInBackground(StuffBaseStruct packet, ProgressPublisher worker);

		boolean onProgressUpdate(Object values[]);
	}

	/** 数据包按到达顺序逐个处理 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private final Worker worker;

	private final StuffBaseStruct packet;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public ProgressPublisher(Worker worker, StuffBaseStruct packet) {
		this.worker = worker;
		this.packet = packet;
	}

	public void execute() {
		EXECUTOR.execute(this);
	}

	@Override
	public void run() {
		if (!worker.isCancel()) {
			worker.doInBackground(packet, this);
		}
	}

	public void publishProgress(final UpdateType type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				worker.onProgressUpdate(new Object[] { type });
			}
		});
	}
}

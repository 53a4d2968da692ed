/*
 * Hosts a two-party video call screen. It inflates a layout found by resource name, binds two
 * image buttons and two surface views, reads call parameters from the launching intent, and passes
 * them to an FZVideoManager built with this activity. Each lifecycle callback is forwarded to that
 * manager. While the screen is resumed, a network listener stays registered and shows a toast when
 * the connection closes.
 */
package com.torvora.app.sjkh.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.torvora.app.sjkh.common.MResource;
import com.torvora.app.sjkh.receiver.ConnectionStateChangeBroadcastReceiver;
import com.torvora.app.sjkh.util.LogUtil;
import com.torvora.app.sjkh.util.NetworkUtil;

public class FZDoubleVideoActivity extends Activity {
	public ImageView back;
	public ImageView hangUp;
	public SurfaceView remote;
	public SurfaceView local;
	public FZVideoManager fzVideoManager;
	public ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener connectionChangeListener;

	public static final String TAG = FZDoubleVideoActivity.class.getSimpleName();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName("layout", "activity_fz_double_video"));
		// initViews runs before initData so the view fields are already set when the manager is
		// created and started.
		initViews();
		initData();

		// The listener is built in onCreate, which runs before onResume registers it, so it is
		// non-null at registration.
		connectionChangeListener = new ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener() {
			@Override
			public void onWifiConnected() {
				LogUtil.d(">>>>>wifi 已连接");
			}

			@Override
			public void onMobileConnected() {
				LogUtil.d(">>>>>onMobileConnected流量已连接");
			}

			@Override
			public void onConnectionClosed() {
				Toast.makeText(FZDoubleVideoActivity.this, "网络连接已断开,请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * 权限获取
	 */
	private void checkPermission() {
		//获取摄像头、录音和存储权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// All missing permissions are requested together in one request with code 200.
			// Below API 23 nothing is requested at runtime.
			List<String> needed = new ArrayList<>();
			if (checkSelfPermission(Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				needed.add(Manifest.permission.CAMERA);
			}

			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				needed.add(Manifest.permission.RECORD_AUDIO);
			}

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (!needed.isEmpty()) {
				requestPermissions(needed.toArray(new String[0]), 200);
			}
		}
	}

	/**
	 * 初始化视频通话
	 */
	private void initData() {
		// requestPermissions returns at once, so the manager is started in the same pass whatever
		// the user later answers.
		checkPermission();
		Intent intent = getIntent();
		int userId = intent.getIntExtra("userId", 0);
		int empId = intent.getIntExtra("empId", 0);
		String videoServer = intent.getStringExtra("videoServer");
		int videoPort = intent.getIntExtra("videoPort", 0);
		int roomId = intent.getIntExtra("roomId", 0);
		String appGuid = intent.getStringExtra("appGuid");

		// getIntExtra yields 0 when roomId is absent, and an explicit 0 is treated the same; for
		// example userId 15 with no roomId joins room 15.
		if (0 == roomId) {
			roomId = userId;
		}

		fzVideoManager = new FZVideoManager(this, this);
		fzVideoManager.start(appGuid, userId, empId, videoServer, videoPort, roomId);
	}


	/**
	 * 初始化View
	 */
	private void initViews() {
		back = findViewById(MResource.getIdByName("id", "iv_back"));
		hangUp = findViewById(MResource.getIdByName("id", "iv_hang_up"));
		remote = findViewById(MResource.getIdByName("id", "sv_remote"));
		local = findViewById(MResource.getIdByName("id", "sv_local"));
	}

	@Override
	public void onPause() {
		// The manager is paused and the listener removed before super.onPause, mirroring onResume,
		// so no disconnect toast appears while the screen is not in the foreground.
		fzVideoManager.onPause();
		NetworkUtil.unregisterConnectionChangeListener(this, connectionChangeListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		fzVideoManager.onResume();
		NetworkUtil.registerConnectionChangeListener(this, connectionChangeListener);
		super.onResume();
	}

	@Override
	public void onRestart() {
		fzVideoManager.onRestart();
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		fzVideoManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity by default; shut is then called, and onDestroy
		// later still calls the manager's onDestroy.
		super.onBackPressed();
		fzVideoManager.shut();
	}

	/**
	 * These getters expose the views bound in initViews; they return null if called before
	 * onCreate has run initViews.
	 */
	public ImageView getBack() {
		return back;
	}

	public ImageView getHangUp() {
		return hangUp;
	}

	public SurfaceView getRemote() {
		return remote;
	}

	public SurfaceView getLocal() {
		return local;
	}
}

package com.david.rossal;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

/**
 * Service that flashes during an incoming ring. It flashes only if the current ringer mode is
 * enabled in preferences and the battery level is above the user's threshold.
 */
public class Calling extends Service {

	// Biến khai báo Notification
	private Notification nf;

	// Biến lưu mức pin hiện tại
	private int mBattery;

	// Biến lưu thời gian tắt bật đèn
	private int smsOn, smsOff;

	// Đối tượng SharedPreferences giúp lưu trữ trạng thái, trị và dữ liệu của ứng dụng
	private static SharedPreferences pre;

	/**
	 * 
	 *@nếu máy ở chế độ thường , sẽ detect được cuộc gọi đến và gọi startThread()
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Chỉ xử lý trên phiên bản Android lớn hơn HONEYCOMB
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				// Preferences are reread on every broadcast. startThread and the getters read pre,
				// which is set only here.
				pre = getSharedPreferences("data1",
						Context.MODE_MULTI_PROCESS);

				AudioManager mAu = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				String action = intent.getAction();

				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					// Battery changed is a sticky broadcast, so the last level arrives on
					// registration. Until then mBattery is 0, which blocks any flash.
					mBattery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				}

				if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

					TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					switch (manager.getCallState()) {
					// An idle or answered call stops a running flash. With no flash running,
					// nothing happens.
					case TelephonyManager.CALL_STATE_IDLE:

						if (nf == null || !nf.isRunning()) {

						} else {
							nf.stop();
						}
						break;

					case TelephonyManager.CALL_STATE_RINGING:

						// The ringer mode selects which preference gates the flash. Each branch
						// returns, so at most one applies.
						if (mAu.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
							if (isSlientMode()) {
								startThread();
							}
							return;
						}
						if (mAu.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
							if (isVibrateMode()) {
								startThread();
							}
							return;
						}
						if (mAu.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
							if (isNormalMode()) {
								startThread();
							}
							return;
						}
						break;

					case TelephonyManager.CALL_STATE_OFFHOOK:

						if (nf == null || !nf.isRunning()) {

						} else {
							nf.stop();
						}
						break;

					}
				}
			}

		}
	};

	/**
	 *
	 * Phương thức bắt đầu flash
	 */
	private void startThread() {
		// Only the first ring builds nf, with the on and off timings read at that moment. Later
		// rings restart the same object, so new timings apply only after the service is recreated.
		if (nf == null){
			
			/**
			 * 
			 * @param on(int): Thời gian đèn bật.
			 * @param off(int):  Thời gian đèn tắt.
			 */
			nf = new Notification(getCallOn(), getCallOff(), 0);

			// The level must be strictly above the threshold. With the default threshold of 0, a
			// level of 1 or more flashes.
			if (mBattery > getBattery()) {
				
				/**
				 * Một luồng (Thread) là một luồng điều khiển trình tự trong một chương trình.
				 * Sử dụng Thread.start() để khởi động Runnable handler.
				 */
				new Thread(nf).start();
			}
		}

		else if (nf != null && !nf.isRunning()) {

			if (mBattery > getBattery()) {
				nf.start();
			}
		}
	}

	/**
	 * 
	 * Lấy mức pin mà người dùng cài đặt
	 */
	
	public int getBattery() {
		return pre.getInt("battery", 0);
	}

	/**
	 * 
	 * Lấy thời gian lúc đèn bật
	 */
	
	public int getCallOn() {
		// Falls back to 500 when unset. Also caches the value in smsOn.
		smsOn = pre.getInt("sms_on", 500);
		return smsOn;
	}

	/**
	 * 
	 * Lấy thời gian lúc đèn tắt
	 */
	
	public int getCallOff() {
		smsOff = pre.getInt("sms_off", 500);
		return smsOff;
	}

	/**
	 * 
	 * Kiểm tra xem máy có ở chế độ bình thường hay không(Flash ở chế độ normal)
	 */
	
	public boolean isNormalMode() {
		// All three mode flags default to enabled when unset.
		return pre.getBoolean("nomal", true);
	}

	/**
	 * 
	 * Kiểm tra xem máy có ở chế độ silent hay không
	 */
	
	public boolean isSlientMode() {
		return pre.getBoolean("silent", true);
	}

	/**
	 * 
	 * Kiểm tra xem máy có ở chế độ vibration hay không
	 */
	
	public boolean isVibrateMode() {
		return pre.getBoolean("vibrate", true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started service only. It does not support binding.
		return null;
	}

	/**
	 * @biến filter dùng để xác định được mỗi một loại thông báo nhận được nó và lưu trữ vào receiver 
	 * tên của BroadcastReceiver mà ta đã tạo ở trên
	 */
	@Override
	public void onCreate() {
		IntentFilter filterCall = new IntentFilter();
		filterCall.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filterCall.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Registration here is paired with unregistration in onDestroy.
		registerReceiver(receiver, filterCall);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (nf != null) {
			// Stops the flash before the receiver goes away, so it does not outlive the service.
			nf.stop();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}

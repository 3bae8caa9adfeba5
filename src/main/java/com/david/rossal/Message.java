/*
 * Registers one receiver for battery-change and SMS-received broadcasts while the service exists,
 * and removes it in onDestroy. Battery broadcasts only cache the level in mBattery. An SMS reads
 * the ringer mode, checks it against the stored flags and threshold, and may start a blinker.
 */
package com.david.rossal;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.provider.Telephony;

/**
 * Service that flashes on an incoming SMS, the counterpart of Calling. It flashes only if the
 * current ringer mode is enabled in preferences and the battery level is above the user's
 * threshold.
 */
public class Message extends Service {

	// Số lần nháy đèn cho mỗi tin nhắn
	private static final int TIMES = 3;

	// Biến khai báo Notification
	private Notification nf;

	// Biến lưu mức pin hiện tại
	private int mBattery;

	// Đối tượng SharedPreferences giúp lưu trữ trạng thái, trị và dữ liệu của ứng dụng
	private static SharedPreferences pre;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The preferences are fetched again on every broadcast, so values changed on the
			// settings screen take effect without restarting the service.
			pre = getSharedPreferences("data1", Context.MODE_MULTI_PROCESS);

			String action = intent.getAction();

			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// A missing level extra counts as 0. Until a battery broadcast arrives, mBattery
				// is 0, and the check below then fails even with a threshold of 0.
				mBattery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			}

			if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
				AudioManager mAu = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				// The ringer mode selects which preference gates the flash, as in Calling.
				String mode = "nomal";
				if (mAu.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					mode = "silent";
				} else if (mAu.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					mode = "vibrate";
				}

				// The battery test is strictly greater: with threshold 50, level 50 gives no flash
				// and 51 does. A blinker that is still running blocks a new one, so two threads
				// never share the camera.
				if (pre.getBoolean(mode, true) && mBattery > pre.getInt("battery", 0)
						&& (nf == null || !nf.isRunning())) {
					nf = new Notification(pre.getInt("sms_on", 500),
							pre.getInt("sms_off", 500), TIMES);
					nf.start();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		IntentFilter filterSMS = new IntentFilter();
		filterSMS.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		filterSMS.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(receiver, filterSMS);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (nf != null) {
			// stop interrupts the blinker, whose finally block turns the flash off and releases
			// the camera.
			nf.stop();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}

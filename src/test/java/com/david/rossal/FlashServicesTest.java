/*
 * Robolectric tests that create Calling or Message and drive them with real broadcasts. The
 * camera's flash mode is polled from the test thread while the blinker runs on its own thread.
 * setUp sets both SMS durations to 50 ms, so a three-blink burst ends after about 300 ms.
 */
package com.david.rossal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Calling and Message blink the flash through Notification. The shadow camera keeps one
 * Parameters object per id, so params shows the flash mode that the blinker sets.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashServicesTest {

	private Application app;
	private Parameters params;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		params = Camera.open(0).getParameters();
		app.getSharedPreferences("data1", Context.MODE_PRIVATE).edit()
				.putInt("sms_on", 50).putInt("sms_off", 50).commit();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast to registered receivers before send
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void battery(int level) {
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
	}

	private void ringer(int mode) {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
	}

	private void callState(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		// The intent carries no extras; the new state is held only in the shadow TelephonyManager.
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}

	/** Whether the torch is seen within ms. */
	private boolean torch(long ms) throws InterruptedException {
		// The blinker runs on its own thread, so this polls every 2 ms and returns at the first
		// torch it sees.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
				return true;
			}
			Thread.sleep(2);
		}
		return false;
	}

	/** The blinker ended: the flash is off and stays off. */
	private void assertOff() throws InterruptedException {
		// The 100 ms wait lets a blinker caught mid-blink reach its finally block. After that, 300
		// ms with no torch shows the flash stays off.
		Thread.sleep(100);
		assertFalse(torch(300));
		assertEquals(Parameters.FLASH_MODE_OFF, params.getFlashMode());
	}

	@Test
	public void ringingCallBlinksUntilIdle() throws Exception {
		Robolectric.buildService(Calling.class).create();
		battery(50);
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(torch(2000));

		callState(TelephonyManager.CALL_STATE_IDLE);
		assertOff();

		// a second ring blinks again, answering stops it
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(torch(2000));
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertOff();
	}

	@Test
	public void ringerModeFlagAndBatteryGateTheCall() throws Exception {
		app.getSharedPreferences("data1", Context.MODE_PRIVATE).edit()
				.putBoolean("silent", false).putInt("battery", 50).commit();
		ServiceController<Calling> calling = Robolectric.buildService(Calling.class).create();
		ringer(AudioManager.RINGER_MODE_SILENT);
		// Silent mode is disabled, so level 60 above threshold 50 still gives no flash.
		battery(60);
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(torch(300));

		// normal mode, but the level is not above the threshold
		ringer(AudioManager.RINGER_MODE_NORMAL);
		// 50 is not above the threshold of 50.
		battery(50);
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(torch(300));

		// once above it, the same built blinker runs, until the service is destroyed
		battery(51);
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(torch(2000));
		calling.destroy();
		assertOff();
	}

	@Test
	public void smsBlinksAFewTimesThenStops() throws Exception {
		Robolectric.buildService(Message.class).create();
		battery(50);
		send(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		assertTrue(torch(2000));
		// After a second, three 100 ms blinks are long over.
		Thread.sleep(1000);
		assertOff();
	}

	@Test
	public void smsInVibrateModeWithFlagOffDoesNothing() throws Exception {
		app.getSharedPreferences("data1", Context.MODE_PRIVATE).edit().putBoolean("vibrate", false).commit();
		Robolectric.buildService(Message.class).create();
		ringer(AudioManager.RINGER_MODE_VIBRATE);
		battery(50);
		send(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		// Vibrate mode is disabled, so even a level above the threshold of 0 gives no flash.
		assertFalse(torch(300));
	}
}

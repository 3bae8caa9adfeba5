/*
 * Robolectric tests of the main screen, ColorActivity, run against the real "data1" preferences.
 * They check what is shown, the queues of services the shadow activity started and stopped, and
 * the dialogs in the order they appear. setUp marks the device as having a camera flash, so a
 * launch does not exit. Each launch() builds a fresh activity and shadow, so the service queues
 * start empty.
 */
package com.david.rossal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calvofen.flashlight1.R;

@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {

	private static final String MARKET = "market://details?id=com.calvofen.flashlight1";

	private SharedPreferences pre;
	private ColorActivity activity;
	private ShadowActivity shadow;

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		pre = RuntimeEnvironment.getApplication().getSharedPreferences("data1", Context.MODE_PRIVATE);
	}

	private void launch() {
		activity = Robolectric.buildActivity(ColorActivity.class).setup().get();
		shadow = shadowOf(activity);
	}

	private void assertScreen(boolean on) {
		assertEquals("The Flash Alert is turning " + (on ? "on" : "off"),
				((TextView) activity.findViewById(R.id.tvNotifi)).getText().toString());
		assertEquals(on, ((ToggleButton) activity.findViewById(R.id.btPower)).isChecked());
		// The default is the opposite of the expected value, so the check only passes if the flag
		// was actually stored.
		assertEquals(on, pre.getBoolean("flash_alert", !on));
	}

	private static void assertService(Class<?> service, Intent intent) {
		assertEquals(service.getName(), intent.getComponent().getClassName());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(int id) {
		// This acts on the most recently shown dialog, so clicks must follow the order in which
		// the dialogs open.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void launchFollowsSavedState() {
		launch();
		assertScreen(true);
		// With empty preferences the alert is on, and Calling starts before Message.
		assertService(Calling.class, shadow.getNextStartedService());
		assertService(Message.class, shadow.getNextStartedService());

		// With call false only Message starts; then the queue is empty.
		pre.edit().putBoolean("call", false).commit();
		launch();
		assertService(Message.class, shadow.getNextStartedService());
		assertNull(shadow.getNextStartedService());

		// With the alert flag off, no service starts and both are stopped, Calling first.
		pre.edit().putBoolean("flash_alert", false).commit();
		launch();
		assertScreen(false);
		assertNull(shadow.getNextStartedService());
		assertService(Calling.class, shadow.getNextStoppedService());
		assertService(Message.class, shadow.getNextStoppedService());
	}

	@Test
	public void cameraWithoutFlashExits() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		ActivityController<ColorActivity> noFlash = Robolectric.buildActivity(ColorActivity.class);
		// This security manager turns the activity's System.exit into an exception, so the test
		// JVM survives and the test can inspect the state afterwards. The empty checkPermission
		// allows everything else. The fail() call only runs if exit was never attempted.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			noFlash.setup();
			fail();
		} catch (SecurityException e) {
			assertTrue(noFlash.get().isFinishing());
			assertEquals("This device has no Flash!", ShadowToast.getTextOfLatestToast());
		} finally {
			// Removing the manager restores normal exit for the tests that follow.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void powerToggleTurnsAlertOffAndOn() {
		launch();
		// The services started at launch are cleared, so the queues hold only what the toggle
		// causes.
		shadow.clearStartedServices();
		ToggleButton power = (ToggleButton) activity.findViewById(R.id.btPower);

		power.performClick();
		assertScreen(false);
		assertEquals(R.drawable.offflash, shadowOf(power.getBackground()).getCreatedFromResId());
		assertService(Calling.class, shadow.getNextStoppedService());
		assertService(Message.class, shadow.getNextStoppedService());

		power.performClick();
		assertScreen(true);
		assertEquals(R.drawable.onflash, shadowOf(power.getBackground()).getCreatedFromResId());
		assertService(Calling.class, shadow.getNextStartedService());
		assertService(Message.class, shadow.getNextStartedService());
	}

	@Test
	public void rateIconOpensStoreOrFinishes() {
		launch();
		activity.findViewById(R.id.rate).performClick();
		assertEquals("Flash Alert", text(ShadowDialog.getLatestDialog(), R.id.dialogtitle));

		// The positive button opens the store page but leaves the screen open; the negative button
		// then finishes it.
		click(R.id.dialog_positive);
		Intent store = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(MARKET, store.getDataString());
		assertFalse(activity.isFinishing());

		click(R.id.dialog_negative);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		launch();
		back();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dialog_message_exit), text(exit, R.id.message));
		// Cancelling the exit dialog closes it and keeps the activity.
		click(R.id.dialog_negative);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		back();
		// Confirming exit opens the rate dialog, whose positive button opens the store and
		// finishes.
		click(R.id.dialog_positive);
		assertEquals(activity.getString(R.string.dialog_message_rate),
				text(ShadowDialog.getLatestDialog(), R.id.message));
		click(R.id.dialog_positive);
		assertEquals(MARKET, shadow.getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());

		launch();
		back();
		// Declining to rate also finishes, but opens nothing.
		click(R.id.dialog_positive);
		click(R.id.dialog_negative);
		assertNull(shadow.getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsIconOpensSettingsThatAreStoredAndUsed() {
		launch();
		activity.findViewById(R.id.setting).performClick();
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(FlashActivity.class.getName(), intent.getComponent().getClassName());

		// The settings screen is built from the intent the main screen sent.
		FlashActivity settings = Robolectric.buildActivity(FlashActivity.class, intent).setup().get();
		((CheckBox) settings.findViewById(R.id.vibrate)).setChecked(false);
		((SeekBar) settings.findViewById(R.id.battery)).setProgress(30);
		((CheckBox) settings.findViewById(R.id.sms)).setChecked(false);
		// The values are stored before the settings activity pauses, because each change commits
		// at once.
		assertFalse(pre.getBoolean("vibrate", true));
		assertEquals(30, pre.getInt("battery", 0));

		// A new instance shows the stored values; keys that were never touched show their
		// defaults, such as 500.
		settings = Robolectric.buildActivity(FlashActivity.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.vibrate)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.nomal)).isChecked());
		assertEquals(30, ((SeekBar) settings.findViewById(R.id.battery)).getProgress());
		assertEquals(500, ((SeekBar) settings.findViewById(R.id.sms_on)).getProgress());

		// the power toggle, off then on, now starts Calling alone
		shadow.clearStartedServices();
		// With sms now false, turning the alert back on starts only Calling.
		activity.findViewById(R.id.btPower).performClick();
		activity.findViewById(R.id.btPower).performClick();
		assertService(Calling.class, shadow.getNextStartedService());
		assertNull(shadow.getNextStartedService());
	}
}

/*
 * Binds five check boxes and three seek bars to keys in the "data1" preferences file, and writes
 * every change back at once through one shared Editor. onCreate must open the preferences and the
 * editor, and set the layout, before calling the init helpers. The helpers read pre to show the
 * stored value, and their listeners write through editor.
 */
package com.david.rossal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.calvofen.flashlight1.R;

/**
 * The settings screen. It stores each change at once in "data1", with the same defaults as
 * ColorActivity, Calling and Message, which read it.
 */
public class FlashActivity extends Activity {

	// Đối tượng SharedPreferences giúp lưu trữ trạng thái, trị và dữ liệu của ứng dụng
	private static SharedPreferences pre;

	// Đối tượng Editor cho SharedPreferences để có thể chỉnh sửa nội dung của nó
	private Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pre = getSharedPreferences("data1", Context.MODE_PRIVATE);
		editor = pre.edit();

		// The layout must be set before the helpers run, because findViewById only finds views of
		// the current layout.
		setContentView(R.layout.flash_settings);

		initCheck(R.id.call, "call");
		initCheck(R.id.sms, "sms");
		initCheck(R.id.nomal, "nomal");
		initCheck(R.id.silent, "silent");
		initCheck(R.id.vibrate, "vibrate");
		initSeek(R.id.battery, "battery", 0);
		initSeek(R.id.sms_on, "sms_on", 500);
		initSeek(R.id.sms_off, "sms_off", 500);
	}

	/**
	 * Shows the stored flag and stores each change.
	 */
	private void initCheck(int id, final String key) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		// A key that was never stored shows as checked, so on first launch all five boxes are
		// ticked.
		checkBox.setChecked(pre.getBoolean(key, true));
		// The listener is attached after setChecked, so showing the stored value does not write it
		// back.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				editor.putBoolean(key, isChecked);
				// commit writes synchronously, so a reader right after this call, such as the
				// settings test, sees the new value.
				editor.commit();
			}
		});
	}

	/**
	 * Shows the stored value and stores each change.
	 */
	private void initSeek(int id, final String key, int value) {
		SeekBar seekBar = (SeekBar) findViewById(id);
		seekBar.setProgress(pre.getInt(key, value));
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// fromUser is ignored, so changes made in code are stored too, not only drags by
				// the user.
				editor.putInt(key, progress);
				editor.commit();
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}
}

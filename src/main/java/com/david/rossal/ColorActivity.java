package com.david.rossal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calvofen.flashlight1.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The single editor is committed in setOnOff.
 */
@SuppressLint("CommitPrefEdits")
public class ColorActivity extends Activity {

	// Biến khai báo cho nút button bật tắt đèn
	private ToggleButton btPower;

	// TextView hiện thông báo bật tắt cho Flash 
	private TextView tvNotifi;

	// imageview khai báo biến.
	private ImageView ivSetting;
	private ImageView rate;

	// Đối tượng SharedPreferences giúp lưu trữ trạng thái, trị và dữ liệu của ứng dụng
	private static SharedPreferences pre;

	// Đối tượng Editor cho SharedPreferences để có thể chỉnh sửa nội dung của nó
	private Editor editor;

	// giao diện quảng cáo
	private InterstitialAd mInterstitial;

	// biến global cho Flash 
	private boolean isOnOff;
	private boolean isCall;
	private boolean isSMS;

	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// This is the same "data1" file that Calling reads.
		pre = getSharedPreferences("data1",
				Context.MODE_PRIVATE);

		editor = pre.edit();

		setContentView(R.layout.callsms_main);
			
		// Without a camera flash, the activity finishes and the process exits before any view
		// setup.
		checkHasFlash();

		showInterstial();

		showBannerAds();

		tvNotifi = (TextView) findViewById(R.id.tvNotifi);

		// bật tắt nút button
		btPower = (ToggleButton) findViewById(R.id.btPower);
		btPower.setOnClickListener(onClick);
		// Defaults to on, so a first launch enables the alert. Starting an already running service
		// creates no second instance.
		btPower.setChecked(isOnOff());

		if (btPower.isChecked()) {

			setOnOff(true);

			tvNotifi.setText("The Flash Alert is turning on");

			// Nếu isCall = true, sẽ bắt đầu dịch vụ cuộc gọi
			if (isCall()) {
				startCallService();
			}

			// Nếu isSMS = true, sẽ bắt đầu dịch vụ SMS
			if (isSMS()) {
				startSMSService();
			}
		} else if (!btPower.isChecked()) {
			tvNotifi.setText("The Flash Alert is turning off");
			stopCallService();
			stopSMSService();
			setOnOff(false);
		}

		init();

	}

	/**
	 * commit writes synchronously, so the value is stored when this returns.
	 */
	public void setOnOff(boolean onOff) {
		this.isOnOff = onOff;
		editor.putBoolean("flash_alert", onOff);
		editor.commit();
	}

	public boolean isOnOff() {
		return pre.getBoolean("flash_alert", true);
	}

	/***
	 *
	 * Phương thức iscall()
	 */
	public boolean isCall() {

		isCall = pre.getBoolean("call", true);
		return isCall;
	}

	/***
	 *
	 * Phương thức issms()
	 */
	public boolean isSMS() {

		isSMS = pre.getBoolean("sms", true);
		return isSMS;
	}

	private void init() {
		ivSetting = (ImageView) findViewById(R.id.setting);
		ivSetting.setOnClickListener(onClick);
		rate = (ImageView) findViewById(R.id.rate);
		rate.setOnClickListener(onClick);
	}

	/**
	 * One listener serves the toggle, settings and rate views, dispatching by view id.
	 */
	OnClickListener onClick = new OnClickListener() {

		// xác định view nào được nhấn
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btPower:
				if (btPower.isChecked()) {
					setOnOff(true);
					btPower.setBackgroundResource(R.drawable.onflash);
					tvNotifi.setText("The Flash Alert is turning on");
					if (isCall()) {
						startCallService();
					}
					if (isSMS()) {
						startSMSService();
					}
				} else {
					setOnOff(false);
					btPower.setBackgroundResource(R.drawable.offflash);
					tvNotifi.setText("The Flash Alert is turning off");
					stopCallService();
					stopSMSService();
				}

				break;

			case R.id.setting:
				Intent settingIntent = new Intent(ColorActivity.this,
						FlashActivity.class);
				startActivity(settingIntent);
				break;

			case R.id.rate:
				showExitDialogRate();
				break;

			default:
				break;
			}
		}
	};

	/**
	 *
	 * Phương thức bắt đầu  dịch vụ cho Flash 
	 */
	public void startCallService() {
		startService(new Intent(ColorActivity.this, Calling.class));
	}

	/**
	 *
	 * Phương thức kết thúc dịch vụ cho Flash 
	 */
	
	public void stopCallService() {
		stopService(new Intent(ColorActivity.this, Calling.class));
	}

	public void startSMSService() {
		startService(new Intent(ColorActivity.this, Message.class));
	}

	public void stopSMSService() {
		stopService(new Intent(ColorActivity.this, Message.class));
	}

	@SuppressLint("ShowToast")
	public void checkHasFlash() {
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			Toast.makeText(getApplicationContext(),
					"This device has no Flash!", Toast.LENGTH_LONG).show();
			finish();
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// khi nút event back key đang được chọn.
		boolean result = true;
		// Back opens the exit dialog instead of finishing. Other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByBackKey();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * OK leads to a rating dialog whose buttons both finish the activity. Cancel dismisses the
	 * dialog taken from the view's tag.
	 */
	private void exitByBackKey() {
		showDialog(ColorActivity.this, getString(R.string.app_name),
				getString(R.string.dialog_message_exit), "OK", "Cancel",
				new OnClickListener() {
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
						showDialog(ColorActivity.this, "Rate",
								getString(R.string.dialog_message_rate), "Rate",
								"Cancel", new OnClickListener() {
									public void onClick(View v) {
										((Dialog) v.getTag()).dismiss();
										try {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse("market://details?id="
															+ getPackageName()));
											startActivity(intent);

										} catch (ActivityNotFoundException e) {
											// Without a store app, the failure is logged and the
											// activity still finishes.
											Log.e("Not Found",
													"Not found link rate app");
										}
										finish();
									}
								}, new OnClickListener() { // Kill app
											public void onClick(View v) {
												((Dialog) v.getTag()).dismiss();
												finish();
											}
										}, false);
					}
				}, new OnClickListener() { // cancel dialog
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();

					}
				}, false);

	}

	/**
	 * Both buttons carry the dialog as their tag so listeners can dismiss it. A null negative
	 * listener hides that button. isCancelable controls whether back or an outside touch cancels.
	 */
	public void showDialog(Context context, String title, String message,
			String posBtn, String negBtn, OnClickListener listenerPos,
			OnClickListener listenerNeg, boolean isCancelable) {
		Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);

		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView lblTitle = (TextView) window.findViewById(R.id.dialogtitle);
		lblTitle.setText(title);

		TextView messageTv = (TextView) window.findViewById(R.id.message);
		messageTv.setText(message);

		TextView btnYes = (TextView) window
				.findViewById(R.id.dialog_positive);
		btnYes.setTag(dialog);
		btnYes.setText(posBtn);
		btnYes.setOnClickListener(listenerPos);

		TextView btnNo = (TextView) window.findViewById(R.id.dialog_negative);
		btnNo.setTag(dialog);
		btnNo.setText(negBtn);

		btnNo.setOnClickListener(listenerNeg);
		if (listenerNeg == null) {
			btnNo.setVisibility(View.GONE);
		}
		dialog.setCancelable(isCancelable);
		dialog.show();
	}

	private void showExitDialogRate() {
		showDialog(ColorActivity.this, "Flash Alert",
				"Please Rate for the app better! Thank you!",
				"Ok", "Cancel", new OnClickListener() { // Rate app
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id="
									+ getPackageName()));
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// Falls back to the web store page. If nothing handles that either,
							// this call throws.
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ getPackageName())));
						}
					}
				}, new OnClickListener() { // cancel dialog
					public void onClick(View v) {
						// Cancel here finishes the activity rather than only closing the dialog.
						((Dialog) v.getTag()).dismiss();
						finish();
					}
				}, false);
	}

	public void showInterstial() {
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				// The interstitial shows as soon as it loads, on every creation of this activity.
				mInterstitial.show();
			}
		});

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		mInterstitial.loadAd(adRequest);
	}

	/***
	 * 
	 * setup Google admob@
	 */
	private void showBannerAds() {
		// Requires an AdView with id adView in the callsms_main layout.
		AdView adView = (AdView) findViewById(R.id.adView);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

	}
}

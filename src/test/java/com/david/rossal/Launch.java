/*
 * Launches the main screen once on a device marked as having a camera flash. It prints the screen
 * text, the toggle state and every service started, then draws the decor view into a bitmap and
 * saves it as a PNG.
 */
package com.david.rossal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.calvofen.flashlight1.R;

/**
 * The start: plays the device (with a camera flash) and its launcher, opens the main screen, prints
 * what it shows and writes it to target/screen.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ColorActivity activity = Robolectric.buildActivity(ColorActivity.class).setup().get();

		System.out.println("Screen: " + ((TextView) activity.findViewById(R.id.tvNotifi)).getText());
		System.out.println("Power: " + (((ToggleButton) activity.findViewById(R.id.btPower))
				.isChecked() ? "checked" : "unchecked"));
		Intent service;
		// Each call removes one intent from the queue, so the loop lists every started service
		// once and ends on null.
		while ((service = shadowOf(activity).getNextStartedService()) != null) {
			System.out.println("Service started: " + service.getComponent().getClassName());
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which is available because setup has
		// run the whole lifecycle.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist; try-with-resources closes the stream even if
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}

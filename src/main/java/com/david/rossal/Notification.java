/*
 * A Runnable that owns the camera for one burst of blinks. start() runs it on a new thread. The
 * volatile thread field is both the running flag and the handle that stop() interrupts. The loop
 * ends when the count is reached, when the field is cleared, or when a sleep is interrupted.
 */
package com.david.rossal;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

/**
 * Blinks the camera flash: torch for on ms, off for off ms, times blinks. With times 0 it blinks
 * until stop(). When blinking ends the flash is left off and the camera released.
 */
public class Notification implements Runnable {

	// Thời gian đèn bật, tắt và số lần nháy
	private final int on, off, times;

	// Luồng đang nháy đèn, null khi không nháy
	private volatile Thread thread;

	public Notification(int on, int off, int times) {
		this.on = on;
		this.off = off;
		this.times = times;
	}

	/**
	 * Blinks on the calling thread.
	 */
	@Override
	public void run() {
		thread = Thread.currentThread();
		Camera camera = null;
		try {
			camera = Camera.open();
			Parameters params = camera.getParameters();
			camera.startPreview();
			// The loop checks thread on each pass, so stop() ends it at the next check even
			// between sleeps. Example: times 3 with 50 ms on and off blinks for about 300 ms.
			for (int i = 0; thread != null && (times == 0 || i < times); i++) {
				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				Thread.sleep(on);
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				Thread.sleep(off);
			}
		} catch (InterruptedException e) {
			// stop() wakes the thread
		} catch (RuntimeException e) {
			// The camera is busy or missing: nothing to blink.
		} finally {
			// This runs on every exit path, so a stop during the torch phase still leaves the
			// flash off.
			if (camera != null) {
				Parameters params = camera.getParameters();
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				camera.stopPreview();
				camera.release();
			}
			// Clearing the field lets isRunning report false, so Message will build a new blinker
			// for the next SMS.
			thread = null;
		}
	}

	/**
	 * Blinks again on a new thread.
	 */
	public void start() {
		new Thread(this).start();
	}

	public void stop() {
		// The thread is read into a local first, so the interrupt reaches the thread that was
		// running even though the field is cleared.
		Thread t = thread;
		thread = null;
		if (t != null) {
			t.interrupt();
		}
	}

	public boolean isRunning() {
		return thread != null;
	}
}

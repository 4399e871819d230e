/*
 * Detects a shake from accelerometer readings. Each reading's magnitude in g is compared with a
 * threshold, and strong readings are counted within a time window. When enough of them arrive, the
 * registered OnShakeListener fires and a cooldown starts. The counters and times are instance
 * fields, so one instance follows one sensor stream.
 */
package com.calrolin.ricettesapori.listeners;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake: MIN_MOVES readings above THRESHOLD_G within
 * WINDOW_MS, at most once every PAUSE_MS.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float THRESHOLD_G = 2.0f;
	private static final int MIN_MOVES = 3;
	private static final long WINDOW_MS = 1000;
	private static final long PAUSE_MS = 1500;

	private OnShakeListener onShakeListener;
	private long firstMoveTime;
	/**
	 * Starting one PAUSE_MS in the past keeps the cooldown check from blocking readings at the
	 * start of the stream.
	 */
	private long lastShakeTime = -PAUSE_MS;
	private int moves;

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Dividing by GRAVITY_EARTH turns each axis into g. A phone at rest reads about 1 g, so
		// only jolts of 2 g or more count.
		if (Math.sqrt(x * x + y * y + z * z) < THRESHOLD_G)
			return;
		// Sensor timestamps are in nanoseconds, and dividing by 1,000,000 gives milliseconds.
		long now = event.timestamp / 1000000;
		if (now - lastShakeTime < PAUSE_MS)
			return;
		// A new window opens when none is open or the first strong reading is over WINDOW_MS old.
		// Readings at 0, 400 and 900 ms fire on the third, while at 0, 400 and 1200 ms the count
		// restarts at 1200.
		if (moves == 0 || now - firstMoveTime > WINDOW_MS) {
			firstMoveTime = now;
			moves = 0;
		}
		if (++moves >= MIN_MOVES) {
			moves = 0;
			lastShakeTime = now;
			if (onShakeListener != null)
				onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

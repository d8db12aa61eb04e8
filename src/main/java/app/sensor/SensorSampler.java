/*
 * Converts each three-value sensor reading to radians across three buffers. A batch is raised when
 * either the time interval or the sample count is reached, and the callback then throttles itself
 * by sleeping.
 */
package app.sensor;

import android.hardware.SensorListener;

final class SensorSampler implements SensorListener {
	public boolean active; // 为true时每批回调后清空缓冲
	private BatchListener batchListener;
	private SampleBuffer xAxis, yAxis, zAxis;
	private SampleBuffer[] series;
	private long lastTime;
	private int sampleCount;
	private long intervalMillis;
	private int batchSize;

	@Override
	public final void onSensorChanged(int sensor, float[] values) {
		xAxis.add(values[0] * Math.PI / 180);
		yAxis.add(values[1] * Math.PI / 180);
		zAxis.add(values[2] * Math.PI / 180);
		sampleCount++;

		long currentTime = System.currentTimeMillis();
		long elapsed = currentTime - lastTime;

		// Either trigger fires the batch; a zero or negative interval or batch size turns that
		// trigger off.
		if (batchListener != null && ((intervalMillis > 0 && elapsed >= intervalMillis) || (batchSize > 0 && sampleCount >= batchSize))) {
			batchListener.onBatchReady(null, series, false); // 采样一批
			if (active) {
				sampleCount = 0;
				xAxis.clear();
				yAxis.clear();
				zAxis.clear();
			}
			// Equivalent to setting lastTime to currentTime.
			lastTime += elapsed; // 时间驱动
		}

		if (elapsed < intervalMillis) { // 不足采样间隔量则休眠避免CPU繁忙
			try {
				// Sleeps for half the remaining time: an interval of 100 ms with 40 ms elapsed
				// gives a 30 ms sleep.
				Thread.sleep((intervalMillis - elapsed) >> 1);
			} catch (InterruptedException ignore) {
			}
		}
	}

	@Override
	public final void onAccuracyChanged(int sensor, int accuracy) {
	}
}

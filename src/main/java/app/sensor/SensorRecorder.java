/*
 * Receives a sensor batch, keeps its buffers, stops sensing and wakes any thread waiting on the
 * lock; disconnect also stops sensing and then sets its own state.
 */
package app.sensor;

import net.jalvovia.Connection;

import android.hardware.SensorManager;

/**传感器数据批量记录器*/
public class SensorRecorder implements Connection, BatchListener {
	private SensorManager sensorManager;
	private SensorSampler listener;
	private int state = 1;
	private String name;
	private SampleBuffer[] buffers;
	private final Object lock = new Object();

	public SensorRecorder(String url, int mode, boolean timeouts) {
		name = url;
	}

	public void stopSensing() {
		if (sensorManager != null) {
			// Clearing this flag tells the sampler not to clear its axis buffers after the current
			// callback, so the buffers just stored here stay intact.
			listener.active = false;
			sensorManager.unregisterListener(listener);
			sensorManager = null;
		}
		state = 1;
	}

	// Connection 接口
	@Override
	public void disconnect() {
		stopSensing();
		state = 4;
	}

	/** 批量数据就绪回调：保存数据、停止采集并唤醒等待者 */
	@Override
	public void onBatchReady(SensorRecorder recorder, SampleBuffer[] buffers, boolean overflow) {
		this.buffers = buffers;
		stopSensing();
		synchronized (lock) {
			lock.notify();
		}
	}
}

/*
 * Growable store of double samples, with an optional parallel array of millisecond timestamps;
 * both methods are synchronized, so one thread can add while another clears.
 */
package app.sensor;

public class SampleBuffer { // 样本采集器

	private long[] timestamps = new long[16];
	private double[] values = new double[16];
	private boolean timestamped;
	private int size;

	public synchronized void clear() {
		size = 0;
	}

	public synchronized void add(double value) {
		// Capacity doubles when full: the 17th add grows 16 slots to 32 and copies the old entries
		// first.
		if (size >= values.length) {
			double[] grownValues = new double[size << 1];
			long[] grownTimestamps = timestamped ? new long[size << 1] : null;
			for (int i = 0; i < values.length; i++) {
				grownValues[i] = values[i];
				if (timestamped)
					grownTimestamps[i] = timestamps[i];
			}
			values = grownValues;
			if (timestamped)
				timestamps = grownTimestamps;
		}
		if (timestamped)
			timestamps[size] = System.currentTimeMillis();
		values[size] = value;
		size++;
	}
}

package app.sensor;

public class SampleBuffer { // 样本采集器

	private long[] timestamps = new long[16];
	private double[] values = new double[16];
	private boolean timestamped;
	private int size;

	public synchronized void clear() {
		size = 0;
	}

	public synchronized void add(double elem) {
		if (size >= values.length) {
			double[] nVal = new double[size << 1];
			long[] nTS = timestamped ? new long[size << 1] : null;
			for (int i = 0; i < values.length; i++) {
				nVal[i] = values[i];
				if (timestamped)
					nTS[i] = timestamps[i];
			}
			values = nVal;
			if (timestamped)
				timestamps = nTS;
		}
		if (timestamped)
			timestamps[size] = System.currentTimeMillis();
		values[size] = elem;
		size++;
	}
}

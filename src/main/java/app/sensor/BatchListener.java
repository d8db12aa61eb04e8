/*
 * Callback contract through which a sampler hands finished sample batches to a consumer.
 */
package app.sensor;

/**采样批次就绪回调*/
public
  interface BatchListener {
    public void onBatchReady(SensorRecorder recorder, SampleBuffer[] buffers, boolean overflow);
  }

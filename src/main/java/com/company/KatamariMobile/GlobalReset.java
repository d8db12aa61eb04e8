/*
 * Calls each class's static reset or init hook in turn, so that fields such as GameApp.canvas and
 * AudioEngine's input and player state return to their initial values.
 */
package com.company.KatamariMobile;

public class GlobalReset {
	public static void resetAll() { 
		Sequencer.noOp();
		AudioEngine.resetState();
		PendingState.resetState();
		HttpFetcher.clearCachedInstance();
		Actor.init();
		TextRenderer.init();
		NoOpHolder.init();
		NoOpHelper.init();
		PackEntry.reset();
		GameTimerTask.init();
		Body.init();
		TextCache.init();
		GameApp.resetStatics();
		ObjectGroup.reset();
		MenuItem.init();
		MenuScreen.resetBusy();
		SoundControl.reset();
		Quaternion.noOp();
		EmptyHelper.noOp();
		PakArchive.reset();
		IntroScreen.reset();
		GameCanvas.resetState();
		Animator.init();
		TimeoutWatcher.reset();
		Vector3.reset();
		DownloadState.reset();
		HttpRequestThread.clearState();
	}
}

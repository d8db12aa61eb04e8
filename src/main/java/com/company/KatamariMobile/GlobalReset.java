package com.company.KatamariMobile;

public class GlobalReset {
	public static void resetAll() { 
		Sequencer.noOp();
		AudioEngine.resetState();
		PendingState.resetState();
		HttpFetcher.clearCachedInstance();
		Trajectory.init();
		TextRenderer.init();
		NoOpHolder.init();
		NoOpHelper.init();
		PackEntry.reset();
		GameTimerTask.init();
		Pawn.requestRedraw2();
		TextCache.init();
		GameApp.resetStatics();
		ObjectGroup.reset();
		SpriteEntity.init();
		MenuScreen.resetBusy();
		SoundControl.reset();
		Quaternion.noOp();
		EmptyHelper.reset();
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

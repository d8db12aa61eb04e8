package com.company.KatamariMobile;

public class SoundControl {

  public AudioEngine engine;
  public String amrMime = "audio/amr";
  public String midiMime = "audio/midi";
  public int currentType = -1;
  public boolean started = false;
  
  public SoundControl(AudioEngine p) {
    engine = p;
  }

	public static void reset() {
	}
  
  public void onEnd(int id) {}
  
  public void setVolume(int p, int v) {
    engine.onVolumeChange(v);	
  }
  
  public void onStop() {}
  
  public void onEvent(int event) {}

  public void stopAll() {
	  currentType = -1;
	  engine.stopAllPlayers();
  }
  
  public void setType(int type) {
	  if (type == -1)
		  type = currentType;
	  
	  if (type != currentType) {
		stopAll();
		currentType = type;
	    engine.onVolumeChange(1);
		engine.playSound(type, 0, 0);
	  }
  }

  public void stopType(int type) {
	  currentType = -1;
	  engine.stopPlayerId(type);
  }

}

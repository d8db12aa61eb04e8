/*
 * Music control over an AudioEngine that keeps one current track. playTrack stops everything and
 * starts the new track looping forever at priority 0, and only when it differs from the current
 * track; the stop methods forget the current track.
 */
package com.company.KatamariMobile;

public class SoundControl {

  public AudioEngine engine;
  public String amrMime = "audio/amr";
  public String midiMime = "audio/midi";
  public int currentTrack = -1;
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
	  currentTrack = -1;
	  engine.stopAllPlayers();
  }
  
  public void playTrack(int track) {
	  // Since -1 is replaced by the current track, it never starts anything. Example: with track 3
	  // current, playTrack(3) does nothing, while playTrack(5) stops all and starts 5.
	  if (track == -1)
		  track = currentTrack;
	  
	  if (track != currentTrack) {
		stopAll();
		currentTrack = track;
	    engine.onVolumeChange(1);
		engine.playSound(track, 0, 0);
	  }
  }

  public void stopTrack(int track) {
	  currentTrack = -1;
	  engine.stopPlayerId(track);
  }

}

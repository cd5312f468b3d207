/*
 * Plays sounds in 32 slots, each with up to two players: part 0 plays once and part 1 loops.
 * playChannel copies each part from the assets into a cache file and opens it by file descriptor.
 * When both parts exist, a fade start time read from a .dat asset drives a cross-fade that
 * updateFades advances on each rendered frame. Slot states are 0 stopped, 1 playing and 2 paused.
 * Every public method is synchronized on the manager, since both the UI and GL threads call in.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class SoundManager
implements MediaPlayer.OnCompletionListener
{
  SoundManager()
  {
    // Fixed at 32 slots; a slot index outside 0 to 31 throws.
    this.players = new MediaPlayer[32][2];
    this.volumes = new float[32];
    this.states = new int[32];
    this.fadeTimers = new int[32];
    this.currentSounds = new String[32];
    this.volumeDirty = new boolean[32];
  }
  
  public synchronized void updateFades()
  {
    long currentTime = System.currentTimeMillis();
    // Milliseconds since the previous update or setAllPaused, never negative.
    int elapsed = Math.max((int)(currentTime - this.lastUpdateTime), 0);
    this.lastUpdateTime = currentTime;
    for (int i = 0; i < this.players.length; i++)
    {
      MediaPlayer[] players = this.players[i];
      // A pending volume change goes to the first existing player only; during a cross-fade, the
      // gains below override it.
      if (this.volumeDirty[i])
      {
        this.volumeDirty[i] = false;
        for (int j = 0; j < players.length; j++) {
          if (players[j] != null)
          {
            players[j].setVolume(this.volumes[i], 
              this.volumes[i]);
            break;
          }
        }
      }
      if (this.states[i] != 1) {
        continue;
      }
      // The timer falls by the elapsed milliseconds, and from -50 to -150 the loop rises from
      // silent to full. At -100, loopGain = -(50 - 100) * 0.01 = 0.5, so both parts play at half
      // the slot volume. At -150 or lower the loop gets full volume and the intro is released,
      // which ends the fade.
      if ((players[0] != null) && (players[1] != null))
      {
        this.fadeTimers[i] -= elapsed;
        if (this.fadeTimers[i] <= -50)
        {
          float v = this.volumes[i];
          if (this.fadeTimers[i] <= -150)
          {
            players[1].setVolume(v, v);
            players[0].stop();
            players[0].release();
            players[0] = null;
          }
          else
          {
            float loopGain = -(50 + this.fadeTimers[i]) * 0.01F;
            float introGain = 1.0F - loopGain;
            players[0].setVolume(v * introGain, v * introGain);
            players[1].setVolume(v * loopGain, v * loopGain);
          }
        }
      }
    }
  }
  
  public synchronized void stopChannel(int slot)
  {
    MediaPlayer[] players = this.players[slot];
    // State and timer are reset, so updateFades skips this slot from now on.
    this.states[slot] = 0;
    this.fadeTimers[slot] = 0;
    for (int j = 0; j < players.length; j++) {
      if (players[j] != null)
      {
        players[j].stop();
        players[j].setOnCompletionListener(null);
        players[j].release();
        players[j] = null;
      }
    }
    this.currentSounds[slot] = null;
  }
  
  public synchronized void setChannelVolume(int slot, float volume)
  {
    this.volumes[slot] = volume;
    this.volumeDirty[slot] = true;
  }
  
  public synchronized void setChannelPaused(int slot, int paused)
  {
    MediaPlayer[] players = this.players[slot];
    // Unpausing a slot still in state 1 restarts its sound from the beginning through playChannel.
    // Otherwise each existing player is paused (state 2) or started (state 1), and a slot with no
    // players keeps its state.
    if ((this.states[slot] == 1) && (paused == 0))
    {
      playChannel(slot, this.currentSounds[slot]);
    }
    else
    {
      for (int j = 0; j < players.length; j++) {
        if (players[j] != null) {
          if (paused != 0)
          {
            players[j].pause();
            this.states[slot] = 2;
          }
          else
          {
            players[j].start();
            this.states[slot] = 1;
          }
        }
      }
    }
  }
  
  public synchronized void playChannel(int slot, String soundName)
  {
    // Any previous sound in the slot is stopped and released first.
    stopChannel(slot);
    this.currentSounds[slot] = soundName;
    MediaPlayer[] players = this.players[slot];
    // Only the first part that loads gets the slot volume; a later part starts silent, so with an
    // intro the loop is muted until the cross-fade.
    float startVolume = this.volumes[slot];
    for (int i = 0; i < players.length; i++)
    {
      byte[] oggData = MainActivity.readAsset("sound/" + soundName + "_" + i + ".ogg");
      if (oggData != null)
      {
        File cacheFile = new File(MainActivity.instance.
          getCacheDir(), "sound" + slot + "_" + i + ".ogg");
        FileOutputStream out = null;
        try
        {
          out = new FileOutputStream(cacheFile);
          out.write(oggData);
        }
        catch (Exception e)
        {
          // A part whose cache file cannot be written is skipped, and its player stays null.
          continue;
        }
        finally
        {
          try
          {
            out.close();
          }
          catch (Exception e) {}
        }
        players[i] = new MediaPlayer();
        try
        {
          FileInputStream in = new FileInputStream(cacheFile);
          try
          {
            players[i].setDataSource(in.getFD());
          }
          finally
          {
            in.close();
          }
          players[i].prepare();
          players[i].setVolume(startVolume, startVolume);
          players[i].setLooping(i == 1);
          startVolume = 0.0F;
        }
        catch (Exception e)
        {
          players[i].release();
          players[i] = null;
        }
      }
    }
    if ((players[0] != null) && (players[1] != null))
    {
      byte[] fadeData = MainActivity.readAsset("sound/" + soundName + ".dat");
      // The fade start time is a little-endian int. Adding the time since lastUpdateTime cancels
      // what the next updateFades subtracts for that same span, so counting starts now.
      this.fadeTimers[slot] = (fadeData[0] & 0xFF | 
        (fadeData[1] & 0xFF) << 8 | 
        (fadeData[2] & 0xFF) << 16 | 
        fadeData[3] << 24);
      
      long currentTime = System.currentTimeMillis();
      int elapsed = Math.max((int)(currentTime - 
        this.lastUpdateTime), 0);
      
      this.fadeTimers[slot] += elapsed;
      this.states[slot] = 1;
      players[0].start();
      players[1].start();
    }
    else if (players[0] != null)
    {
      this.states[slot] = 1;
      // A lone intro reports its end to onCompletion, which sets the slot's state to 0.
      players[0].setOnCompletionListener(this);
      players[0].start();
    }
    else if (players[1] != null)
    {
      this.states[slot] = 1;
      players[1].start();
    }
  }
  
  public synchronized void setAllPaused(boolean paused)
  {
    // Resetting the clock keeps the paused span from counting against fade timers.
    this.lastUpdateTime = System.currentTimeMillis();
    for (int i = 0; i < this.players.length; i++) {
      // Pausing affects every player, but resuming restarts only slots in state 1, so slots paused
      // one by one stay paused.
      if ((paused) || (this.states[i] == 1)) {
        for (int j = 0; j < this.players[i].length; j++)
        {
          MediaPlayer player = this.players[i][j];
          if (player != null) {
            if (paused) {
              player.pause();
            } else {
              player.start();
            }
          }
        }
      }
    }
  }
  
  public synchronized int getChannelState(int slot)
  {
    return this.states[slot];
  }
  
  public synchronized void stopAll()
  {
    // Stops each slot and deletes both of its cache files.
    for (int i = 0; i < this.players.length; i++)
    {
      stopChannel(i);
      for (int j = 0; j < this.players[i].length; j++) {
        try
        {
          File cacheFile = new File(MainActivity.instance.
            getCacheDir(), "sound" + i + "_" + j + ".ogg");
          cacheFile.delete();
        }
        catch (Exception e) {}
      }
    }
  }
  
  public synchronized void onCompletion(MediaPlayer player)
  {
    // Finds the slot whose intro ended and marks it stopped; the players stay allocated until the
    // slot is stopped or played again.
    for (int i = 0; i < this.players.length; i++)
    {
      MediaPlayer[] channel = this.players[i];
      if (player == channel[0])
      {
        channel[0].setOnCompletionListener(null);
        this.states[i] = 0;
      }
    }
  }
  
  /**
   * Indexed [slot][part]; part 0 plays once and part 1 loops.
   */
  MediaPlayer[][] players;
  
  float[] volumes;
  
  int[] states;
  
  /**
   * Milliseconds until the cross-fade starts; the value goes negative while the fade runs.
   */
  int[] fadeTimers;
  String[] currentSounds;
  /**
   * Set by setChannelVolume and applied on the next updateFades.
   */
  boolean[] volumeDirty;
  long lastUpdateTime;
}

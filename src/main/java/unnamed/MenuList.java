/*
 * Keeps sounds in a list indexed by the order addSound adds them, and passes itself to a new
 * SoundSetup on construction. start, play and stop address sounds by index, and ignore indices
 * outside the list. play records the index in GameEngine.currentSound, and start uses that value
 * to stop the previous sound before switching.
 */
package unnamed;

import java.util.Vector;

public final class MenuList {
    private Vector entries;
    public MenuList()
    {
	     entries = new Vector();
	     new SoundSetup(this);
    }

    public final void update(int time)
    {
	     for(int i = 0; i < entries.size(); i++)
	     {
	      entries.elementAt(i);
	     }
    }	

    public final int addSound(String name, int type, int vibration, int volume)
    {
    Sound sound = new Sound(name, type, vibration, volume);
	  entries.addElement(sound);
	  // Returns the new sound's index, e.g. 2 for the third sound added.
	  return entries.size() - 1;
    }

    public final void vibrate(int time, boolean enabled)
    {
	  Sound.vibrate(time, enabled);
    }

    public final void start(int i, boolean loop, boolean forceRestart, boolean vibrate)
    {	
	  if(i < 0 || i >= entries.size())
	  {
	     return;
	  }
	  // Replaying the current index does not stop it first; only a different index stops the
	  // current sound.
	  if(i != GameEngine.getInstance().currentSound)
	  {
	     GameEngine.getInstance().stopCurrentSound();
	  }
	  Sound sound = (Sound)entries.elementAt(i);
	  sound.play(loop, forceRestart, vibrate);
    }

    // plays only while sound is on; the vibration option gates its vibration
    public final void play(int i, boolean loop)
    {
	  // Passes soundEnabled as forceRestart and vibrationEnabled as vibrate, then records the
	  // index as current.
	  start(i, loop, GameEngine.getInstance().soundEnabled, GameEngine.getInstance().vibrationEnabled);
	  GameEngine.getInstance().currentSound = i;
    }

    public final void stop(int i)
    {
    	Sound sound;
	  // Only a sound that reports started is destroyed.
	  if(i < 0 || i >= entries.size() || !(sound = (Sound)entries.elementAt(i)).isStarted())
	  {
	     return;
	  } else
	  {
	     sound.destroy();
	     return;
	  }
    }

    public final void stopAll()
    {
	 // Destroys every entry without checking isStarted.
	 for(int i = 0; i < entries.size(); i++)
	 {
	  Sound sound = (Sound)entries.elementAt(i);
	  sound.destroy();
	 }
    }
}

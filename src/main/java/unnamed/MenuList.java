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

    public final int addItem(String s, int i, int j, int k)
    {
    Sound sound = new Sound(s, i, j, k);
	  entries.addElement(sound);
	  return entries.size() - 1;
    }

    public final void setFlag(int i, boolean flag)
    {
	  Sound.vibrate2(i, flag);
    }

    public final void setItemState(int i, boolean flag, boolean flag1, boolean flag2)
    {	
	  if(i < 0 || i >= entries.size())
	  {
	     return;
	  }
	  if(i != GameEngine.getInstance().currentSound)
	  {
	     GameEngine.getInstance().stopCurrentSound();
	  }
	  Sound sound = (Sound)entries.elementAt(i);
	  sound.play(flag, flag1, flag2);
    }

    // plays only while sound is on; the vibration option gates its vibration
    public final void play(int i, boolean loop)
    {
	  setItemState(i, loop, GameEngine.getInstance().soundEnabled, GameEngine.getInstance().vibrationEnabled);
	  GameEngine.getInstance().currentSound = i;
    }

    public final void activateItem(int i)
    {
    	Sound sound;
	  if(i < 0 || i >= entries.size() || !(sound = (Sound)entries.elementAt(i)).isStarted())
	  {
	     return;
	  } else
	  {
	     sound.destroy();
	     return;
	  }
    }

    public final void refreshAll()
    {
	 for(int i = 0; i < entries.size(); i++)
	 {
	  Sound sound = (Sound)entries.elementAt(i);
	  sound.destroy();
	 }
    }
}

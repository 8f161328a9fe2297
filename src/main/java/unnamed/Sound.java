/*
 * Wraps one MIDP Player per sound, built lazily from a resource under /audio/midi/ whose extension
 * and content type come from the type code: 2 is MIDI, 4 is WAV and 5 is AMR. load creates and
 * realizes the player, and for WAV and AMR it also applies the stored volume. play loads the sound
 * if needed and starts playback only when forceRestart is set. It can also trigger the stored
 * vibration. unload stops and closes the player and drops it, so the next play loads it again. The
 * object registers itself as a player listener, but playerUpdate acts on no event.
 */
package unnamed;

import lanredex.AirHockeyMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class Sound implements PlayerListener {

    /**
     * Vibration duration passed to Display.vibrate. A value of 0 disables vibration in play.
     */
    private int       vibration;
    private Player    player;
    private int       type;
    private String    soundName;
    private int       volume;
    
    public Sound( String sound , int soundType , int vibration, int volume ) {
        
        player = null;
        this.soundName      = sound;
        this.type           = soundType;
        this.vibration      = vibration;
        this.volume         = volume;
    }

    public final boolean isStarted() {
        
        // Reports false while nothing is loaded.
        if( player == null ) {
            return false;
        }
        if( this.player.getState() == Player.STARTED ) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns false for an unsupported type code or when creating or realizing the player throws.
     * A previously held player is not closed before it is replaced.
     */
    public final boolean load() {
        
        String soundFile;
        switch( type ) {
            
            // midi
            case 2:
                soundFile = "/audio/midi/" + soundName + ".mid";
                
                try {
                    player = Manager.createPlayer( getClass().getResourceAsStream( soundFile ), "audio/midi" );
                    player.addPlayerListener( this );
                    // Realizing here moves the resource work into load, ahead of the first start.
                    player.realize();
                    
                } catch( Exception e ) {
                    System.out.println( "load " + soundFile + " source fail" + e.toString() );
                    e.printStackTrace();
                    return false;
                }
                
                break;
            
            // wav
            case 4:
                
                soundFile = "/audio/midi/" + soundName + ".wav";
                
                try {
                    player = Manager.createPlayer( getClass().getResourceAsStream(soundFile) , "audio/x-wav" );
                    player.addPlayerListener( this );
                    player.realize();
        
                    VolumeControl volumeControl;
                    // If the player offers no VolumeControl, the cast yields null, and the
                    // setLevel call throws into the catch below, so load returns false.
                    volumeControl = (VolumeControl)((Controllable) player).getControl( "VolumeControl" );
                    volumeControl.setLevel( volume );
                }
                catch( Exception e ) {
                    e.printStackTrace();
                    return false;
                }
                break;
        
            // amr
            case 5:
        
                soundFile = "/audio/midi/" + soundName + ".amr";
                try {
                    player = Manager.createPlayer( getClass().getResourceAsStream(soundFile) , "audio/amr" );
                    player.addPlayerListener( this );
                    player.realize();
            
                    VolumeControl volumeControl;
                    volumeControl = (VolumeControl)((Controllable) player).getControl( "VolumeControl" );
                    volumeControl.setLevel( volume );
                }
                catch( Exception e ) {
                    e.printStackTrace();
                    return false;
                }
                break;
            
            default:
                return false;
        }
        
        return true;
    }

    public final void unload() {
        
        if( player == null ) {
            return;
        }
        System.out.println( "unload sound " + soundName );
        try {
            player.stop();
            player.close();
            player = null;
        } catch( Exception e ) {
            e.printStackTrace();
        }
        // The reference is cleared even when stop or close throws, so a later play always rebuilds
        // the player.
        player = null;
    }

    // loop, force restart, and vibrate flags
    public final boolean play( boolean loop , boolean forceRestart, boolean vibrate ) {
        
        // If load fails, the player stays null. No audio then starts, yet for types 2, 4 and 5 the
        // vibration and a true result still follow.
        if( player == null ) {
            load();
        }
        
        System.out.println( "play sound " + soundName );
        try {
            switch( type ) {
                case 2:
                case 4:
                case 5:
                    
                    // Playback starts only on forceRestart, so a call without it just reaches the
                    // vibration step.
                    if( player != null && forceRestart ) {
                        
                        if( this.player == null ) {
                            load();
                        }
                        this.player.stop();
                        if( loop ) {
                            // -1 asks the player to loop without end. A non-looping call leaves
                            // any count set by an earlier looping call in place.
                            this.player.setLoopCount( -1 );
                        }
                        this.player.start();
                    }
            
                    if( this.vibration != 0 && vibrate ) {
                        Display.getDisplay(AirHockeyMIDlet.getInstance()).vibrate(this.vibration);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        } catch( Exception e ) {
            System.out.println( "Sound.play(" + soundName + ") , " + e.toString() );
            // Any failure drops the player, so the next play reloads it from the resource.
            unload();
            return false;
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        
        // All three branches are empty, so player events have no effect.
        if (event.equals(PlayerListener.STARTED)) {
        } else if( event.equals( PlayerListener.END_OF_MEDIA ) ) {
        } else if( event.equals( PlayerListener.STOPPED ) ) {
        }
    }

    public final void destroy() {
        unload();
    }

    /**
     * Does nothing when enabled is false. Otherwise it vibrates for time milliseconds through the
     * MIDlet's Display.
     */
    public static final void vibrate( int time, boolean enabled ) {
        if( !enabled ) {
            return;
        }
        Display.getDisplay(AirHockeyMIDlet.getInstance()).vibrate(time);
    }
}

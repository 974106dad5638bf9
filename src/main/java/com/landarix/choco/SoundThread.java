/*
 * Plays short sound effects on their own thread. The constructor loads and prefetches one Player
 * per resource. play only records a request. run polls every 100 ms, stops the last sound, and
 * restarts the requested one from its beginning. halt ends the loop.
 */
package com.landarix.choco;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Class responsible for playing sound files in their own thread.
 */

class SoundThread extends Thread {

    /**
     * Indexed by the SOUND_ constants; SOUND_FORMATS must keep the same length and order.
     */
    private static final String[] SOUND_FILES = { "/correct.amr",
	    "/drop.amr", "/fadein.amr", "/hallelujah.amr", "/push.amr",
	    "/select.amr" };

    private static final String[] SOUND_FORMATS = { "audio/amr",
	    "audio/amr", "audio/amr", "audio/amr", "audio/amr", "audio/amr" };

    public static final int SOUND_CORRECT = 0;
    public static final int SOUND_DROP = 1;
    public static final int SOUND_FADEIN = 2;
    public static final int SOUND_HALLELUJAH = 3;
    public static final int SOUND_PUSH = 4;
    public static final int SOUND_SELECT = 5;

    private Player[] soundEffects;
    private boolean keepGoing = true;
    private int toPlay = -1;
    private int lastPlayed = -1;

    public SoundThread() {
	soundEffects = new Player[SOUND_FILES.length];
	// One try wraps the whole loop, so a failure leaves that Player and every later one null, and
	// run then skips them.
	try {
	    for (int i = 0; i < SOUND_FILES.length; i++) {
		if (SOUND_FILES[i] != null) {
		    InputStream is = this.getClass().getResourceAsStream(
			    SOUND_FILES[i]);
		    soundEffects[i] = Manager.createPlayer(is,
			    SOUND_FORMATS[i]);
		    soundEffects[i].realize();
		    soundEffects[i].prefetch();
		}
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void run() {
	while (keepGoing) {
	    if (toPlay >= 0) {
		int s;
		synchronized (this) {
		    // The request is read and cleared under the lock that play uses, so no request is lost
		    // between the two steps. A newer request overwrites an older one, so only the latest
		    // one in each 100 ms tick plays.
		    s = toPlay;
		    toPlay = -1;
		}
		try {
		    // Stopping the previous effect first keeps sounds from overlapping.
		    if (lastPlayed >= 0)
			soundEffects[lastPlayed].stop();
		    if (soundEffects[s] != null) {
			soundEffects[s].setMediaTime(0);
			soundEffects[s].start();
			lastPlayed = s;
		    }
		} catch (MediaException me) {
		    me.printStackTrace();
		}
	    }
	    try {
		sleep(100);
	    } catch (InterruptedException ie) {
	    }
	}
    }

    public synchronized void play(int s) {
	toPlay = s;
    }

    public void halt() {
	keepGoing = false;
    }

}

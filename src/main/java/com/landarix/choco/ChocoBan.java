/*
 * Runs the game's lifecycle around a ChocoCanvas. The first startApp builds and initializes the
 * canvas, starts it and makes it current. A startApp after pauseApp only restarts the existing
 * canvas. pauseApp and exitMIDlet shut it down.
 */
package com.landarix.choco;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet Class for Chocoban.
 */

public class ChocoBan extends MIDlet {

    private boolean midletPaused = false;
    private ChocoCanvas m_canvas;

    private void initialize() {
        m_canvas = new ChocoCanvas(this);
        m_canvas.initialize();
    }

    public void startMIDlet() {
        m_canvas.startUp();
        Display.getDisplay(this).setCurrent(m_canvas);
    }

    public void resumeMIDlet() {
        m_canvas.startUp();
    }

    public void exitMIDlet() {
        m_canvas.shutDown();
        destroyApp(true);
        notifyDestroyed();
    }

    public void startApp() {
        if (midletPaused)
            resumeMIDlet();
        else {
            initialize();
            startMIDlet();
        }
        // Cleared on both paths so that only a later pauseApp marks the next startApp as a resume.
        midletPaused = false;
    }

    public void pauseApp() {
        midletPaused = true;
        m_canvas.shutDown();
    }

    public void destroyApp(boolean unconditional) {
    }

}

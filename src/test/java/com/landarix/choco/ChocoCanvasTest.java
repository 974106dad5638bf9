/*
 * Boots the MIDlet in a headless MicroEmulator at 240 by 320, takes the displayed canvas and
 * drives it by calling keyPressed directly, then checks its package-visible fields. Each press
 * waits for the walk to end, so move sequences follow the layouts in ChocoCanvas.LEVELS; boards
 * are indexed [row][column] and rabbit positions are given as (column, row).
 */
package com.landarix.choco;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class ChocoCanvasTest {

    private ChocoBan midlet;
    private ChocoCanvas canvas;

    @Before
    public void start() throws Exception {
	Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system",
		"com.landarix.choco.ChocoBan" });
	midlet = (ChocoBan) MIDletBridge.getCurrentMIDlet();
	// The cast waits until the display has a current screen.
	await(() -> Display.getDisplay(midlet).getCurrent() != null);
	canvas = (ChocoCanvas) Display.getDisplay(midlet).getCurrent();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
	// Polls every 20 ms and fails after 200 tries, about four seconds.
	for (int i = 0; !done.getAsBoolean(); i++) {
	    assertTrue(i < 200);
	    Thread.sleep(20);
	}
    }

    // U, D, L, R, F fire, 1 and 2 the soft keys
    private void press(String keys) throws InterruptedException {
	for (char k : keys.toCharArray()) {
	    // Codes run -1 to -7 in string order, e.g. U is -1 and 2 is -7.
	    canvas.keyPressed(-1 - "UDLRF12".indexOf(k));
	    // Waiting lets the next key arrive after the walk, so it is not dropped.
	    await(() -> canvas.m_walk == 0);
	}
    }

    private void assertRabbit(int x, int y) {
	assertEquals(x, canvas.m_rabbitX);
	assertEquals(y, canvas.m_rabbitY);
    }

    @Test
    public void startShowsTitle() {
	assertEquals(240, canvas.getWidth());
	assertEquals(320, canvas.getHeight());
	assertFalse(canvas.m_playing);
    }

    @Test
    public void menuWrapsAndPlayOpensGame() throws Exception {
	// Up from entry 0 wraps to the last entry.
	press("U");
	assertEquals(1, canvas.m_selected);
	press("D");
	assertEquals(0, canvas.m_selected);
	press("F");
	assertTrue(canvas.m_playing);
    }

    @Test
    public void pauseKeepsCanvasAndState() throws Exception {
	// Play, then down from (1, 2) to (1, 3); reaching (2, 3) after resuming shows the position
	// survived the pause.
	press("FD");
	char[][] board = canvas.m_board;
	midlet.pauseApp();
	midlet.startApp();
	assertSame(canvas, Display.getDisplay(midlet).getCurrent());
	assertSame(board, canvas.m_board);
	press("R");
	assertRabbit(2, 3);
    }

    @Test
    public void exitStopsThreadsAndEndsMIDlet() throws Exception {
	Thread loop = canvas.m_loop, sound = canvas.m_sound;
	// Down selects Exit and fire ends the MIDlet, after which both threads must stop.
	press("DF");
	loop.join(2000);
	sound.join(2000);
	assertFalse(loop.isAlive() || sound.isAlive());
	assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void walkMovesOneCellAndIgnoresKeysMeanwhile() throws Exception {
	press("F");
	// Sent without waiting, so the right press arrives mid-walk and is ignored, leaving the rabbit
	// at (1, 3).
	canvas.keyPressed(Coords.KEY_DOWN);
	press("R");
	assertRabbit(1, 3);
    }

    @Test
    public void pushMovesPiece() throws Exception {
	// From (1, 2): down, right, then up pushes the piece at (2, 2) onto the target at (2, 1).
	press("FDRU");
	assertRabbit(2, 2);
	assertEquals('*', canvas.m_board[1][2]);
	assertEquals(' ', canvas.m_board[2][2]);
    }

    @Test
    public void solvingLevelOneStartsLevelTwo() throws Exception {
	// Two pushes right put the second piece on the target at (5, 2), solving the level; level two
	// starts the rabbit at (3, 3).
	press("FDRURR");
	await(() -> canvas.m_level == 1);
	assertRabbit(3, 3);
    }

    @Test
    public void restartLaysOutLevelAndMenuReturnsToTitle() throws Exception {
	// Soft key 1 restores both rabbit and piece; soft key 2 returns to the title.
	press("FDRU1");
	assertRabbit(1, 2);
	assertEquals('$', canvas.m_board[2][2]);
	press("2");
	assertFalse(canvas.m_playing);
    }

    @Test
    public void wallsAndBlockedPiecesStopTheRabbit() throws Exception {
	// Left hits a wall, right meets two pieces in a row, and the last up pushes a placed piece
	// against a wall.
	press("FL");
	assertRabbit(1, 2);
	press("R");
	assertRabbit(1, 2);
	press("DRUU");
	assertRabbit(2, 2);
	assertEquals('*', canvas.m_board[1][2]);
    }

    @Test
    public void lastLevelReturnsToTitleAndFirstLevel() throws Exception {
	// Play then starts the third level directly; solving it returns to the title at level 0.
	canvas.m_level = 2;
	press("FLUULDRDLDRRDRUUURULRRD");
	await(() -> !canvas.m_playing);
	assertEquals(0, canvas.m_level);
    }
}

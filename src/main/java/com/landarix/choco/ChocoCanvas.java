/*
 * Runs a box-pushing puzzle with a title menu on one canvas. A loop thread calls frame() and
 * repaint() every 50 ms while key presses arrive on the UI thread; frame(), keyPressed() and
 * paint() synchronize on the canvas, so they see board, rabbit and walk counter together.
 * keyPressed() updates the board and the rabbit's cell at once and sets m_walk; frame() counts it
 * down and, only when a walk ends, checks for a solved level; paint() uses the remaining count to
 * slide the rabbit and a pushed piece. startUp() must precede key input, since keyPressed plays
 * sounds through m_sound.
 */
package com.landarix.choco;

import static com.landarix.choco.Coords.*;
import static com.landarix.choco.SoundThread.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas holding the whole game: the title menu and the game screen.
 */

class ChocoCanvas extends Canvas implements Runnable {

    /**
     * Order matters: firing index 0 starts a level, firing any other index exits.
     */
    private static final String[] MENU = { "Play", "Exit" };

    // '#' wall, ' ' floor, '.' target, '$' piece, '*' piece on a target, '@' the rabbit
    private static final String[][] LEVELS = {
	    { "#######", "# .   #", "#@$$ .#", "#     #", "#######" },
	    { "########", "#.  #  #", "# $  $ #", "#  @  .#", "########" },
	    { "#########", "#   .   #", "# $ # $ #", "#.  @  .#", "#   $   #",
		    "#       #", "#########" } };

    // frames the rabbit takes to walk one cell
    private static final int WALK_FRAMES = 4;

    private static final int CHOCOLATE = 0x5A2D0C;
    private static final int CREAM = 0xFFF0D8;

    private ChocoBan m_midlet;
    SoundThread m_sound;
    // the frame loop runs while this is its thread
    Thread m_loop;
    /**
     * False shows the title menu, true the game; keyPressed and paint branch on it.
     */
    boolean m_playing;
    int m_selected;
    /**
     * Index into LEVELS; kept when Menu leaves a game, so Play restarts that level, and reset to 0
     * after the last level is solved.
     */
    int m_level;
    /**
     * Working copy of the level rows; the rabbit is never stored in it.
     */
    char[][] m_board;
    int m_rabbitX, m_rabbitY;
    // the walk's direction, an index of RABBIT_DX, and the frames it has left
    int m_dir, m_walk;
    // true while the rabbit walks behind the piece it pushed to (m_pieceX, m_pieceY)
    private boolean m_pushed;
    private int m_pieceX, m_pieceY;
    /**
     * Screen pixel of the board's top-left corner; startLevel centres it and paint shifts it to
     * scroll.
     */
    private int m_originX, m_originY;

    ChocoCanvas(ChocoBan midlet) {
	m_midlet = midlet;
    }

    void initialize() {
	setFullScreenMode(true);
    }

    void startUp() {
	m_sound = new SoundThread();
	m_sound.start();
	m_sound.play(SOUND_FADEIN);
	m_loop = new Thread(this);
	m_loop.start();
    }

    void shutDown() {
	// run() compares m_loop to its own thread, so clearing it ends the loop after the current
	// sleep.
	m_loop = null;
	m_sound.halt();
    }

    public void run() {
	while (m_loop == Thread.currentThread()) {
	    frame();
	    repaint();
	    try {
		Thread.sleep(50);
	    } catch (InterruptedException ie) {
	    }
	}
    }

    private synchronized void frame() {
	// m_walk is decremented only while playing and walking, and the rest runs once, on the pass
	// where it reaches zero, so a level counts as solved only after the last push's walk ends.
	if (!m_playing || m_walk == 0 || --m_walk > 0)
	    return;
	if (m_pushed && m_board[m_pieceY][m_pieceX] == '*')
	    m_sound.play(SOUND_CORRECT);
	m_pushed = false;
	// Any remaining '$' is an unplaced piece; a board whose pieces are all '*' is solved.
	for (int r = 0; r < m_board.length; r++)
	    if (new String(m_board[r]).indexOf('$') >= 0)
		return;
	if (m_level + 1 < LEVELS.length)
	    startLevel(m_level + 1);
	else {
	    m_level = 0;
	    m_playing = false;
	}
	// after the level's SOUND_DROP, as the latest request wins
	m_sound.play(SOUND_HALLELUJAH);
    }

    private void startLevel(int level) {
	// A fresh board is built from the strings, so a restart discards all pushes.
	String[] rows = LEVELS[level];
	m_level = level;
	m_board = new char[rows.length][];
	for (int r = 0; r < rows.length; r++) {
	    m_board[r] = rows[r].toCharArray();
	    int c = rows[r].indexOf('@');
	    if (c >= 0) {
		m_rabbitX = c;
		m_rabbitY = r;
		// The '@' cell becomes floor, as the rabbit is drawn separately.
		m_board[r][c] = ' ';
	    }
	}
	// Centres the board below the header: for instance, with a 240-pixel screen and 16-pixel tiles
	// a 7-column board would start at (240 - 112) / 2 = 64.
	m_originX = (SCREEN_W - rows[0].length() * TILE_W) / 2;
	m_originY = HEADER_H + (SCREEN_H - HEADER_H - rows.length * TILE_H) / 2;
	// Dropping any walk in progress keeps a restart from drawing a sliding piece.
	m_walk = 0;
	m_pushed = false;
	m_playing = true;
	m_sound.play(SOUND_DROP);
    }

    protected synchronized void keyPressed(int keyCode) {
	if (!m_playing) {
	    if (keyCode == KEY_UP || keyCode == KEY_DOWN) {
		// Adding MENU.length - 1 steps back with wrap-around: from 0 with two entries, (0 + 1) % 2
		// = 1.
		m_selected = (m_selected + (keyCode == KEY_UP ? MENU.length - 1 : 1)) % MENU.length;
		m_sound.play(SOUND_SELECT);
	    } else if (keyCode == KEY_FIRE && m_selected == 0)
		startLevel(m_level);
	    else if (keyCode == KEY_FIRE)
		m_midlet.exitMIDlet();
	} else if (keyCode == KEY_SOFTLEFT)
	    startLevel(m_level);
	else if (keyCode == KEY_SOFTRIGHT)
	    m_playing = false;
	else if (keyCode <= KEY_UP && keyCode >= KEY_RIGHT && m_walk == 0) {
	    // Negated key codes index RABBIT_DX and RABBIT_DY; moves are taken only when no walk runs,
	    // so keys during a walk are dropped.
	    int n = -keyCode;
	    // The per-frame pixel step times WALK_FRAMES is the walk's pixel distance; dividing by the
	    // tile size gives the cell offset, one cell when that distance equals the tile size.
	    int dx = RABBIT_DX[n] * WALK_FRAMES / TILE_W, dy = RABBIT_DY[n] * WALK_FRAMES / TILE_H;
	    int x = m_rabbitX + dx, y = m_rabbitY + dy;
	    char c = m_board[y][x];
	    if (c == '$' || c == '*') {
		char d = m_board[y + dy][x + dx];
		// A piece moves only into floor or a target; anything else beyond it cancels the whole
		// move.
		if (d != ' ' && d != '.')
		    return;
		m_board[y + dy][x + dx] = d == '.' ? '*' : '$';
		// A piece leaving a target restores the '.'.
		m_board[y][x] = c == '*' ? '.' : ' ';
		// Recorded so frame can check the landing cell and paint can slide the piece.
		m_pieceX = x + dx;
		m_pieceY = y + dy;
		m_pushed = true;
		m_sound.play(SOUND_PUSH);
	    } else if (c == '#')
		return;
	    m_rabbitX = x;
	    m_rabbitY = y;
	    m_dir = n;
	    m_walk = WALK_FRAMES;
	}
    }

    private static void piece(Graphics g, int x, int y) {
	g.setColor(CHOCOLATE);
	g.fillRoundRect(x + 1, y + 1, TILE_W - 2, TILE_H - 2, 4, 4);
    }

    protected synchronized void paint(Graphics g) {
	g.setColor(CREAM);
	g.fillRect(0, 0, SCREEN_W, SCREEN_H);
	if (!m_playing) {
	    g.setColor(CHOCOLATE);
	    g.fillArc(BIGBLOT_X, BIGBLOT_Y, SCREEN_W - 2 * BIGBLOT_X, 100, 0, 360);
	    g.setColor(0x8B5A2B);
	    for (int i = 0; i < BLOTS_X.length; i++)
		g.fillArc(BLOTS_X[i], BLOTS_Y[i], 14, 12, 0, 360);
	    g.setColor(CREAM);
	    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
	    g.drawString("ChocoBan", LOGO_X, LOGO_Y, Graphics.TOP | Graphics.LEFT);
	    g.setFont(Font.getDefaultFont());
	    for (int i = 0; i < MENU.length; i++) {
		int y = MENU_Y + i * MENU_LINE_H;
		piece(g, MENU_PIECE_BASE_X + (i == m_selected ? MENU_TURN_DISTANCE : 0), y);
		g.setColor(CHOCOLATE);
		g.drawString(MENU[i], MENU_PIECE_BASE_X + MENU_TEXT_OFFSET_X, y + MENU_TEXT_OFFSET_Y,
			Graphics.TOP | Graphics.LEFT);
	    }
	    return;
	}
	// The board's origin follows the rabbit to keep it within the bounds.
	int ox = m_walk * RABBIT_DX[m_dir], oy = m_walk * RABBIT_DY[m_dir];
	// (x, y) is the rabbit's drawing spot, ox and oy short of its new cell; clamping it into
	// MIN/MAX and moving the origin by the clamp's difference scrolls the board, and the origin
	// keeps that shift for later frames.
	int x = m_originX + m_rabbitX * TILE_W - ox, y = m_originY + m_rabbitY * TILE_H - oy;
	int rx = Math.min(Math.max(x, MIN_X), MAX_X), ry = Math.min(Math.max(y, MIN_Y), MAX_Y);
	m_originX += rx - x;
	m_originY += ry - y;
	for (int r = 0; r < m_board.length; r++)
	    for (int c = 0; c < m_board[r].length; c++) {
		char ch = m_board[r][c];
		x = m_originX + c * TILE_W;
		y = m_originY + r * TILE_H;
		g.setColor(ch == '#' ? 0xA0785A : 0xEED8B0);
		g.fillRect(x, y, TILE_W, TILE_H);
		// A piece being pushed is skipped here and drawn after the grid at the walking offset, so
		// it slides with the rabbit.
		if ((ch == '$' || ch == '*') && !(m_pushed && r == m_pieceY && c == m_pieceX))
		    piece(g, x, y);
		g.setColor(0xD03030);
		// Drawn after the piece, so a placed piece still shows its red target frame.
		if (ch == '.' || ch == '*')
		    g.drawRect(x + 1, y + 1, TILE_W - 3, TILE_H - 3);
	    }
	if (m_pushed)
	    piece(g, m_originX + m_pieceX * TILE_W - ox, m_originY + m_pieceY * TILE_H - oy);
	g.setColor(0xFFFFFF);
	// The rabbit uses the clamped position: a body plus two ear bars rising above the tile.
	g.fillArc(rx + 2, ry + 2, TILE_W - 4, TILE_H - 2, 0, 360);
	g.fillRect(rx + 4, ry - 4, 2, 7);
	g.fillRect(rx + 10, ry - 4, 2, 7);
	g.setColor(CHOCOLATE);
	// Painted after the board, so rows scrolled beneath the header are covered.
	g.fillRect(0, 0, SCREEN_W, HEADER_H);
	g.drawString("Restart", SOFT_KEY_MARGIN, SCREEN_H - SOFT_KEY_MARGIN,
		Graphics.BOTTOM | Graphics.LEFT);
	g.drawString("Menu", SCREEN_W - SOFT_KEY_MARGIN, SCREEN_H - SOFT_KEY_MARGIN,
		Graphics.BOTTOM | Graphics.RIGHT);
	g.setColor(CREAM);
	g.drawString("Level " + (m_level + 1), TEXT_MARGIN_W, TEXT_MARGIN_H, Graphics.TOP | Graphics.LEFT);
    }

}

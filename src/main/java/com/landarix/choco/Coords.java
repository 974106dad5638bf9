/*
 * Holds shared constants: key codes, screen and tile sizes, and fixed pixel positions for drawing
 * the title, menu, header, text and scrollbar.
 */
package com.landarix.choco;

public class Coords {
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFTLEFT = -6;
    public static final int KEY_SOFTRIGHT = -7;

    public static final int SCREEN_W = 240;
    public static final int SCREEN_H = 320;
    public static final int TILE_W = 16;
    public static final int TILE_H = 12;

    public static final int SHADOW_W = 40;
    public static final int SHADOW_H = 28;

    public static final int RABBIT_SHADOW_W = 44;
    public static final int RABBIT_SHADOW_H = 32;

    /**
     * Parallel arrays, so entry i of BLOTS_X pairs with entry i of BLOTS_Y; both must keep the
     * same length of three.
     */
    public static final int[] BLOTS_X = {62, 78, 94};
    public static final int[] BLOTS_Y = {61, 90, 53};
    public static final int BIGBLOT_X = 38;
    public static final int BIGBLOT_Y = 34;
    public static final int LOGO_X = 58;
    public static final int LOGO_Y = 52;

    // menu
    public static final int MENU_Y = 178;
    /**
     * Menu layout values; each following menu line sits MENU_LINE_H pixels below the one before.
     */
    public static final int MENU_PIECE_BASE_X = 90;
    public static final int MENU_TURN_DISTANCE = 10;
    public static final int MENU_LINE_H = 30;
    public static final int MENU_TEXT_OFFSET_X = 40;
    public static final int MENU_TEXT_OFFSET_Y = 5;

    public static final int HEADER_H = 33;

    public static final int SOFT_KEY_MARGIN = 8;

    public static final int TEXT_MARGIN_W = 5;
    public static final int TEXT_MARGIN_H = 5;

    public static final int SCROLLBAR_W = 5;

    /**
     * Per-step offsets indexed in step: entry 0 is no move, and index n matches key code -n. For
     * example, KEY_LEFT is -3, and index 3 gives dx -4 and dy 0, which is four pixels left.
     */
    public static final int RABBIT_DX[] = {0, 0, 0, -4, 4};
    public static final int RABBIT_DY[] = {0, -3, 3, 0, 0};

    /**
     * Bounds pairs; each MIN stays below its MAX, giving an x range of 88 and a y range of 170.
     */
    public static final int MIN_X = 60;
    public static final int MAX_X = 148;
    public static final int MIN_Y = 60;
    public static final int MAX_Y = 230;
}

/*
 * Animates a splash on a 128x128 screen as an InputState. progress climbs by 2 each update from 0
 * to 100, and on the update after it reaches 100 the screen manager switches to the game state
 * screen. A key press or tick jumps progress to 100. paint turns progress into four fade levels,
 * each ramping from 0 to 10 over its own window. drawRects then fills a rectangle table in a
 * colour blended from white toward a target colour. paintOverlay paints the whole screen white,
 * which is also the colour at fade level 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends InputState {
    
    // formatted as { x, y, width, height }
    private static final byte rects[][] =
    {
        {1,13,12,2},
        {11,12,1,1},
        {11,0,3,14},
        {16,2,3,13},
        {17,1,3,2},
        {18,0,13,2},
        {29,1,3,2},
        {19,7,11,2},
        {30,2,3,13},
        {35,1,3,14},
        {36,0,3,1},
        {38,1,2,1},
        {38,2,3,3},
        {39,5,3,3},
        {40,8,3,2},
        {41,10,5,3},
        {42,13,3,2},
        {44,8,3,2},
        {45,5,3,3},
        {46,2,3,3},
        {47,1,2,1},
        {48,0,3,1},
        {49,1,3,14},
        {54,0,3,15},
        {57,0,9,2},
        {64,1,3,2},
        {65,2,3,2},
        {57,13,11,2},
        {65,12,1,1},
        {66,3,3,11},
        {71,2,3,13},
        {72,1,3,2},
        {73,0,13,2},
        {84,1,3,2},
        {85,2,3,13},
        {74,7,11,2},
        {90,0,17,2},
        {97,2,3,13},
        {108,2,1,4},
        {109,1,1,1},
        {109,6,1,1},
        {110,0,3,1},
        {110,2,1,4},
        {110,7,3,1},
        {111,2,1,1},
        {111,4,1,1},
        {112,3,1,1},
        {112,5,1,1},
        {113,1,1,1},
        {113,6,1,1},
        {114,2,1,4},
        {70,18,5,1},
        {70,19,1,2},
        {72,19,1,2},
        {74,19,1,2},
        {76,19,1,1},
        {77,18,4,1},
        {77,20,4,1},
        {81,19,1,1},
        {83,16,1,5},
        {84,18,4,1},
        {84,20,4,1},
        {88,19,1,1},
        {90,16,1,1},
        {90,18,1,3},
        {92,16,1,5},
        {93,20,1,1},
        {96,18,1,2},
        {97,20,3,1},
        {99,18,1,1},
        {97,17,2,3},
        {0,3,1,3},
        {1,2,1,1},
        {2,1,1,1},
        {3,0,3,1},
        {6,1,1,1},
        {7,2,1,1},
        {8,3,1,3},
        {7,6,1,1},
        {6,7,1,1},
        {3,8,3,1},
        {2,7,1,1},
        {1,6,1,1},
        {3,2,3,1},
        {2,3,1,3},
        {3,6,3,1},
        {10,3,1,1},
        {11,2,2,1},
        {13,3,1,2},
        {12,5,1,1},
        {11,6,1,1},
        {10,7,4,1},
        {15,3,1,4},
        {16,2,2,1},
        {18,3,1,4},
        {16,7,2,1},
        {20,3,1,4},
        {21,2,2,1},
        {23,3,1,4},
        {21,7,2,1},
        {25,3,1,4},
        {26,2,2,1},
        {26,7,2,1},
        {28,5,1,2},
        {26,5,2,1},
        {35,2,1,5},
        {33,7,2,1},
        {37,3,1,5},
        {38,2,2,1},
        {40,3,1,5},
        {38,5,2,1},
        {42,2,1,6},
        {43,4,1,1},
        {44,5,1,2},
        {45,4,1,1},
        {46,2,1,6},
        {48,2,1,6},
        {49,2,2,1},
        {51,3,1,4},
        {49,7,2,1},
        {53,3,1,5},
        {54,2,2,1},
        {56,3,1,5},
        {54,5,2,1},
        {57,2,5,1},
        {59,3,1,5},
        {65,2,1,6},
        {66,4,1,1},
        {67,5,1,2},
        {68,4,1,1},
        {69,2,1,6},
        {71,4,1,3},
        {72,3,2,1},
        {74,4,1,3},
        {72,7,2,1},
        {76,1,1,7},
        {77,3,2,1},
        {79,4,1,3},
        {77,7,2,1},
        {81,1,1,1},
        {81,3,1,5},
        {83,1,1,7},
        {86,7,2,1},
        {85,4,1,3},
        {86,3,2,1},
        {88,4,1,2},
        {86,5,2,1},
        {93,2,3,1},
        {94,3,1,4},
        {93,7,3,1},
        {97,3,1,5},
        {98,3,2,1},
        {100,4,1,4},
        {103,3,2,1},
        {102,4,1,3},
        {103,7,2,1},
        {106,7,1,1},
    };
        
    public static final int rectCount = rects.length;

    /**
     * The left, mid and right tables are drawn with side 1. Each has fewer than 71 entries, so
     * every entry goes through the base-relative branch, shifted by +40 in x and -35 in y.
     */
    private byte leftRects[][] = 
        {
            {4,28,1,2},
            {5,26,1,6},
            {6,25,7,8},
            {8,24,2,1},
            {13,26,1,6},
            {14,28,1,2},
             {7,33,5,1},
        };
    
    private byte midRects[][] =
        {
            {1,16,1,6},
            {2,15,1,8},
            {3,14,9,9},
            {4,13,7,1},
            {6,12,3,1},
            {12,15,1,8},
            {13,16,1,6},
            {3,23,4,1},
            {4,24,1,1},
            {11,23,1,1},
        };
    
    private byte rightRects[][] =
        {
            {5,7,1,4},
            {6,5,1,5},
            {7,4,1,6},
            {8,3,1,7},
            {9,2,1,9},
            {10,1,1,10},
            {11,1,2,11},
            {13,0,1,13},
            {14,0,1,14},
            {15,0,1,16},
            {16,1,2,17},
            {18,2,2,15},
            {20,3,1,13},
            {21,4,1,11},
            {22,6,1,7},
        };
    
    /**
     * Runs from 0 to 100. It drives both the timing of the screen switch and the four fade levels.
     */
    private int progress;
    
    private int width;
    private int height;
    
    private int baseX;
    private int baseY;
    
    private int innerX;
    private int innerY;
    
    public final int reset() {
        
        progress = 0;
        
        width = 128;
        height = 128;
        
        // With a 128x128 screen this gives baseX 6 and baseY 64, so innerX is 11 and innerY is 94.
        baseX = (height / 2) - 58;
        baseY = (width / 2);
        
        innerX = baseX + 5;
        innerY = baseY + 30;
        
        return 0;
        
    }
    
    public final int update( int deltaT ) {

        super.update ( deltaT );

        // From reset, progress reaches 100 after 50 updates. Because it only ever steps by 2 from
        // 0 or is set to 100, the clamp below never changes it.
        if ( progress < 100) {

            progress += 2;
            if ( progress > 100 ) {
                progress = 100;
            }
        }
        
        else {
            
             // This branch runs only on an update that begins with progress already at 100.
             GameEngine engine = GameEngine.getInstance();
             engine.screenManager.showScreen( engine.gameStateId );
        }
        
        if ( super.lastKeys != 0 ) {
            
            // Setting this after the check above delays the switch until the next update.
            progress = 100;
        }
        
        return 0;
        
    }
    
    public final int paint( Graphics g ) {
        
        int[] offsets = new int[4];
        
        // The four windows are 15–25, 45–55, 60–70 and 75–85. So the main table fades in first,
        // then the left, mid and right tables in turn. For example, progress 20 gives offsets[0] =
        // 5.
        if ( progress < 15 ) {
            offsets[0] = 0;
        }
        
        else if ( (progress >= 15) && (progress <= 25) ) {
            offsets[0] = progress - 15;
        }
        
        else {
            offsets[0] = 10;
        }
        
        if ( progress < 45 ) {
            offsets[1] = 0;
        }
        
        else if ( (progress >= 45) && (progress <= 55) ) {
            offsets[1] = progress - 45;
        }
        
        else {
            offsets[1] = 10;
        }
        
        if ( progress < 60 ) {
            offsets[2] = 0;
        }
        
        else if ( (progress >= 60) && (progress <= 70) ) {
            offsets[2] = progress - 60;
        }
        
        else {
            offsets[2] = 10;
        }
        
        if ( progress < 75 ) {
            offsets[3] = 0;
        }
        
        else if ( (progress >= 75) && (progress <= 85) ) {
            offsets[3] = progress - 75;
        }
        
        else {
            offsets[3] = 10;
        }
        
        // With baseX at 6 after reset, both conditions hold and all four tables are drawn.
        if ( 0 != (baseX + 40) ) {
            drawRects( g, rects, rectCount, 128, 128, 128, offsets[0], 0 );
        }
        
        if ( 0 != baseX ) {
            drawRects( g, leftRects, 7, 46, 2, 118, offsets[1], 1 );
            drawRects( g, midRects, 10, 117, 88, 165, offsets[2], 1 );
            drawRects( g, rightRects, 15, 192, 176, 224, offsets[3], 1 );
        }
        // The whole screen is reported as changed, since any rectangle may have a new colour.
        GameEngine.getInstance().screenManager.clip.addBounds(0, 0, 127, 127);
        
        return 0;
        
    }
    
    public final int paintOverlay( Graphics g ) {
        
        g.setColor( 255, 255, 255 );
        g.fillRect( 0, 0, 128, 128 );
        return 0;
        
    }
    
    public final int tick() {

        // Forcing 100 makes the next update switch screens.
        this.progress = 100;

        return(0);
        
    }
        
    // fades the rects from white towards (nR, nG, nB) as value goes from 0 to 10
    private void drawRects( Graphics g, byte[][] r, int count, int nR,
                            int nG, int nB, int value, int side ) {
        
        // Integer division truncates. For example, value 5 with target 128 gives (5 * 127) / 10 +
        // 128 = 63 + 128 = 191. Value 0 gives 255 and value 10 gives the target itself.
        int r1 = (((10 - value) * (255 - nR )) / 10) + nR;
        int g1 = (((10 - value) * (255 - nG )) / 10) + nG;
        int b1 = (((10 - value) * (255 - nB )) / 10) + nB;
        
        g.setColor( r1, g1, b1 );
        // Resets the clip to the full screen, so a clip left by an earlier draw cannot cut off the
        // rectangles.
        g.setClip( 0, 0, 128, 128 );
        for( int i = 0; i < count; ++i )
        {
            if( i < 71 ) {
                // With side 1, for example, leftRects {4,28} lands at x 6 + 4 + 40 = 50 and y 64 +
                // 28 - 35 = 57.
                g.fillRect( baseX + r[i][0] + (40 * side), baseY + r[i][1] - (35 * side), r[i][2], r[i][3]);
            } else {
                g.fillRect( innerX + r[i][0], innerY + r[i][1], r[i][2], r[i][3] );
            }
        }
    }
}

/*
 * Static drawing helpers for a 128x128 screen. They place the frames of an ImageSet through a
 * Projector, choose a frame from a progress value, and draw rectangles and lines while reporting
 * each touched area to the screen manager's clip. Four static bounds hold a software clip
 * rectangle: resetClip or setClipBounds sets it, and clipRect intersects a request with it before
 * setting the Graphics clip. padZeros formats numbers with leading zeros.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Graphics routines
 * 
 */
public final class Gfx {

    private static int[] rotateHelper1 = {0, 0, 1, 1, 0, 0, -1, -1};

    private static int clipRectMinY = 0;
    private static int clipRectMaxY = 0;
    private static int clipRectMinX = 0;
    private static int clipRectMaxX = 0;
    
    public static final void placePoints( ImageSet imgSet, int arcDegrees, int setIndex ) {

        // With one frame the interval stays 0. For example, arcDegrees 90 over 4 frames gives 30,
        // so the angles run 90, 60, 30, 0.
        int deg3D, deg3DInterval = 0;

        if( imgSet.getFrameCount() > 1 ) {
            deg3DInterval = arcDegrees / (imgSet.getFrameCount() - 1);
        }

        Projector camera = new Projector();
    
        for( int index = 0; index < imgSet.getFrameCount(); index++ ) {

            int i = index;
            
            // A non-zero setIndex replaces the per-frame angle, so every frame projects from the
            // same camera position.
            if( setIndex != 0 ) {
                
                camera.setPosition( 0,
                        FixedMath.toFixed( 128 ),
                        setIndex );
            } else {
                deg3D = arcDegrees - (i * deg3DInterval);
                camera.setPosition( 0,
                        FixedMath.toFixed( 128 ),
                        deg3D );
            }

            camera.project( 0 );

            char x_offset = imgSet.layout.pivotX[i];
            char y_offset = imgSet.layout.pivotY[i];
                
            // The stored offset is the projected screen point minus the frame's pivot, and
            // drawAtProgress later subtracts it.
            imgSet.setOffset( index, FixedMath.toInt( camera.screenPos.x ) - x_offset,
                    FixedMath.toInt( camera.screenPos.y ) - y_offset );
        }
    }

    public static final void drawAtProgress( Graphics g, ImageSet imgSet, int x, int y, int progress, int maxProgress ) {
        
        int frameIndex;
        
        if( progress < 0 ) {
            progress = 0;
        }
        else if( progress > maxProgress ) {
            progress = maxProgress;
        }

        // The clamped value is inverted, so full progress picks frame 0. For example, 5 frames
        // with maxProgress 100 and progress 25 gives 75 * 4 / 100 = 3. maxProgress must be
        // non-zero for this division.
        progress = maxProgress - progress;
        frameIndex = progress * (imgSet.getFrameCount() - 1) / maxProgress;
        imgSet.drawFrameAt( g, frameIndex, x - imgSet.getOffsetX(frameIndex), y - imgSet.getOffsetY(frameIndex));
    }

    public static final void drawPoint( Graphics g, ImageSet imgSet, int x, int y, int pointIndex ) {
        
        imgSet.drawFrameAt( g, pointIndex, x - imgSet.layout.drawX[pointIndex], y - imgSet.layout.drawY[pointIndex] );
    }

    public static final void fillRect( Graphics g, Rect r, int color )
    {
        g.setColor( color );
        g.fillRect( r.x, r.y, r.width, r.height );
        // The filled area is added to the clip so the screen manager knows this region changed.
        GameEngine.getInstance().screenManager.clip.addRect( r );
    }

    public static final void drawRect( Graphics g, Rect r, int color )
    {
        g.setColor( color );
        g.drawRect( r.x, r.y, r.width, r.height );
        GameEngine.getInstance().screenManager.clip.addRect( r );
    }

    public static final void drawLine( Graphics g, int x1, int y1, int x2, int y2, int color ) {
        
        g.setColor( color );
        g.drawLine( x1, y1, x2, y2 );
        // The line's endpoints bound the changed area.
        GameEngine.getInstance().screenManager.clip.addBounds( x1, y1, x2, y2 );
    }

    public static final void resetClip( Graphics g ) {
        // The bounds are inclusive, so 0..127 matches the 128-pixel clip set below.
        clipRectMinY = 0;
        clipRectMaxY = 127;
        clipRectMinX = 0;
        clipRectMaxX = 127;
        g.setClip( 0, 0, 128, 128 );
    }

    public static final void setClipBounds( int minX, int maxX, int minY, int maxY ) {
        
        clipRectMinX = minX;
        clipRectMaxX = maxX;
        clipRectMinY = minY;
        clipRectMaxY = maxY;
    }

    /**
     * The bounds are inclusive. When the request misses the clip rectangle entirely, it returns
     * false and leaves the Graphics clip unchanged. For example, x 120 with width 20 gives x2 139,
     * which is clamped to 127, so the clip width is 8.
     */
    public static final boolean clipRect( Graphics g, int x, int y, int width, int height ) {

        int x2;
        int y2;

        x2 = x + width  - 1;
        y2 = y + height - 1;
        
        if( y2 < clipRectMinY ) {
            return false;
        }
        if( y > clipRectMaxY ) {
            return false;
        }
        if( x2 < clipRectMinX ) {
            return false;
        }
        if( x > clipRectMaxX ) {
            return false;
        }
        if( y < clipRectMinY ) {
            y = clipRectMinY;
        }
        if( y2 > clipRectMaxY ) {
            y2 = clipRectMaxY;
        }
        if( x < clipRectMinX ) {
            x = clipRectMinX;
        }
        if( x2 > clipRectMaxX ) {
            x2 = clipRectMaxX;
        }

        g.setClip( x, y, x2 - x + 1, y2 - y + 1 );
        return true;
    }
    
    /**
     * For example, padZeros(7, 3) returns "007". A number already ac digits or longer is returned
     * unchanged.
     */
    public static final String padZeros( int number, int ac )
    {
        String Str = "" + number;
        int pc = ac - Str.length();
        
        while( pc-- > 0 )
        {
          Str = "0" + Str;
        }
        return Str;
    }
}

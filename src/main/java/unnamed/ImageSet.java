/*
 * Draws frames from one strip image whose frames lie side by side or stacked, as a FrameLayout
 * describes. setLayout must come before load, because it sizes the per-frame arrays and clears the
 * image. load reads /res/<name>.png and works out where each frame starts along the strip. Drawing
 * clips the Graphics to the frame's rectangle and shifts the whole strip so that only the wanted
 * frame shows at x,y. drawFrameAt also adds that rectangle to the screen manager's DirtyRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSet
{
	private Image image = null;
	private int[] offsetX = null;
	private int[] offsetY = null;
	/**
	 * Pixel offset of each frame along the strip, filled in by load.
	 */
	private int[] frameStart = null;
	public FrameLayout layout = null;
	/**
	 * Holds the image only between loadPng and its move into image.
	 */
	private Image pendingImage = null;
	
	public ImageSet()
	{
	}
	
	public final void setLayout(FrameLayout layout)
	{
		this.layout = layout;
		int frameCount = layout.getFrameCount();
		this.image = null;
		this.offsetX = new int[ frameCount ];
		this.offsetY = new int[ frameCount ];
		this.frameStart = new int[ frameCount ];
		this.pendingImage = null;
		for( int i = 0; i < frameCount; i++ )
		{
			this.offsetX[ i ] = 0;
			this.offsetY[ i ] = 0;
			this.frameStart[ i ] = 0;
		} /* endof FOR: i */
	} /* endof: setLayout */
	
	public final boolean load()
	{
		// Returns without reloading when an image is already present.
		if ( this.isLoaded() ) {
			return true;
		}
	
		this.unload();
		
		boolean loadPng;
		// On failure, image stays null and frameStart keeps its old values.
		if ((loadPng = this.loadPng("/res/" + this.layout.name + ".png")) == false) {
			return false;
		}
		this.image = this.pendingImage;
		this.pendingImage = null;
	
		int start = 0;
		// Running sum of widths or heights, e.g. horizontal widths 8, 10, 12 give starts 0, 8, 18.
		for( int i = 0; i < this.layout.getFrameCount(); i++ )
		{
			this.frameStart[ i ] = start;
			if( this.layout.isHorizontal() )
			{
				start += this.layout.frameWidths[ i ];
			}
			else
			{
				start += this.layout.frameHeights[ i ];
			}
		}
		return this.isLoaded();
	}
	
	public final void unload()
	{
		this.image = null;
		this.pendingImage = null;
	}
	
	public final boolean isLoaded()
	{
		if( this.image == null ) return false;
		return true;
	}

	public final int getFirstWidth() 
	{
		return this.layout.frameWidths[ 0 ];
	}
	
	public final int getFirstHeight() 
	{
		return this.layout.frameHeights[ 0 ];
	}
	
	public final int getWidth( int frame )
	{
		return this.layout.frameWidths[ frame ];
	}
	
	public final int getHeight( int frame )
	{
		return this.layout.frameHeights[ frame ];
	}
	
	public final int getOffsetX( int frame )
	{
		return this.offsetX[ frame ];
	}
	
	public final int getOffsetY( int frame )
	{
		return this.offsetY[ frame ];
	}
	
	public final void setOffset( int frame, int newX, int newY ) {
		this.offsetX[ frame ] = newX;
		this.offsetY[ frame ] = newY;
	}

	public final void drawFrame( Graphics g, int bigX, int bigY, int frame ) {
		// frameX/frameY are per-frame offsets added to the base position.
		this.drawFrameAt( g, frame, bigX + this.layout.frameX[ frame ], bigY + this.layout.frameY[ frame ] );
	}

	public final int drawIndex( Graphics g, int first, int x, int y, int digit )
	{
		// Draws only when the frame differs from the one passed in, and returns the frame now
		// shown, so a caller that passes the result back skips redrawing an unchanged frame.
		if( digit != first)
		{
			this.drawFrameAt( g, digit, x + this.layout.frameX[ digit ], y + this.layout.frameY[ digit ] );
			System.out.println("draw numbers. " + ( x + this.layout.frameX[ digit ] ) + " - " + ( y + this.layout.frameY[ digit ] ) + " - " );
			first = digit;
		} /* endof IF: digit */
		return first;
	} /* endof: drawIndex */
	
	public final int drawClipped( Graphics g, ImageSet img2, int digit, int digitRight, int imgY, int frame, int last )
	{
		// When the frame changes, clips to frame last's rectangle, marks it dirty, draws img2's
		// frame 0 at the origin as the backdrop, then draws the new frame. Returns the updated
		// frame value.
		if( frame != digit )
		{
			digit = frame;
			if( Gfx.clipRect(g, digitRight + this.layout.frameX[ last ], imgY + this.layout.frameY[ last ], this.layout.frameWidths[ last ], this.layout.frameHeights[ last ]) )
			{
				GameEngine.getInstance().screenManager.clip.addBounds(digitRight + this.layout.frameX[ last ], imgY + this.layout.frameY[ last ], digitRight + this.layout.frameX[ last ] + this.layout.frameWidths[ last ] - 1, imgY + this.layout.frameY[ last ] + this.layout.frameHeights[ last ] - 1);
				img2.drawFrameUnchecked( g, 0, 0, 0 );
				this.drawFrameClipped( g, frame, digitRight + this.layout.frameX[ frame ], imgY + this.layout.frameY[ frame ] );
			} /* endof IF: Gfx.clipRect */
		} /* endof IF: frame */
		return digit;
	} /* endof: drawClipped */

	public final int getDrawX( int frame, int bigX )
	{
		return bigX + this.layout.frameX[ frame ];
	}

	public final int getRight(int i, int digitRight)
	{
	 // Inclusive right edge of the frame's drawn rectangle.
	 return (digitRight + layout.frameX[i] + layout.frameWidths[i]) - 1;
	} // endof: getRight

	public final int getDrawY( int frame, int bigY )
	{
		return bigY + this.layout.frameY[ frame ];
	}

	public final int getBottom( int frame, int bigY )
	{
		return bigY + this.layout.frameY[ frame ] + this.layout.frameHeights[ frame ] - 1;
	}

	public final void drawFrameAt ( Graphics g, int frame, int x, int y )
	{
		// Nothing is drawn or marked dirty when Gfx.clipRect returns false.
		boolean clipRect = Gfx.clipRect(g, x, y, this.layout.frameWidths[ frame ], this.layout.frameHeights[ frame ] );
		if( clipRect == false ) return;
		
		if( this.layout.isHorizontal() )
		{
			// Anchor 20 is Graphics.TOP|LEFT. The strip is shifted back by frameStart, e.g.
			// frameStart 18 at x=50 places the image at 32, so the clip shows only that frame.
			g.drawImage( this.image, x - this.frameStart[ frame ], y, 20 );
		}
		else
		{
			g.drawImage( this.image, x, y - this.frameStart[ frame ], 20 );
		}
		// The drawn rectangle is added to the frame's dirty area.
		GameEngine.getInstance().screenManager.clip.addBounds(x, y, x + layout.frameWidths[frame] - 1, y + layout.frameHeights[frame] - 1);
	}
	
	/**
	 * Same as drawFrameAt, but without adding to the dirty area.
	 */
	public final void drawFrameClipped( Graphics g, int frame, int x, int y )
	{
		boolean clipRect = Gfx.clipRect( g, x, y, this.layout.frameWidths[ frame ], this.layout.frameHeights[ frame ] );
		if( clipRect == false ) return;
		
		if( this.layout.isHorizontal() )
		{
			g.drawImage( this.image, x - this.frameStart[ frame ], y, 20 );
		}
		else
		{
			g.drawImage( this.image, x, y - this.frameStart[ frame ], 20 );
		}
	}
	
	/**
	 * Does not set a clip, so the current clip alone bounds what part of the strip appears.
	 */
	public final void drawFrameUnchecked( Graphics g, int frame, int x, int y )
	{
		if( this.layout.isHorizontal() )
		{
			g.drawImage( this.image, x - this.frameStart[ frame ], y, 20 );
		}
		else
		{
			g.drawImage( this.image, x, y - this.frameStart[ frame ], 20 );
		}
	}

	public final int getFrameCount()
	{
		return this.layout.getFrameCount();
	} // endof: getFrameCount

	private boolean loadPng( String name ) {
		try {
			// Any exception while creating the image counts as a failed load.
			pendingImage = Image.createImage( name );
		} catch( Exception e ) {
			pendingImage = null;
			return false;
		}
		return true;
	} // endof: loadPng
} // endof: class ImageSet

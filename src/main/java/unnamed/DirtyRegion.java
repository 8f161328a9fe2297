/*
 * Collects the bounding box of everything drawn in a frame on a 128×128 screen, with inclusive
 * coordinates 0..127. swapBounds then widens that box to cover the previous frame's box as well,
 * so the next redraw repaints both the old and the new positions. reset empties the box, and
 * invalidate makes the next swapBounds cover the full screen.
 */
package unnamed;

public final class DirtyRegion {
	private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    /**
     * Last frame's box, stored by swapBounds with Y already clipped to floorY..ceilY.
     */
    private int prevMinX = 0;
    private int prevMinY = 0;
    private int prevMaxX = 0;
    private int prevMaxY = 0;
    /**
     * Vertical clip limits used by getClippedMinY/getClippedMaxY; reset sets them to 0 and 127.
     */
    private int floorY;
    private int ceilY;
	private boolean empty;
	/**
	 * False until the first swapBounds or after invalidate; while false, swapBounds returns the
	 * full screen.
	 */
	private boolean saved = false;
	
	public DirtyRegion() {
		this.reset();
	}

	public final void invalidate() {
		this.saved = false;
	}

	public final void reset() {
		this.minX = 0;
		this.minY = 0;
		this.maxX = 0;
		this.maxY = 0;
		this.floorY = 0;
		this.ceilY = 127;
		this.empty = true;
	}
	
	public final void addRect( Rect rect ) {
		// Converts width and height to inclusive edges, e.g. x=10, width=5 covers 10..14.
		this.addBounds( rect.x, rect.y, ( rect.x + rect.width ) - 1, ( rect.y + rect.height ) - 1 );
	}
	
	public final void addBounds(int left, int top, int right, int bottom) {
		
	 // Returns without change when left or top exceeds 128 or right or bottom is negative;
	 // otherwise the edges are clamped to 0..127.
	 if ( left > 128 ) {
			return;
		} // endif
	 
	 if ( top > 128 ) {
			return;
		} // endif
	 
	 if ( right < 0 ) {
			return;
		} // endif
	 
	 if ( bottom < 0 ) {
			return;
		} // endif
	 
		if ( left < 0 ) {
			left = 0;
		} // endif
		
		if ( top < 0 ) {
			top = 0;
		} // endif
		
		if ( right > 127 ) {
			right = 127;
		} // endif
		
		if ( bottom > 127 ) {
			bottom = 127;
		} // endif
		
		// The first box sets the bounds directly; later boxes only widen them.
		if ( this.empty ) {
			this.minX = left;
			this.minY = top;
			this.maxX = right;
			this.maxY = bottom;
			this.empty = false;
			return;
		}

		if ( left < this.minX ) {
			this.minX = left;
		} // endif
		
		if ( top < this.minY ) {
			this.minY = top;
		} // endif
		
		if ( right > this.maxX ) {
			this.maxX = right;
		} // endif
		
		if ( bottom > this.maxY ) {
			this.maxY = bottom;
		} // endif
		
	} /* endof: addBounds() */

	public final int getClippedMinY() {
		int minY;
		if ( ( minY = this.minY ) < this.floorY ) {
			minY = this.floorY;
		} // endif
		return minY;
	} // getClippedMinY

	private int getClippedMaxY() {
		int maxY;
		if ( ( maxY = this.maxY ) > this.ceilY ) {
			maxY = this.ceilY;
		} // endif
		return maxY;
	} // endof: getClippedMaxY

	public final void swapBounds() {
		int lastMinX;
		int lastMinY;
		int lastMaxX;
		int lastMaxY;
		
		/* IF: Last positions are set, swap new bounds to cover both last and next rects.
		*/
		if ( this.saved ) {
			lastMinX = this.prevMinX;
			lastMinY = this.prevMinY;
			lastMaxX = this.prevMaxX;
			lastMaxY = this.prevMaxY;
			this.prevMinX = this.minX;
			this.prevMinY = this.getClippedMinY();
			this.prevMaxX = this.maxX;
			this.prevMaxY = this.getClippedMaxY();
			if ( lastMinX < this.minX ) {
				this.minX = lastMinX;
			} // endif
			if ( lastMinY < this.getClippedMinY() ) {
				this.minY = lastMinY;
			} // endif
			if ( lastMaxX > this.maxX ) {
				this.maxX = lastMaxX;
			} // endif
			if ( lastMaxY > this.getClippedMaxY() ) {
				this.maxY = lastMaxY;
			} // endif
			return;
		}

		/* ELSE: no last positions set; use entire screen
		 */
		this.minX = this.minY = 0;
		this.maxX = this.maxY = 127;
		this.prevMinX = this.minX;
		this.prevMinY = this.minY;
		this.prevMaxX = this.maxX;
		this.prevMaxY = this.maxY;
		this.saved = true;

	} /* endof: swapBounds() */

} // endof: DirtyRegion

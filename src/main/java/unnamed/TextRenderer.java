package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	private Object[] fonts = null;
	private int[] lineHeights = null;
	private int[] baselineOffsets = null;
	private int[] kinds = null;
	private int[] charSpacingX = null;
	private int[] charSpacingY = null;
	private int[] shiftX = null;
	private int[] shiftY = null;
	private boolean[] altCharset = null;
	private boolean[] visibleFlags = null;

	public TextRenderer() {
		GameEngine.getInstance().assetGroups[3].load();
	} // endof: TextRenderer

	public final void initFonts() {
		fonts = new Object[ 6 ];
		lineHeights = new int[ 6 ];
		baselineOffsets = new int[ 6 ];
		kinds = new int[ 6 ];
		charSpacingX = new int[ 6 ];
		charSpacingY = new int[ 6 ];
		shiftX = new int[ 6 ];
		shiftY = new int[ 6 ];
		altCharset = new boolean[ 6 ];
		visibleFlags = new boolean[ 6 ];

		this.setFontSlot( 4, 64, 0, 8 );
		this.setSpacing( 0, 1, 0 );
		this.setShift( 0, 0, 1 );
		altCharset[ 0 ] = false;
		visibleFlags[ 0 ] = true;
		this.setImageSlot( 0, GameEngine.getInstance().assetGroups[3].get( 2 ) );
		
		this.setSpacing( 5, 1, 0 );
		this.setShift( 5, 0, 1 );
		altCharset[ 5 ] = false;
		visibleFlags[ 5 ] = false;
		this.setImageSlot( 5, GameEngine.getInstance().assetGroups[3].get( 3 ) );
		
		this.setSpacing( 3, 1, 0 );
		this.setShift( 3, 0, 1 );
		altCharset[ 3 ] = true;
		visibleFlags[ 3 ] = true;
		this.setImageSlot( 3, GameEngine.getInstance().assetGroups[3].get( 2 ) );

		this.setSpacing( 1, 0, -1 );
		this.setShift( 1, 1, 0 );
		altCharset[ 1 ] = false;
		visibleFlags[ 1 ] = true;
		this.setImageSlot( 1, GameEngine.getInstance().assetGroups[3].get( 1 ) );
		
		this.setSpacing( 2, 0, 1 );
		this.setShift( 2, -1, 0 );
		altCharset[ 2 ] = false;
		visibleFlags[ 2 ] = true;
		this.setImageSlot( 2, GameEngine.getInstance().assetGroups[3].get( 0 ) );
	} /* endof: initFonts */

	public final int stringWidth(int slot, String text) {
		Object object = fonts[slot];
		switch (kinds[slot]) {
		case 0:
			Font font;
			return (font = (Font)object).stringWidth(text);
			
		default:
			return 0;
			
		case 1:
			int width = 0;
			ImageSet img = (ImageSet)object;
			for (int i2 = 0; i2 < text.length(); i2++) {
				int charIdx;
				if ((charIdx = this.charIndex(text.charAt(i2), slot)) != -1) {
					if (altCharset[slot]) {
						width += img.getWidth(33);
					} else if (charSpacingX[slot] != 0) {
						width += img.getWidth(charIdx);
					} else if (charSpacingY[slot] != 0) {
						width += img.getHeight(charIdx);
					}
				}
			} /* endof FOR: i */
			return width;
		}
	} // endof: stringWidth
	
	public final int singleCharWidth(int i)
	{
	 return stringWidth(i, "A");
	} // endof: singleCharWidth
	
	public final int substringWidth(int slot, String text, int first, int len) {
	 return this.stringWidth(slot, text.substring(first, first + len));
	} // endof: substringWidth

	public final int lineHeight(int slot) {
	 return baselineOffsets[slot] + lineHeights[slot];
	} // endof: lineHeight
	
	public final void drawText( Graphics g, int slot, String text, int x, int y, int mode )
	{
		if( this.kinds[ slot ] == 0 )
		{
			int stringWidth = 0;
			Font font = (Font) this.fonts[ slot ];
			g.setFont( font );
			if ( ( mode & 2 ) != 0 )
			{
				stringWidth = this.stringWidth(slot, text);
				x -= stringWidth >> 1;
			}
			
			g.setClip(0, 0, 128, 128);
			g.setColor(0xFFFFFF);
			g.drawString(text, x, y, 20);
		} else {
			ImageSet imageSet = (ImageSet) this.fonts[ slot ];
			int textWidth = this.stringWidth(slot, text);
			int textHeight = this.lineHeight(slot);
			if ( this.charSpacingX[ slot ] != 0 )
			{
				if ( ( mode & 2 ) != 0 )
				{
					x -= textWidth >> 1;
				}
				else
				{
					if ((mode & 4) != 0) {
						x -= textWidth;
					} // endif
				}
				g.setClip(x,  y,  textWidth, textHeight);
				GameEngine.getInstance().screenManager.clip.addBounds(x, y, x + textWidth - 1, y + textHeight - 1);
			}
			else
			{
				if( this.charSpacingY[ slot ] > 0 )
				{
					if ( ( mode & 2 ) != 0 )
					{
						y -= textWidth >> 1;
					}
					else
					{
						if( ( mode & 4 ) != 0 )
						{
							y -= textWidth;
						}
					}
					g.setClip(x,  y,  textHeight, textWidth);
					GameEngine.getInstance().screenManager.clip.addBounds(x, y, x + textHeight - 1, y + textWidth - 1);
				}
				else
				{
					if( this.charSpacingY[ slot ] < 0 )
					{
						x -= textHeight;
						if ( ( mode & 2 ) != 0 )
						{
							y += textWidth >> 1;
						}
						else
						{
							if( ( mode & 4 ) != 0 )
							{
								y += textWidth - 1;
							}
						}
						g.setClip(x,  y - textWidth,  textHeight, textWidth);
						GameEngine.getInstance().screenManager.clip.addBounds(x, y - textWidth, x + textHeight - 1, y);						
					} /* endof IF: charSpacingY < 0 */
				} /* endof IF: charSpacingY > 0 */
			} /* endof IF: charSpacingX != 0 */

			if ( this.altCharset[ slot ] ) {
				for( int i = 0; i < text.length(); i++ ) {
					int ch = (int) text.charAt( i );
					if( ( ch < 97 ) || ( ch > 122 ) ) {
						ch -= 32;
					}
					else {
						ch = ( ch - 97 ) + 63;
					} // endif: lowercase char
					if( ( ch >= 0 ) && ( ch < imageSet.getFrameCount() ) ) {
						imageSet.drawFrameUnchecked( g, ch, x, y );
						x += this.charSpacingX[ slot ];
						y += this.charSpacingY[ slot ];
					} /* endof IF: ch within range */
				} /* endof FOR each char */
			} else { // normal chars
				for( int i = 0; i < text.length(); i++ ) {
					int ch = (int) text.charAt( i );
					if( ( ch < 97 ) || ( ch > 122 ) ) { // not a lowercase char
						ch -= 32;
					} else { // lowercase char 
						if( slot == 5 ) {
							ch = ( ( ch - 97 ) + 65 ) - 32;
						} else {
							ch = ( ( ch - 97 ) + 63 );
						}
					} // end else
					
					if( ch > 88 ) { // Accent char
						if( slot == 5 ) {
							ch = mapAccentedLower( text.charAt( i ) );
						} else {
							ch = mapAccentedUpper( text.charAt( i ) );
						}
					} // endif: Accent char
					
					if( ( ch >= 0 ) && ( ch < imageSet.getFrameCount() ) ) {
						if( this.charSpacingY[ slot ] < 0 ) {
							y -= imageSet.getHeight( ch );
						}
						imageSet.drawFrameUnchecked( g, ch, x, y );
						
				        /* IF: charSpacingX[i] is positive, draw to the right;
				         *     if negative, draw to the left.
				         *     if zero, do not move the x position.
				         */
						if( this.charSpacingX[ slot ] < 0 ) {
							x -= imageSet.getWidth( ch );
						} else {
							if( this.charSpacingX[ slot ] > 0 ) {
								x += imageSet.getWidth( ch );
							} // endif: x position > 0
						} // end else
						
						if( this.charSpacingY[ slot ] > 0 ) {
							y += imageSet.getHeight( ch );
						} // endif: charSpacingY[i] > 0
						
					} /* endof IF: ch is within range */
						
				} /* endof: FOR each char in text */
				
			} // end else
			
		} /* endof IF: kinds == 0 */
		
		return;
	} /* endof: drawText */

	private void setFontSlot( int slot, int face, int style, int size ) {
		this.setSpacing( slot, 1, 0 );
		this.setShift( slot, 0, 1 );
		this.fonts[ slot ] = Font.getFont( face, style, size );
		this.kinds[ slot ] = 0;
		Font font = (Font) this.fonts[ slot ];
		this.lineHeights[ slot ] = font.getHeight() - font.getBaselinePosition();
		this.baselineOffsets[ slot ] = font.getBaselinePosition();
	} // endof: setFontSlot

	private void setImageSlot( int font, ImageSet imageSet ) {
		this.fonts[ font ] = imageSet;
		this.kinds[ font ] = 1;
		if ( this.charSpacingX[ font ] != 0 ) {
			this.lineHeights[ font ] = imageSet.getFirstHeight() - 2;
			this.baselineOffsets[ font ] = 2;
			if ( this.altCharset[ font ] ) {
				this.charSpacingX[ font ] = imageSet.getWidth( 33 ) * this.charSpacingX[ font ];
				this.charSpacingY[ font ] = imageSet.getHeight( 33 ) * this.charSpacingY[ font ];
			} // endif
		} else {
			if ( this.charSpacingY[ font ] != 0 ) {
				this.lineHeights[ font ] = imageSet.getFirstWidth() - 2;
				this.baselineOffsets[ font ] = 2;
			} // endif
		} // end else
		
	} // endof: setImageSlot

	private int charIndex( int codePoint, int slot ) 
	{
		if ( this.kinds[ slot ] != 1 ) return -1;
		
		int index = codePoint;
		ImageSet imageSet = (ImageSet) this.fonts[ slot ];
		
	    /* IF: index is lower case, map it to the lowercase frames
	     *     (slot 5 reuses the uppercase frames).
	     *     ELSE subtract 32 to get the image index from the ASCII code.
	     */
	    if ((index >= 97) && (index <= 122)) {
	     if (slot == 5) {
	      index = ((index + -97) + 65) + -32;
	     } else {
	      index = (index + -97) + 63;
	     }
	    } else {
	     index -= 32;
	    }
	    
	    // indices above 88 are accented chars, looked up per slot
	    if (index > 88) {
	     if (slot == 5) {
	      index = this.mapAccentedLower( (char)codePoint );
	     } else {
	      index = this.mapAccentedUpper( (char)codePoint);	    	 
	     }
	    }

	    /* IF: index is lower than zero or higher than the number of frames,
	     *     set index to -1.
	     */
	    if ( index < 0 || index >= imageSet.getFrameCount() ) index = -1;

	    return index;
	} // endof: charIndex

	private void setSpacing ( int slot, int x, int y ) {
		charSpacingX[ slot ] = x;
		charSpacingY[ slot ] = y;
	} // endof: setSpacing

	private void setShift ( int slot, int x, int y ) {
		shiftX[ slot ] = x;
		shiftY[ slot ] = y;
	} // endof: setShift
	
	private int mapAccentedUpper( char ch )
	{
		char charAt = (char) ( ch & 0xFF );
		switch (charAt)
		{
			case 126:
			{
				return 132;
			} // end case
			case 161:
			{
				return 109;
			} // end case
			case 191:
			{
				return 110;
			} // end case
			case 192:
			{
				return 90;
			} // end case
			case 193:
			{
				return 89;
			} // end case
			case 194:
			{
				return 91;
			} // end case
			case 196:
			{
				return 92;
			} // end case
			case 199:
			{
				return 94;
			} // end case
			case 200:
			{
				return 97;
			} // end case
			case 201:
			{
				return 96;
			} // end case
			case 202:
			{
				return 95;
			} // end case
			case 204:
			{
				return 100;
			} // end case
			case 205:
			{
				return 98;
			} // end case
			case 206:
			{
				return 99;
			} // end case
			case 209:
			{
				return 111;
			} // end case
			case 210:
			{
				return 102;
			} // end case
			case 211:
			{
				return 101;
			} // end case
			case 212:
			{
				return 103;
			} // end case
			case 214:
			{
				return 104;
			} // end case
			case 217:
			{
				return 106;
			} // end case
			case 218:
			{
				return 107;
			} // end case
			case 219:
			{
				return 108;
			} // end case
			case 220:
			{
				return 105;
			} // end case
			case 223:
			{
				return 93;
			} // end case
			case 224:
			{
				return 113;
			} // end case
			case 225:
			{
				return 112;
			} // end case
			case 226:
			{
				return 114;
			} // end case
			case 228:
			{
				return 115;
			} // end case
			case 231:
			{
				return 117;
			} // end case
			case 232:
			{
				return 120;
			} // end case
			case 233:
			{
				return 119;
			} // end case
			case 234:
			{
				return 118;
			} // end case
			case 236:
			{
				return 123;
			} // end case
			case 237:
			{
				return 121;
			} // end case
			case 238:
			{
				return 122;
			} // end case
			case 241:
			{
				return 134;
			} // end case
			case 242:
			{
				return 125;
			} // end case
			case 243:
			{
				return 124;
			} // end case
			case 244:
			{
				return 126;
			} // end case
			case 246:
			{
				return 127;
			} // end case
			case 249:
			{
				return 129;
			} // end case
			case 250:
			{
				return 130;
			} // end case
			case 252:
			{
				return 128;
			} // end case
			default:
			{
				System.out.println( "char not found: " + (int) charAt + " - " + charAt );
				return -5;
			} // end default
		}
	} // endof: mapAccentedUpper

	private int mapAccentedLower( char ch )
	{
		char charAt = (char) ( ch & 0xFF );
		switch (charAt)
		{
			case 161:
			{
				return 109;
			} // end case
			case 191:
			{
				return 110;
			} // end case
			case 192:
			case 224:
			{
				return 90;
			} // end case
			case 193:
			case 225:
			{
				return 89;
			} // end case
			case 194:
			case 226:
			{
				return 91;
			} // end case
			case 196:
			case 228:
			{
				return 92;
			} // end case
			case 199:
			case 231:
			{
				return 94;
			} // end case
			case 200:
			case 232:
			{
				return 97;
			} // end case
			case 201:
			case 233:
			{
				return 96;
			} // end case
			case 202:
			case 234:
			{
				return 95;
			} // end case
			case 204:
			case 236:
			{
				return 100;
			} // end case
			case 205:
			case 237:
			{
				return 98;
			} // end case
			case 206:
			case 238:
			{
				return 99;
			} // end case
			case 209:
			case 241:
			{
				return 111;
			} // end case
			case 210:
			case 242:
			{
				return 102;
			} // end case
			case 211:
			case 243:
			{
				return 101;
			} // end case
			case 212:
			case 244:
			{
				return 103;
			} // end case
			case 214:
			case 246:
			{
				return 104;
			} // end case
			case 217:
			case 249:
			{
				return 106;
			} // end case
			case 218:
			case 250:
			{
				return 107;
			} // end case
			case 219:
			{
				return 108;
			} // end case
			case 220:
			case 252:
			{
				return 105;
			} // end case
			case 223:
			{
				return 93;
			} // end case
			default:
			{
				System.out.println( "char not found: " + (int) charAt + " - " + charAt );
				return -5;
			} // end default
		}
	} // endof: mapAccentedLower

} // endof: TextRenderer

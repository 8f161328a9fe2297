/*
 * Builds a fixed table of 39 FrameLayout entries, each filled in turn from one DataReader over the
 * bundled /res/resdata.data resource, and hands them out by index.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SpriteBank {
   private FrameLayout[] sprites;

   public SpriteBank() {
      this.sprites = new FrameLayout[39];
      DataReader reader = null;

      try {
         InputStream stream = this.getClass().getResourceAsStream("/res/resdata.data");
         reader = new DataReader(stream, 10448);
         stream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      for(int index = 0; index < 39; ++index) {
         this.sprites[index] = new FrameLayout();
         this.sprites[index].load(reader);
      }

   }

   /**
    * Returns null for any index of 39 or more; a char is never negative, so the lower test always
    * passes.
    */
   public final FrameLayout getSprite(char index) {
      return index >= 0 && index < '\'' ? this.sprites[index] : null;
   }
}

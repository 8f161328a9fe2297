/*
 * Loads every string for the MIDlet's language at construction. The language index picks one
 * resource file and its byte size, and a DataReader reads STRING_COUNT entries in order. Each
 * entry's glyph array is stored by position, and getGlyphs looks strings up by index.
 */
package unnamed;

import lanredex.AirHockeyMIDlet;

import java.io.IOException;
import java.io.InputStream;

public final class StringTable {
  public static final int ENG_DATA_SIZE = 11440;

  public static final int FRE_DATA_SIZE = 13152;

  public static final int GER_DATA_SIZE = 13248;

  public static final int ITA_DATA_SIZE = 12032;

  public static final int SPA_DATA_SIZE = 12672;

  public static final int STRING_COUNT = 307;

  private String[][] glyphTable = new String[STRING_COUNT][];

  public InputStream stream = null;

  public StringTable() {
    DataReader reader = null;
    try {
      switch (AirHockeyMIDlet.getLanguageIndex()) {
        case 0:
          stream = getClass().getResourceAsStream("/res/en.data");
          reader = new DataReader(stream, ENG_DATA_SIZE);
          break;

        case 1:
          stream = getClass().getResourceAsStream("/res/fr.data");
          reader = new DataReader(stream, FRE_DATA_SIZE);
          break;

        case 2:
          stream = getClass().getResourceAsStream("/res/it.data");
          reader = new DataReader(stream, ITA_DATA_SIZE);
          break;

        case 3:
          stream = getClass().getResourceAsStream("/res/de.data");
          reader = new DataReader(stream, GER_DATA_SIZE);
          break;

        case 4:
          stream = getClass().getResourceAsStream("/res/es.data");
          reader = new DataReader(stream, SPA_DATA_SIZE);
          break;
      }
      stream.close();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    StringEntry entry = new StringEntry();
    // Entries are taken in file order, so index i holds the i-th entry of the resource.
    for (int i = 0; i < STRING_COUNT; i++) {
      entry = reader.readEntry();
      glyphTable[i] = entry.glyphs;
    }
  }

  public final String[] getGlyphs(char index) {
    // char is unsigned, so index >= 0 always holds and only the upper bound filters: 306 is the
    // last valid index, and 307 gives null.
    return (index >= 0 && index < STRING_COUNT) ? glyphTable[index] : null;
  }
}

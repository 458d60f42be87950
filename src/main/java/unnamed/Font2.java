package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * This class emulates the {@link javax.microedition.lcdui.Font}.
 *
 */
public abstract class Font2 {

  private static Font2 defaultFont;

  /**
   * Returns an available registered Font using a unique id, or null if no
   * Font is associated with the specified id.
   *
   * @param id the unique id representing the font
   * @return
   */
  public static Font2 getFont(String id) {
    // Gives null for an unknown id. Entries come only from registerFont, so each stored value is a
    // BitmapFont.
    return (Font2) fontRegistry.get(id);
  }

  private static Hashtable fontRegistry = new Hashtable();

  Font2() {
  }

  public abstract int getHeight();

  /**
   * Queries if Font capabilities are supported on the Platform.
   * @return
   */
  public static boolean isSupported() {
    return false;
  }

  /**
   * Queries if scalable Font capabilities are supported on the Platform.
   * @return
   */
  public static boolean isScalable() {
    return false;
  }

  /**
   * Draw the specified character using the graphics context specified
   * @param g
   * @param c
   * @param x
   * @param y
   */
  abstract void drawChar(Graphics g, char c, int x, int y);

  /**
   * Returns the width of the character.
   * @param ch
   * @return
   */
  public abstract int charWidth(char ch);

  /**
   * Returns the width (in pixels) of the specified String if rendered
   * using the Font.
   * @param string
   * @return
   */
  public int stringWidth(String string) {
    // Null and empty both give 0 here, so substringWidth never has to convert a null string.
    if (string == null || string.length() == 0)
      return 0;
    else
      return substringWidth(string, 0, string.length());
  }

  /**
   *
   * Returns the width (in pixels) of the "len" characters of the
   * provided String from offset on if rendered using the Font.
   * @param substring
   * @param offset
   * @param len
   * @return
   */
  public int substringWidth(String substring, int offset, int len) {
    // The whole string is converted, so offset and len index the original string.
    return charsWidth(substring.toCharArray(), offset, len);
  }

  /**
   * Returns the width (in pixels) of the first length characters starting at offset.
   * @param chars
   * @param offset
   * @param length
   * @return
   */
  public int charsWidth(char[] chars, int offset, int length) {
    int width = 0;
    // Width is the plain sum of per-character widths. A length of 0 or below gives 0, and offset +
    // length must stay within chars.
    for (int i = 0; i <  length; i++)
      width += charWidth(chars[offset + i]);
    return width;
  }

  /**
   * Returns the default Font of the Platform.
   * @return
   */
  public static Font2 getDefaultFont() {
    // The shared DefaultFont.instance is cached on first use, so later calls return the same
    // object.
    if (defaultFont == null)
      defaultFont = DefaultFont.instance;

    return defaultFont;
  }

  /**
   * Create and register a new image font using basic information.
   * @param id
   * @param fontImage
   * @param offsets
   * @param widths
   * @param charset
   * @return
   */
  public static Font2 registerFont(String id, FontImage fontImage,
                                   int[] offsets, int[] widths,
                                   String charset
  ) {
    Font2 font = new BitmapFont(fontImage, offsets, widths, charset);
    // Registering an existing id replaces its font. Hashtable rejects a null id or font with a
    // NullPointerException.
    fontRegistry.put(id, font);
    return font;
  }

  /**
   * Creates a default font; the name is not used.
   * @param name
   * @return
   */
  public static Font2 createFontByName(String name) {
    // The name is ignored, so every call returns an equal default font.
    return new DefaultFont(null);
  }

  /**
   * Create and load in memory the requested font.
   * @param name
   * @param style
   * @param size
   * @return
   */
  public static Font2 createFont(int name, int style, int size) {
    return new DefaultFont(name, style, size);
  }
  
  /**
   * Modify the current style of the font.
   * @param style
   */  
  public void setStyle(byte style) {
    // do nothing by default
  }

  /**
   * Loading a font from an InputStream is not supported.
   * @param stream
   * @throws java.io.IOException always, as the operation is not supported.
   */
  public static Font2 loadFont(InputStream stream) throws IOException {
    // This always throws, so callers must handle IOException.
    throw new IOException("Unsupported operation");
  }

  private static boolean enabled = true;

  /**
   * Is emulation enabled ?
   * @return
   */
  public static boolean isEnabled() {
    return enabled;
  }

  void drawChars(Graphics g, char[] chars, int offset, int length,
                 int x, int y) {
    // Each character is drawn at the current x, then x advances by that character's width, laying
    // text out left to right.
    for (int i = 0; i < length; i++) {
      char character = chars[offset + i];
      drawChar(g, character, x, y);
      x += charWidth(character);
    }
  }
}

/*
 * Describes a font by name, bold and italic flags, size in twips and an optional color. equals and
 * hashCode use only the name, flags and size, which lets a Font key the measurer cache whatever
 * its color. merge layers another font's set attributes over this one, and getAWTFont20 turns a
 * Font into an AWT font scaled up twentyfold.
 */
package com.alvator.graphics.font;

import java.awt.Color;

public class Font {

  private String m_Name; // e.g. Times, Arial, Plantino, etc.

  private boolean m_Bold;

  private boolean m_Italic;

  private int m_Size; // measured in twips (1/20 point)

  private Color m_Color;

  /**
   * Leaves every field unset; merge uses it and then fills the fields directly.
   */
  protected Font() {}

  public Font(String name, boolean bold, boolean italic, int size) {
    this(name, bold, italic, size, null);
  }

  public Font(Font font) {
    this(font.m_Name, font.m_Bold, font.m_Italic, font.m_Size, font.m_Color);
  }

  public Font(String name, boolean bold, boolean italic, int size, Color color) {
    m_Name = name;
    m_Bold = bold;
    m_Italic = italic;
    m_Size = size;
    m_Color = color;
  }

  public String getName() {
    return m_Name;
  }

  public boolean isBold() {
    return m_Bold;
  }

  public boolean isItalic() {
    return m_Italic;
  }

  public int getSize() {
    return m_Size;
  }

  public Color getColor() {
    return m_Color;
  }

  public boolean equals(Object obj) {
    if (obj instanceof Font) {
      Font font = (Font) obj;
      // Color is not compared, so fonts differing only in color are equal (and hash alike).
      return
          m_Name.equals(font.m_Name) &&
          m_Bold == font.m_Bold &&
          m_Italic == font.m_Italic &&
          m_Size == font.m_Size;
    } else {
      return false;
    }
  }

  public int hashCode() {
    // The ternary binds loosest, so a bold font adds 2 whatever its italic flag, and a regular
    // font adds 1 only when italic; the size is shifted left 16 bits before the XOR.
    int code = (m_Name.hashCode() << 2 | (m_Bold ? 2 : 0 | (m_Italic ? 1 : 0))) ^ m_Size << 16;
    return code;
  }

  /**
   * The argument wins wherever it sets a value (non-null name or color, non-zero size), and the
   * style flags are ORed, so merging can add bold or italic but never remove them. Example: bold
   * Arial 240 merged with an italic font that has a null name and size 0 gives bold italic Arial
   * 240.
   */
  public Font merge(Font font) {
    Font fontNew = new Font();
    fontNew.m_Name = font.m_Name != null ? font.m_Name : m_Name;
    fontNew.m_Bold = font.m_Bold | m_Bold;
    fontNew.m_Italic = font.m_Italic | m_Italic;
    fontNew.m_Size = font.m_Size != 0 ? font.m_Size : m_Size;
    fontNew.m_Color = font.m_Color != null ? font.m_Color : m_Color;
    return fontNew;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("Font[");
    sb.append(m_Name);
    sb.append(m_Bold ? ",bold" : "");
    sb.append(m_Italic ? ",italic" : "");
    sb.append(",");
    sb.append(m_Size);
    sb.append("pt]");
    return sb.toString();
  }

  public static java.awt.Font getAWTFont20(Font font) {
    int style = 0;
    style |= font.isBold() ? java.awt.Font.BOLD : 0;
    style |= font.isItalic() ? java.awt.Font.ITALIC : 0;
    // The twip value is passed as the point size, so 240 twips becomes a 240-point AWT font whose
    // metrics read directly in twips.
    return new java.awt.Font(font.getName(), style , font.getSize());
  }

}

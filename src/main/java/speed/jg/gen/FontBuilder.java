/*
 * Matches the Style text against the parallel Styles and StyleValues tables, whose rows pair up by
 * index. It then builds the Font or its "new Font(...)" source. An absent Style means PLAIN.
 */
package speed.jg.gen;

import java.awt.Font;

import speed.util.ServiceException;
import speed.util.XMLElement;

/**
 * Turns a Font element (Name, Style = PLAIN|BOLD|ITALIC|BOLDITALIC, Size) into a Font, or into
 * the source text that creates it.
 */
class FontBuilder
{
  /**
   * Both tables must keep the same order, since row i of Styles gives the source form of
   * StyleValues[i].
   */
  private static final String[][] Styles = {{"PLAIN", "Font.PLAIN"}, {"BOLD", "Font.BOLD"}, {"ITALIC", "Font.ITALIC"}, {"BOLDITALIC", "Font.BOLD | Font.ITALIC"}};
  private static final int[] StyleValues = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};

  private FontBuilder()
  {
  }

  static Object getFont(final XMLElement fontElement, final boolean asSource) throws ServiceException
  {
    final String name  = fontElement.getAttribute("Name", true);
    final String style = fontElement.getAttribute("Style") == null ? "PLAIN" : fontElement.getAttribute("Style");
    final int size     = fontElement.getIntAttribute("Size", true);

    for (int i = 0; i < Styles.length; i++)
    {
      if (Styles[i][0].equals(style))
      {
        // Name=Dialog, Style=BOLD, Size=12 gives "new Font("Dialog", Font.BOLD, 12)".
        if (asSource) return new StringBuffer("new Font(\"").append(name).append("\", ").append(Styles[i][1]).append(", ").append(size).append(")").toString();
        return new Font(name, StyleValues[i], size);
      }
    }

    // Style names are case-sensitive, so "bold" ends up here.
    throw ServiceException.newRuntimeException("FontBuilder", "getFont", "unknown font style: " + style);
  }
}

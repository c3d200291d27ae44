package speed.jg.gen;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;

import speed.util.ServiceException;

/**
 * Turns a colour definition, "r,g,b" or the name of a java.awt.Color constant such as "red", into
 * a Color, or into the source text that creates it.
 */
class ColorBuilder
{
  private ColorBuilder()
  {
  }

  static Object getColor(final String colorAttribute, final boolean asSource) throws ServiceException
  {
    final StringTokenizer rgb = new StringTokenizer(colorAttribute, ",");

    try
    {
      // Exactly three comma-separated parts are read as r,g,b; any other count is tried as a
      // constant name. "255, 0, 128" gives new Color(255, 0, 128).
      if (rgb.countTokens() == 3)
      {
        final int r = Integer.parseInt(rgb.nextToken().trim());
        final int g = Integer.parseInt(rgb.nextToken().trim());
        final int b = Integer.parseInt(rgb.nextToken().trim());
        if (asSource) return new StringBuffer("new Color(").append(r).append(", ").append(g).append(", ").append(b).append(")").toString();
        // A part outside 0..255 makes Color throw. That exception is caught below and reported as
        // no colour.
        return new Color(r, g, b);
      }

      final Field constant = Color.class.getField(colorAttribute.trim());
      // The field must be a static Color, so other public fields of Color are rejected.
      if (constant.getType() == Color.class && Modifier.isStatic(constant.getModifiers()))
      {
        if (asSource) return "Color." + constant.getName();
        return constant.get(null);
      }
    }
    catch (Exception e)
    {
      // falls through to the error below
    }

    // Also reached when a field of that name exists but is not a static Color.
    throw ServiceException.newRuntimeException("ColorBuilder", "getColor(" + colorAttribute + ")", "no colour: use r,g,b or a java.awt.Color name");
  }
}

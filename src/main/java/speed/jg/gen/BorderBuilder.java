/*
 * Converts Insets and Border elements into live Swing objects or into Java source expressions, as
 * asSource says. getBorder chooses the border by its Class attribute. For colours, insets and
 * nested borders it calls back into BuilderContext, through getInsets, getColor, getBorder and
 * their Source forms. A TitledBorder's inner Border element therefore recurses through the
 * context. In source mode the border package import is registered first.
 */
package speed.jg.gen;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import speed.util.ServiceException;
import speed.util.XMLElement;

/**
 * Turns a Border element (EmptyBorder, LineBorder, EtchedBorder, BevelBorder, TitledBorder) or an
 * Insets element into its object, or into the source text that creates it.
 */
class BorderBuilder
{
  private BorderBuilder()
  {
  }

  /** Top, Left, Bottom and Right; a missing one is 0 */
  static Object getInsets(final XMLElement insetsXML, final boolean asSource)
  {
    // A ServiceException from reading an attribute is rethrown unchecked with its text, so callers
    // need not declare it.
    try
    {
      final int top    = insetsXML.getIntAttribute("Top", false);
      final int left   = insetsXML.getIntAttribute("Left", false);
      final int bottom = insetsXML.getIntAttribute("Bottom", false);
      final int right  = insetsXML.getIntAttribute("Right", false);

      // The arguments keep the Insets constructor order of top, left, bottom, right: Top=2,
      // Left=4, Bottom=6, Right=8 gives "new Insets(2, 4, 6, 8)".
      if (asSource) return new StringBuffer("new Insets(").append(top).append(", ").append(left).append(", ").append(bottom).append(", ").append(right).append(")").toString();
      return new Insets(top, left, bottom, right);
    }
    catch (ServiceException e)
    {
      throw new RuntimeException(e.toString());
    }
  }

  static Object getBorder(final XMLElement borderElement, final boolean asSource, final BuilderContext context) throws ServiceException
  {
    final String borderClass = borderElement.getAttribute("Class", true);
    // The import is added before the class is checked, so it is registered even when the class is
    // unknown.
    if (asSource) context.addImportString("javax.swing.border.*");

    if (borderClass.equals("EmptyBorder"))
    {
      if (asSource) return "new EmptyBorder(" + context.getInsetsSource(borderElement) + ")";
      return new EmptyBorder(context.getInsets(borderElement));
    }

    if (borderClass.equals("LineBorder"))
    {
      final String color   = borderElement.getAttribute("Color", true);
      // An absent Thickness means 1, so a LineBorder with only a Color becomes a one-pixel line.
      final int thickness  = borderElement.getAttribute("Thickness") == null ? 1 : borderElement.getIntAttribute("Thickness", true);
      if (asSource) return new StringBuffer("new LineBorder(").append(context.getColorSource(color)).append(", ").append(thickness).append(")").toString();
      return new LineBorder(context.getColor(color), thickness);
    }

    if (borderClass.equals("EtchedBorder"))
    {
      if (asSource) return "new EtchedBorder()";
      return new EtchedBorder();
    }

    if (borderClass.equals("BevelBorder"))
    {
      final String type = borderElement.getAttribute("Type", true);
      // The Type text goes verbatim into the source as a BevelBorder constant name, so only RAISED
      // and LOWERED are accepted.
      if (!type.equals("RAISED") && !type.equals("LOWERED")) throw ServiceException.newRuntimeException("BorderBuilder", "getBorder", "unknown bevel type: " + type);
      if (asSource) return "new BevelBorder(BevelBorder." + type + ")";
      return new BevelBorder(type.equals("RAISED") ? BevelBorder.RAISED : BevelBorder.LOWERED);
    }

    if (borderClass.equals("TitledBorder"))
    {
      final String title      = borderElement.getAttribute("Title", true);
      final XMLElement inner  = borderElement.getElement("Border");
      if (asSource)
      {
        final StringBuffer sb = new StringBuffer("new TitledBorder(");
        // Without an inner Border the one-argument constructor is used. The title is written as an
        // escaped string literal.
        if (inner != null) sb.append(context.getBorderSource(inner)).append(", ");
        return sb.append(ComponentBuilder.literal(title, true)).append(")").toString();
      }
      return inner == null ? new TitledBorder(title) : new TitledBorder(context.getBorder(inner), title);
    }

    // Reached for any Class value not matched above.
    throw ServiceException.newRuntimeException("BorderBuilder", "getBorder", "unknown border class: " + borderClass);
  }
}

/*
 * Maps a Layout element's Class attribute to a layout manager: the live object, or with asSource
 * the Java expression that creates it. Each branch reads only the attributes its class takes, and
 * Hgap, Vgap, Rows and Cols give 0 when missing. An unknown class, Align or Axis fails with a
 * ServiceException instead of falling back to a default, in both modes alike.
 */
package speed.jg.gen;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BoxLayout;

import speed.util.ServiceException;
import speed.util.XMLElement;

/**
 * Turns a Layout element (BorderLayout, FlowLayout, GridLayout, BoxLayout or null) into the layout
 * manager for a container, or into the source text that creates it.
 */
class LayoutHandler
{
  /**
   * Only static methods; no instances are made.
   */
  private LayoutHandler()
  {
  }

  /** "X" or "Y": the BoxLayout axis, or its source text */
  static Object getAxis(final String axis, final boolean asSource) throws ServiceException
  {
    // Checked before either mode, so source and live fail the same way; lowercase "x" or a missing
    // Axis (null) fails here.
    if (!"X".equals(axis) && !"Y".equals(axis)) throw ServiceException.newRuntimeException("LayoutHandler", "getAxis", "Axis must be X or Y: " + axis);
    if (asSource) return "BoxLayout." + axis + "_AXIS";
    // Boxed because the result is an Object; getLayoutManager unboxes it for the live BoxLayout.
    return new Integer(axis.equals("X") ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS);
  }

  /**
   * @param container the Container, or as source its variable name
   */
  static Object getLayoutManager(final XMLElement layoutXML, final boolean asSource, final Object container, final BuilderContext context) throws ServiceException
  {
    final String layoutClass = layoutXML.getAttribute("Class", true);
    // Read for every class, including null and BoxLayout which ignore them, so an unparsable Hgap
    // fails even there.
    final int hgap = layoutXML.getIntAttribute("Hgap", false);
    final int vgap = layoutXML.getIntAttribute("Vgap", false);

    if (layoutClass.equals("null"))
    {
      // Source needs the text "null", live needs a real null reference.
      return asSource ? "null" : null;
    }

    if (layoutClass.equals("BorderLayout"))
    {
      if (asSource) return "new BorderLayout(" + hgap + ", " + vgap + ")";
      return new BorderLayout(hgap, vgap);
    }

    if (layoutClass.equals("FlowLayout"))
    {
      // A missing Align means CENTER; any other value than LEFT, CENTER or RIGHT fails below.
      final String align = layoutXML.getAttribute("Align") == null ? "CENTER" : layoutXML.getAttribute("Align");
      if (!align.equals("LEFT") && !align.equals("CENTER") && !align.equals("RIGHT")) throw ServiceException.newRuntimeException("LayoutHandler", "getLayoutManager", "unknown FlowLayout Align: " + align);
      if (asSource) return "new FlowLayout(FlowLayout." + align + ", " + hgap + ", " + vgap + ")";
      // Example: Align='RIGHT' Hgap='5' with no Vgap gives new FlowLayout(FlowLayout.RIGHT, 5, 0).
      return new FlowLayout(align.equals("LEFT") ? FlowLayout.LEFT : align.equals("RIGHT") ? FlowLayout.RIGHT : FlowLayout.CENTER, hgap, vgap);
    }

    if (layoutClass.equals("GridLayout"))
    {
      // Rows and Cols both missing give 0 and 0, which the GridLayout constructor rejects with an
      // IllegalArgumentException, not a ServiceException; as source that happens only when the
      // generated code runs.
      final int rows = layoutXML.getIntAttribute("Rows", false);
      final int cols = layoutXML.getIntAttribute("Cols", false);
      if (asSource) return "new GridLayout(" + rows + ", " + cols + ", " + hgap + ", " + vgap + ")";
      return new GridLayout(rows, cols, hgap, vgap);
    }

    if (layoutClass.equals("BoxLayout"))
    {
      final Object axis = getAxis(layoutXML.getAttribute("Axis"), asSource);
      if (asSource)
      {
        // BoxLayout is in javax.swing, unlike the java.awt layouts above.
        context.addImportString("javax.swing.*");
        // Only BoxLayout is bound to its target, so only here is container used; as source it is
        // the variable name, e.g. inner with Axis X gives new BoxLayout(inner, BoxLayout.X_AXIS).
        return "new BoxLayout(" + container + ", " + axis + ")";
      }
      // Live, container must be the very Container the layout is set on.
      return new BoxLayout((Container) container, ((Integer) axis).intValue());
    }

    throw ServiceException.newRuntimeException("LayoutHandler", "getLayoutManager", "unknown layout class: " + layoutClass);
  }
}

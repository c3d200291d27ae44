package speed.jg.gen;

import javax.swing.Box;

import speed.util.ServiceException;
import speed.util.XMLElement;

/** Builds a Box along its Axis, X or Y, live or as source. */
public class BoxBuilder extends ComponentBuilder
{
  public BoxBuilder()
  {
    super(Box.class);
  }

  protected Object newComponent(final XMLElement properties, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    // Axis is skipped by setProperties and used only here, as the argument of Box's int-axis
    // constructor.
    return construct(new Class[] {int.class}, new Object[] {LayoutHandler.getAxis(properties.getAttribute("Axis"), asSource)}, asSource);
  }
}

package speed.jg.gen;

import javax.swing.JList;

import speed.util.ServiceException;
import speed.util.XMLElement;

/** Builds a JList of its Items, live or as source. */
public class JListBuilder extends ComponentBuilder
{
  public JListBuilder()
  {
    super(JList.class);
  }

  /**
   * Each Item element's text becomes one entry of the Object[] constructor argument.
   */
  protected Object newComponent(final XMLElement properties, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    return construct(new Class[] {Object[].class}, new Object[] {getItems(properties, "Item", asSource)}, asSource);
  }
}

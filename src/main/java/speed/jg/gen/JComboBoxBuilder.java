/*
 * Passes the values of the Item elements to the JComboBox(Object[]) constructor, live as an array
 * or in source as an array literal.
 */
package speed.jg.gen;

import javax.swing.JComboBox;

import speed.util.ServiceException;
import speed.util.XMLElement;

/** Builds a JComboBox of its Items, live or as source. */
public class JComboBoxBuilder extends ComponentBuilder
{
  public JComboBoxBuilder()
  {
    super(JComboBox.class);
  }

  protected Object newComponent(final XMLElement properties, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    // Items A and B give "new JComboBox(new Object[] {"A", "B"})".
    return construct(new Class[] {Object[].class}, new Object[] {getItems(properties, "Item", asSource)}, asSource);
  }
}

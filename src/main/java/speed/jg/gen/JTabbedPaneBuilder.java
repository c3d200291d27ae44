package speed.jg.gen;

import java.awt.Component;

import javax.swing.JTabbedPane;

import speed.util.ServiceException;
import speed.util.XMLElement;

/** Builds a JTabbedPane, live or as source; each child is a tab titled with its Constraints. */
public class JTabbedPaneBuilder extends ComponentBuilder
{
  public JTabbedPaneBuilder()
  {
    super(JTabbedPane.class);
  }

  protected void addChild(final Object parent, final Object child, final XMLElement childConfig, final int index, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    // A child without a Properties element fails here; a missing Constraints attribute gives a
    // null title.
    final String title = childConfig.getElement("Properties", true).getAttribute("Constraints");
    // Tabs are added in child order, so a tab's index is its child's position.
    apply(parent, "addTab", new Class[] {String.class, Component.class}, new Object[] {literal(title, asSource), child}, context, asSource);
  }
}

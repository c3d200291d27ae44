package speed.jg.gen;

import java.awt.Component;

import javax.swing.JSplitPane;

import speed.util.ServiceException;
import speed.util.XMLElement;

/** Builds a JSplitPane, live or as source; its first child is the left, its second the right component. */
public class JSplitPaneBuilder extends ComponentBuilder
{
  public JSplitPaneBuilder()
  {
    super(JSplitPane.class);
  }

  protected void addChild(final Object parent, final Object child, final XMLElement childConfig, final int index, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    // Index 0 goes left and every later index goes right, so a third child replaces the second.
    apply(parent, index == 0 ? "setLeftComponent" : "setRightComponent", Component.class, child, context, asSource);
  }
}

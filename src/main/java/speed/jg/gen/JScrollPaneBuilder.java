package speed.jg.gen;

import java.awt.Component;

import javax.swing.JScrollPane;

import speed.util.ServiceException;
import speed.util.XMLElement;

/** Builds a JScrollPane, live or as source; its child is the viewport view. */
public class JScrollPaneBuilder extends ComponentBuilder
{
  public JScrollPaneBuilder()
  {
    // Nothing else is overridden, so only child placement differs from ComponentBuilder's
    // defaults.
    super(JScrollPane.class);
  }

  protected void addChild(final Object parent, final Object child, final XMLElement childConfig, final int index, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    // Every child goes to setViewportView and index is ignored, so a second child replaces the
    // first view.
    apply(parent, "setViewportView", Component.class, child, context, asSource);
  }
}

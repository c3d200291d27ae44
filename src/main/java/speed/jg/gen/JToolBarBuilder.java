package speed.jg.gen;

import javax.swing.JToolBar;

/** Builds a JToolBar, live or as source. */
public class JToolBarBuilder extends ComponentBuilder
{
  public JToolBarBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JToolBar.class);
  }
}

package speed.jg.gen;

import javax.swing.JToolBar;

/** Builds a JToolBar.Separator, live or as source. */
public class JToolBarSeparatorBuilder extends ComponentBuilder
{
  public JToolBarSeparatorBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JToolBar.Separator.class);
  }
}

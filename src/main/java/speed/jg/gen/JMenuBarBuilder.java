package speed.jg.gen;

import javax.swing.JMenuBar;

/** Builds a JMenuBar, live or as source. */
public class JMenuBarBuilder extends ComponentBuilder
{
  /**
   * Inside a root pane container it is set as the menu bar, not added.
   */
  public JMenuBarBuilder()
  {
    super(JMenuBar.class);
  }
}

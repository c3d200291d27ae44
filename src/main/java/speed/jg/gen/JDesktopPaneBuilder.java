package speed.jg.gen;

import javax.swing.JDesktopPane;

/** Builds a JDesktopPane, live or as source. */
public class JDesktopPaneBuilder extends ComponentBuilder
{
  /**
   * A plain container; children are added directly with their Constraints.
   */
  public JDesktopPaneBuilder()
  {
    super(JDesktopPane.class);
  }
}

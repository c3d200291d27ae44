package speed.jg.gen;

import javax.swing.JMenuItem;

/** Builds a JMenuItem, live or as source. */
public class JMenuItemBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; a ButtonGroup property adds it to that group.
   */
  public JMenuItemBuilder()
  {
    super(JMenuItem.class);
  }
}

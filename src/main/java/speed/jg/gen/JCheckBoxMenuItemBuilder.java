package speed.jg.gen;

import javax.swing.JCheckBoxMenuItem;

/** Builds a JCheckBoxMenuItem, live or as source. */
public class JCheckBoxMenuItemBuilder extends ComponentBuilder
{
  /**
   * An AbstractButton, so a ButtonGroup property adds it to that group.
   */
  public JCheckBoxMenuItemBuilder()
  {
    super(JCheckBoxMenuItem.class);
  }
}

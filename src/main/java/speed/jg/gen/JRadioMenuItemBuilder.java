package speed.jg.gen;

import javax.swing.JRadioButtonMenuItem;

/** Builds a JRadioButtonMenuItem, live or as source. */
public class JRadioMenuItemBuilder extends ComponentBuilder
{
  public JRadioMenuItemBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JRadioButtonMenuItem.class);
  }
}

package speed.jg.gen;

import javax.swing.JMenu;

/** Builds a JMenu, live or as source. */
public class JMenuBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; its Component children are added to it in order.
   */
  public JMenuBuilder()
  {
    super(JMenu.class);
  }
}

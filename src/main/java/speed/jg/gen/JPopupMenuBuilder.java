package speed.jg.gen;

import javax.swing.JPopupMenu;

/** Builds a JPopupMenu, live or as source. */
public class JPopupMenuBuilder extends ComponentBuilder
{
  /**
   * Its parent never adds it; a PopupMenuController attaches it instead.
   */
  public JPopupMenuBuilder()
  {
    super(JPopupMenu.class);
  }
}

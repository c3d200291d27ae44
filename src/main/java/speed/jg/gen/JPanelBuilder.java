package speed.jg.gen;

import javax.swing.JPanel;

/** Builds a JPanel, live or as source. */
public class JPanelBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; children are added with their Constraints after Layout is set.
   */
  public JPanelBuilder()
  {
    super(JPanel.class);
  }
}

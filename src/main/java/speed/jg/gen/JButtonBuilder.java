package speed.jg.gen;

import javax.swing.JButton;

/** Builds a JButton, live or as source. */
public class JButtonBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; every property goes through the reflective setters.
   */
  public JButtonBuilder()
  {
    super(JButton.class);
  }
}

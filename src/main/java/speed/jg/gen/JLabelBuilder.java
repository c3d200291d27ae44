package speed.jg.gen;

import javax.swing.JLabel;

/** Builds a JLabel, live or as source. */
public class JLabelBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; every property goes through the reflective setters.
   */
  public JLabelBuilder()
  {
    super(JLabel.class);
  }
}

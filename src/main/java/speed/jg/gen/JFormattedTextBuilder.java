package speed.jg.gen;

import javax.swing.JFormattedTextField;

/** Builds a JFormattedTextField, live or as source. */
public class JFormattedTextBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; every property goes through the reflective setters.
   */
  public JFormattedTextBuilder()
  {
    super(JFormattedTextField.class);
  }
}

package speed.jg.gen;

import javax.swing.JPasswordField;

/** Builds a JPasswordField, live or as source. */
public class JPasswordFieldBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; every property goes through the reflective setters.
   */
  public JPasswordFieldBuilder()
  {
    super(JPasswordField.class);
  }
}

package speed.jg.gen;

import javax.swing.JTextField;

/** Builds a JTextField, live or as source. */
public class JTextFieldBuilder extends ComponentBuilder
{
  public JTextFieldBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JTextField.class);
  }
}

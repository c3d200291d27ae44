package speed.jg.gen;

import javax.swing.JRadioButton;

/** Builds a JRadioButton, live or as source. */
public class JRadioButtonBuilder extends ComponentBuilder
{
  /**
   * An AbstractButton, so a ButtonGroup property adds it to that group.
   */
  public JRadioButtonBuilder()
  {
    super(JRadioButton.class);
  }
}

package speed.jg.gen;

import javax.swing.JCheckBox;

/** Builds a JCheckBox, live or as source. */
public class JCheckBoxBuilder extends ComponentBuilder
{
  /**
   * An AbstractButton, so a ButtonGroup property adds it to that group.
   */
  public JCheckBoxBuilder()
  {
    super(JCheckBox.class);
  }
}

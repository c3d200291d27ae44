package speed.jg.gen;

import javax.swing.JToggleButton;

/** Builds a JToggleButton, live or as source. */
public class JToggleButtonBuilder extends ComponentBuilder
{
  public JToggleButtonBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JToggleButton.class);
  }
}

package speed.jg.gen;

import javax.swing.JSpinner;

/** Builds a JSpinner, live or as source. */
public class JSpinnerBuilder extends ComponentBuilder
{
  public JSpinnerBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JSpinner.class);
  }
}

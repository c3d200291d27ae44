package speed.jg.gen;

import javax.swing.JSeparator;

/** Builds a JSeparator, live or as source. */
public class JSeparatorBuilder extends ComponentBuilder
{
  public JSeparatorBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JSeparator.class);
  }
}

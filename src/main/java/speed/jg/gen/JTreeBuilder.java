package speed.jg.gen;

import javax.swing.JTree;

/** Builds a JTree, live or as source. */
public class JTreeBuilder extends ComponentBuilder
{
  public JTreeBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JTree.class);
  }
}

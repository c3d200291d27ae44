package speed.jg.gen;

import javax.swing.JTextArea;

/** Builds a JTextArea, live or as source. */
public class JTextAreaBuilder extends ComponentBuilder
{
  public JTextAreaBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JTextArea.class);
  }
}

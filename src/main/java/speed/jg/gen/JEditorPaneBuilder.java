package speed.jg.gen;

import javax.swing.JEditorPane;

/** Builds a JEditorPane, live or as source. */
public class JEditorPaneBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; every property goes through the reflective setters.
   */
  public JEditorPaneBuilder()
  {
    super(JEditorPane.class);
  }
}

package speed.jg.gen;

import javax.swing.JInternalFrame;

/** Builds a JInternalFrame, live or as source. */
public class JInternalFrameBuilder extends ComponentBuilder
{
  /**
   * Not a Window, so it owns no dialogs; its children still join its content pane.
   */
  public JInternalFrameBuilder()
  {
    super(JInternalFrame.class);
  }
}

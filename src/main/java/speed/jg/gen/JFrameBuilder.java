package speed.jg.gen;

import javax.swing.JFrame;

/** Builds a JFrame, live or as source. */
public class JFrameBuilder extends ComponentBuilder
{
  /**
   * A window: it owns nested dialogs, and children join its content pane.
   */
  public JFrameBuilder()
  {
    super(JFrame.class);
  }
}

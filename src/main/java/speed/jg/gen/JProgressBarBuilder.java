package speed.jg.gen;

import javax.swing.JProgressBar;

/** Builds a JProgressBar, live or as source. */
public class JProgressBarBuilder extends ComponentBuilder
{
  /**
   * No-argument constructor; int properties are set through their int setters.
   */
  public JProgressBarBuilder()
  {
    super(JProgressBar.class);
  }
}

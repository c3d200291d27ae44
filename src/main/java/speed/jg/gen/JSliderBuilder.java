package speed.jg.gen;

import javax.swing.JSlider;

/** Builds a JSlider, live or as source. */
public class JSliderBuilder extends ComponentBuilder
{
  public JSliderBuilder()
  {
    // Nothing is overridden, so ComponentBuilder's default handling applies to everything beyond
    // the class.
    super(JSlider.class);
  }
}

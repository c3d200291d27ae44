/*
 * Holds the components of a built GUI by name, plus named button groups that are created on first
 * request. Static helpers size a component from a container's inner area and string factors, load
 * classpath images into a shared cache, and read text resources. The nested controller shows a
 * popup menu on a component's popup-trigger mouse events.
 */
package speed.jg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;

public class GUIObject 
{
  /**
   * Keyed by each component's getName(); a second component with the same name replaces the first,
   * and a null name makes Hashtable.put throw NullPointerException.
   */
  private Hashtable components;
  private Hashtable buttonGroups;

  public GUIObject()
  {
    components   = new Hashtable();
    buttonGroups = new Hashtable();
  }
  
  public Component getComponent(final String componentName)
  {
    return (Component) components.get(componentName);
  }
  
  public GUIObject add(final Component component)
  {
    components.put(component.getName(), component);
    return this;
  }
  
  private void addButtonGroup(final String groupName, final ButtonGroup group)
  {
    buttonGroups.put(groupName, group);
  }
  
  /**
   * Creates and stores a group on the first lookup, so every later call with the same name returns
   * that same ButtonGroup instance.
   */
  public ButtonGroup getButtonGroup(final String groupName)
  {
    ButtonGroup group = (ButtonGroup) buttonGroups.get(groupName);
    
    if (group == null)
    {
      group = new ButtonGroup();
      addButtonGroup(groupName, group);
    }
    
    return group;
  }
  
  /**
   * Each axis is handled on its own: a null divisor keeps the default size for that axis, a null
   * multiplier counts as 1, and a null addend adds nothing.
   */
  public static Dimension getPreferredSize(final Dimension preferredDefault, final Container container, final String sdivX, final String sdivY, final String smulX, final String smulY, final String splusX, final String splusY)
  {
    final Insets insets = container.getInsets();
    
    int hgap = 0;
    int vgap = 0;
    
    // Only these three layouts supply gaps; any other layout leaves both at zero. They are
    // unrelated classes, so at most one branch applies.
    if (FlowLayout.class.isInstance(container.getLayout()))
    {
      final FlowLayout lm = (FlowLayout) container.getLayout();
      hgap = lm.getHgap();
      vgap = lm.getVgap();
    }
    
    if (BorderLayout.class.isInstance(container.getLayout()))
    {
      final BorderLayout lm = (BorderLayout) container.getLayout();
      hgap = lm.getHgap();
      vgap = lm.getVgap();
    }
    
    if (GridLayout.class.isInstance(container.getLayout()))
    {
      final GridLayout lm = (GridLayout) container.getLayout();
      hgap = lm.getHgap();
      vgap = lm.getVgap();
    }
    
    int dimX = preferredDefault.width;
    int dimY = preferredDefault.height;
    
    try
    {
      final int mulX = smulX == null ? 1 : Integer.parseInt(smulX);
      
      if (sdivX != null)
      {
        final int divX      = Integer.parseInt(sdivX);
        final int nettoWidth = container.getWidth() - insets.left - insets.right;
        // Subtracts the gaps, then takes mul/div of the rest; e.g. inner width 400, hgap 10, div
        // 4, mul 1 gives (400 - 40) * 1 / 4 = 90.
        dimX = (nettoWidth - (hgap != 0 ? hgap * divX / mulX : 0)) * mulX / divX;
      }
      
      if (splusX != null) dimX += Integer.parseInt(splusX);
      
      final int mulY = smulY == null ? 1 : Integer.parseInt(smulY);
      
      if (sdivY != null)
      {
        final int divY        = Integer.parseInt(sdivY);
        final int nettoHeight = container.getHeight() - insets.top - insets.bottom;
        dimY = (nettoHeight - (vgap != 0 ? vgap * divY / mulY : 0)) * mulY / divY;
      }
      
      if (splusY != null) dimY += Integer.parseInt(splusY);
    }
    catch (Exception e)
    {
      // A NumberFormatException, or an ArithmeticException from a zero divisor or zero multiplier,
      // returns the default unchanged, even if the other axis was already computed.
      return preferredDefault;
    }
    
    return new Dimension(dimX, dimY);
  }
  
  public static Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
  /**
   * Shared by all callers and keyed by resource name; an entry stays until removeImageResource
   * drops it.
   */
  private static Hashtable images = new Hashtable();

  /**
   * Returns the cached image if there is one; otherwise reads the whole resource into memory,
   * creates the image from those bytes and caches it. A missing resource or a read error ends in a
   * RuntimeException.
   */
  public static Image getImageResource(final String imageName)
  {
    Image image = (Image) images.get(imageName);
    
    if (image != null) return image;
    
    try
    {
      java.io.InputStream in = GUIObject.class.getResourceAsStream(imageName);
      
      if (in != null)
      {
        final java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        // Copies one byte at a time until end of stream.
        for(int ch; (ch = in.read()) != -1; buffer.write(ch));
        in.close();
        
        if ((image = defaultToolkit.createImage(buffer.toByteArray())) != null)
        {
          images.put(imageName, image);
          return image;
        }
      }
    }
    catch (Exception ex) { throw new RuntimeException(ex); }
    
    throw new RuntimeException("ImageResource not found (Image:" + imageName);
  }
  
  public static void removeImageResource(final String imageName)
  {
    if (imageName != null) images.remove(imageName);
  }
  
  /**
   * Each line read gets a "\n" appended, so the result ends with a newline and uses "\n" even when
   * the file used other line endings. A missing resource fails as a RuntimeException.
   */
  public static String getFileResource(final String fileName)
  {
    try
    {
      final java.io.InputStream in = GUIObject.class.getResourceAsStream(fileName);
      final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      final StringBuffer sb = new StringBuffer();
      
      for(String line; (line = reader.readLine()) != null; sb.append(line).append("\n"));
      in.close();
      
      return sb.toString();
    }
    catch (Exception e) { throw new RuntimeException("FileResource not found (File:" + fileName); }
  }
  
  /**
   * Registers itself on the component in its constructor. It checks press, click and release
   * events because which one is the popup trigger depends on the platform. The offsets shift the
   * menu from the mouse position.
   */
  public static class PopupMenuController extends MouseAdapter
  {
    JPopupMenu popupMenu;
    Component popupAble;
    int addX, addY;
    
    public PopupMenuController(final JPopupMenu p, final Component c, final int ax, final int ay)
    {
      popupMenu = p;
      popupAble = c;
      addX      = ax;
      addY      = ay;
      popupAble.addMouseListener(this);
    }
    
    public PopupMenuController(final JPopupMenu p, final Component c)
    {
      this(p, c, 0, 0);
    }
    
    public void mousePressed(final MouseEvent e)
    {
      showPopupMenu(e);
    }
    
    public void mouseClicked(final MouseEvent e)
    {
      showPopupMenu(e);
    }
    
    public void mouseReleased(final MouseEvent e)
    {
      showPopupMenu(e);
    }
    
    private void showPopupMenu(final MouseEvent e)
    {
      if (e.isPopupTrigger())
      {
        popupMenu.show(popupAble, e.getX() + addX, e.getY() + addY);
      }
    }
    
    /**
     * Detaches the listener and drops both references, so the controller can no longer show the
     * menu after this call.
     */
    public void release()
    {
      popupAble.removeMouseListener(this);
      popupAble = null;
      popupMenu = null;
    }
  }
}

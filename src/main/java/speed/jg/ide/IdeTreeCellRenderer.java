/*
 * Renders the XML element tree of a GUI project in a JTree and decides which elements appear at
 * all. For each cell the default renderer sets colours and a default icon first. An icon from the
 * per-instance table then replaces it when one matches: for "Component" elements the match is on
 * the "Class" attribute, for all others on the element name. The label text comes from
 * getStringNotionOf, which shows the "Name" attribute for component and project nodes.
 * isVisibleXMLTreeNode is the filter half: it rejects elements named "Properties" or
 * "ControllerCodeSelections".
 */
package speed.jg.ide;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import speed.jg.GUIObject;
import speed.jg.XMLTreeNodeFilter;
import speed.util.XMLElement;

/** 
 * Special <code>TreeCellRenderer</code> for rendering JG objects.
 * This class implements the <code>XMLTreeNodeFilter</code> interface to hide
 * "Properties" and "ControllerCodeSelections" nodes.
 *
 */


class IdeTreeCellRenderer extends DefaultTreeCellRenderer implements XMLTreeNodeFilter
{

/* instance variables */

  private Object[][] IdeTreeIcons = {{"Box", new ImageIcon(GUIObject.getImageResource("/images/hew/Box18.gif"))},
    {"GUIProject", new ImageIcon(GUIObject.getImageResource("/images/hew/GUIProject18.gif"))},
    {"JButton", new ImageIcon(GUIObject.getImageResource("/images/hew/JButton18.gif"))},
    {"JCheckBox", new ImageIcon(GUIObject.getImageResource("/images/hew/JCheckBox18.gif"))},
    {"JCheckBoxMenuItem", new ImageIcon(GUIObject.getImageResource("/images/hew/JCheckBoxMenuItem18.gif"))},
    {"JComboBox", new ImageIcon(GUIObject.getImageResource("/images/hew/JComboBox18.gif"))},
    {"JDesktopPane", new ImageIcon(GUIObject.getImageResource("/images/hew/JDesktop18.gif"))},
    {"JDialog", new ImageIcon(GUIObject.getImageResource("/images/hew/JDialog18.gif"))},
    {"JEditorPane", new ImageIcon(GUIObject.getImageResource("/images/hew/JEditorPane18.gif"))},
    {"JFormattedTextField", new ImageIcon(GUIObject.getImageResource("/images/hew/JFormattedText18.gif"))},
    {"JFrame", new ImageIcon(GUIObject.getImageResource("/images/hew/JFrame18.gif"))},
    {"JInternalFrame", new ImageIcon(GUIObject.getImageResource("/images/hew/JInternalFrame18.gif"))},
    {"JLabel", new ImageIcon(GUIObject.getImageResource("/images/hew/JLabel18.gif"))},
    {"JList", new ImageIcon(GUIObject.getImageResource("/images/hew/JList18.gif"))},
    {"JMenu", new ImageIcon(GUIObject.getImageResource("/images/hew/JMenu18.gif"))},
    {"JMenuBar", new ImageIcon(GUIObject.getImageResource("/images/hew/JMenuBar18.gif"))},
    {"JMenuItem", new ImageIcon(GUIObject.getImageResource("/images/hew/JMenuItem18.gif"))},
    {"JPanel", new ImageIcon(GUIObject.getImageResource("/images/hew/JPanel18.gif"))},
    {"JPasswordField", new ImageIcon(GUIObject.getImageResource("/images/hew/JPasswordField18.gif"))},
    {"JPopupMenu", new ImageIcon(GUIObject.getImageResource("/images/hew/JPopupMenu18.gif"))},
    {"JProgressBar", new ImageIcon(GUIObject.getImageResource("/images/hew/JProgressBar18.gif"))},
    {"JRadioButton", new ImageIcon(GUIObject.getImageResource("/images/hew/JRadioButton18.gif"))},
    {"JRadioButtonMenuItem", new ImageIcon(GUIObject.getImageResource("/images/hew/JRadioMenuItem18.gif"))},
    {"JScrollPane", new ImageIcon(GUIObject.getImageResource("/images/hew/JScrollPane18.gif"))},
    {"JSeparator", new ImageIcon(GUIObject.getImageResource("/images/hew/JSeparator18.gif"))},
    {"JSlider", new ImageIcon(GUIObject.getImageResource("/images/hew/JSlider18.gif"))},
    {"JSpinner", new ImageIcon(GUIObject.getImageResource("/images/hew/JSpinner18.gif"))},
    {"JSplitPane", new ImageIcon(GUIObject.getImageResource("/images/hew/JSplitPane18.gif"))},
    {"JTable", new ImageIcon(GUIObject.getImageResource("/images/hew/JTable18.gif"))},
    {"JTabbedPane", new ImageIcon(GUIObject.getImageResource("/images/hew/JTabbedPane18.gif"))},
    {"JTextArea", new ImageIcon(GUIObject.getImageResource("/images/hew/JTextArea18.gif"))},
    {"JTextField", new ImageIcon(GUIObject.getImageResource("/images/hew/JTextField18.gif"))},
    {"JToggleButton", new ImageIcon(GUIObject.getImageResource("/images/hew/JToggleButton18.gif"))},
    {"JToolBar", new ImageIcon(GUIObject.getImageResource("/images/hew/JToolBar18.gif"))},
    {"JToolBarSeparator", new ImageIcon(GUIObject.getImageResource("/images/hew/JToolBarSeparator18.gif"))},
    {"JTree", new ImageIcon(GUIObject.getImageResource("/images/hew/JTree18.gif"))},
    {"SpeedJG", new ImageIcon(GUIObject.getImageResource("/images/hew/WSoftwareLogo24.gif"))}
  };

  
/* now the methods */


  /**
   * Returns the <code>ImageIcon</code> for the <code>className</code> element.
   * 
   * @param  className  name of the associated XMLElement.
   * @return the associated icon of the element (null, if no icon defined)
   */
  protected ImageIcon getImageIconFor(String className)
  {
    // Linear search over the name/icon pairs, first match wins; for example "JButton" returns the
    // third entry's icon, while an unlisted name such as "JWindow" or a null className falls
    // through to null.
    int n = IdeTreeIcons.length;
    for (int i=0; i<n; i++)
      if (IdeTreeIcons[i][0].equals(className))
        return (ImageIcon)IdeTreeIcons[i][1];
    return null;
  }


  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
                                                int row, boolean hasFocus)
  {
    // The super call must come first: it sets the default leaf/open/closed icon and selection
    // colours, and the setIcon calls below only override that icon when the table has a match.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    // set the appropriate icons according to element type
    XMLElement treeElement = (XMLElement)value;
    // The cast assumes every tree node is an XMLElement; any other node type throws
    // ClassCastException here.
    if (treeElement.getName().equals("Component"))
    {
      // A component node is looked up by its "Class" attribute, e.g. Class="JPanel" gives the
      // JPanel icon; with no match the default icon set by the super call stays.
      ImageIcon imageIcon = getImageIconFor(treeElement.getAttribute("Class"));
      if (imageIcon != null)
        setIcon(imageIcon);

    } 
    else
    {
      // Non-component nodes are matched by element name, e.g. a "GUIProject" element gets the
      // project icon.
      ImageIcon imageIcon = getImageIconFor(treeElement.getName());
      if (imageIcon != null)
        setIcon(imageIcon);
    }

    // set the appropriate texts
    // (nodes "GUIProject" and "Component" are shown with their "Name"
    //  atribute values ( see getStringNotionOf() ))
    setText(getStringNotionOf(treeElement));

    // The same renderer instance is returned for every cell, which is why icon and text are
    // reassigned on each call rather than left from the previous cell.
    return this;
  }



  private String getStringNotionOf(XMLElement nodeElement)
  {
    // The check uses toString() rather than getName(), so which nodes get their "Name" attribute
    // depends on what XMLElement.toString returns; all other nodes are labelled with that string
    // itself.
    String defaultName = nodeElement.toString();
    if (defaultName.equals("Component") ||
        defaultName.equals("GUIProject")
        )
      return nodeElement.getAttribute("Name");
    else
      return defaultName;
  }



  /**
   * Implementation of <code>XMLTreeNodeFilter</code> interface method.
   * Returns true for all elements whose name is not in the set
   * <code>{"Properties", "ControllerCodeSelections"}</code>.
   */
  public boolean isVisibleXMLTreeNode(XMLElement element)
  {
    // The decision rests on the element name alone, for example an element named "Properties" is
    // never shown whatever its attributes.
    if (element.getName().equals("Properties") ||
        element.getName().equals("ControllerCodeSelections") )
      return false;
    else
      return true;
  }
    
}

/*
 * Checks that the builder turns the demo definition into a working Swing GUI in two ways: directly
 * through BuilderContext.createGUI, and by generating source with createGUISource, which
 * GeneratedSource compiles and instantiates. Both results must pass the same checks: every
 * Component of the definition is registered under its Name with the matching Swing class, and list
 * items, table columns, button groups and icons are set up. Further tests check that a right click
 * on the tree opens its popup menu and that a missing icon resource makes building fail. Each call
 * to mainFrame parses the file anew, so no builds share a tree.
 */
package speed.jg.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import speed.jg.GUIObject;
import speed.util.XMLDocumentHandler;
import speed.util.XMLElement;

public class ComponentBuildersTest
{
  /** the demo's main frame, which holds all 35 classes */
  static XMLElement mainFrame() throws Exception
  {
    return (XMLElement) XMLDocumentHandler.parseFile("examples/demo.xml").getElements("Component").get(0);
  }

  /** checks that every Component of the definition is registered under its Name with its class; returns the classes */
  private static Set assertRegistered(final XMLElement definition, final GUIObject gui, final Set classes)
  {
    final String className = definition.getAttribute("Class");
    final Component component = gui.getComponent(definition.getAttribute("Name"));
    // The expected class is "javax.swing." plus the Class attribute, except JToolBarSeparator,
    // which is the nested class whose binary name is JToolBar$Separator; the Name is the assertion
    // message, so a failure names the component.
    assertEquals(definition.getAttribute("Name"), "javax.swing." + (className.equals("JToolBarSeparator") ? "JToolBar$Separator" : className), component.getClass().getName());
    // A set counts each class once, so the caller's size check counts distinct classes, not
    // components.
    classes.add(className);
    final Vector children = definition.getElements("Component");
    // Recurses depth-first through nested Component elements only; Properties and other children
    // are skipped because getElements filters by name.
    for (int i = 0; i < children.size(); i++) assertRegistered((XMLElement) children.get(i), gui, classes);
    return classes;
  }

  /** items, columns, button groups and icons, whichever way the GUI was built */
  private static void assertRules(final GUIObject gui)
  {
    assertEquals("Germany", ((JComboBox) gui.getComponent("countryCombo")).getItemAt(1));
    assertEquals(3, ((JList) gui.getComponent("colourList")).getModel().getSize());
    final JTable table = (JTable) gui.getComponent("personTable");
    assertEquals("City", table.getColumnName(1));
    // The table has its columns from the definition but no rows.
    assertEquals(0, table.getRowCount());

    // For each pair the first button must start selected, and selecting the second must clear the
    // first, which holds only if both share one ButtonGroup.
    final String[][] groups = {{"smallRadio", "largeRadio"}, {"treeViewMit", "listViewMit"}};
    for (int i = 0; i < groups.length; i++)
    {
      final AbstractButton first = (AbstractButton) gui.getComponent(groups[i][0]);
      assertTrue(first.isSelected());
      ((AbstractButton) gui.getComponent(groups[i][1])).setSelected(true);
      assertFalse(first.isSelected());
    }

    // Fixed widths of 18 and 18 and 24 show the images were actually loaded; the frame's icon is
    // an Image, so it is wrapped in an ImageIcon to read its width.
    assertEquals(18, ((JButton) gui.getComponent("newButton")).getIcon().getIconWidth());
    assertEquals(18, ((JInternalFrame) gui.getComponent("innerFrame")).getFrameIcon().getIconWidth());
    assertEquals(24, new ImageIcon(((JFrame) gui.getComponent("mainFrame")).getIconImage()).getIconWidth());
  }

  @Test
  public void allThirtyFiveClassesBuildLiveAndFromGeneratedSource() throws Exception
  {
    final GUIObject live = new BuilderContext().createGUI(mainFrame());
    // The demo must yield exactly 35 distinct classes from the live build.
    assertEquals(35, assertRegistered(mainFrame(), live, new HashSet()).size());
    assertRules(live);

    // GeneratedSource.run compiles the source and instantiates the generated class for "mainFrame"
    // through a new class loader; a compile failure throws an AssertionError that includes the
    // source.
    final GUIObject generated = GeneratedSource.run("mainFrame", new BuilderContext().createGUISource(mainFrame()));
    assertRegistered(mainFrame(), generated, new HashSet());
    assertRules(generated);
  }

  @Test
  public void aRightClickShowsThePopupMenu() throws Exception
  {
    final GUIObject gui = new BuilderContext().createGUI(mainFrame());
    // invokeAndWait runs the body on the event dispatch thread and blocks, so a failed assertion
    // inside reaches the test wrapped in an InvocationTargetException.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        gui.getComponent("mainFrame").setVisible(true);
        final Component tree = gui.getComponent("tree");
        // Both press and release are sent with button 3 and the popup-trigger flag set, so the
        // listener finds the trigger whichever of the two events it checks.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0L, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0L, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        // dispatchEvent delivers synchronously, so the popup must already be visible here.
        assertTrue(((JPopupMenu) gui.getComponent("treePopup")).isVisible());
        ((JFrame) gui.getComponent("mainFrame")).dispose();
      }
    });
  }

  @Test
  public void aMissingIconResourceFails() throws Exception
  {
    try
    {
      new BuilderContext().createGUI(XMLDocumentHandler.parseString("<Component Name='b' Class='JButton'><Properties><Icon Resource='/images/none.gif'/></Properties></Component>"));
      fail();
    }
    catch (RuntimeException e)
    {
      // The message must contain the resource path, and not at its very start, since indexOf must
      // be above 0; the message also serves as the assertion text.
      assertTrue(e.getMessage(), e.getMessage().indexOf("/images/none.gif") > 0);
    }
  }
}

/*
 * Drives the IDE end to end through its own Swing components. Each test copies examples/demo.xml
 * into a fresh temporary directory and opens an IdeContext on the copy, then works menus, the
 * project tree and dialogs with doClick, setSelectionPath and setValueAt instead of real input.
 * Helpers look components up by name in ide.gui, find a showing dialog by title, and search a
 * dialog's component tree by type and name. The tests cover the tree's view of the project, the
 * About dialog, the controller-code dialog's check logic and its effect on the project, and
 * generating, compiling, saving and reopening. After each test, closeWindows disposes every
 * showing window so dialogs do not carry over into the next test.
 */
package speed.jg.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import speed.jg.gen.GeneratedSource;
import speed.util.XMLDocumentHandler;
import speed.util.XMLElement;

public class IdeContextTest
{
  /**
   * The working copy of the demo; saving writes here, so the example file itself is never changed.
   */
  private File projectFile;
  private IdeContext ide;

  @Before
  public void startIde() throws Exception
  {
    projectFile = new File(Files.createTempDirectory("jgide").toFile(), "demo.xml");
    Files.copy(new File("examples/demo.xml").toPath(), projectFile.toPath());
    ide = new IdeContext(projectFile.getPath());
  }

  @After
  public void closeWindows()
  {
    final Window[] windows = Window.getWindows();
    // Also called in the middle of a test, before a second IdeContext is opened on the saved file.
    for (int i = 0; i < windows.length; i++) if (windows[i].isShowing()) windows[i].dispose();
  }

  private Component component(final String name)
  {
    return ide.gui.getComponent(name);
  }

  private void click(final String menuItem)
  {
    ((JMenuItem) component(menuItem)).doClick();
  }

  private String output(final int tab)
  {
    return ((JTextArea) component("outputArea" + tab)).getText();
  }

  private Object fileName(final int tab)
  {
    // Each output tab's component carries its file name as the "FileName" client property.
    return ((JComponent) ((JTabbedPane) component("outputTabbedPane")).getComponentAt(tab)).getClientProperty("FileName");
  }

  private XMLElement select(final int index)
  {
    final JTree tree = (JTree) component("projectTree");
    // ide.project is the tree model's root, and index picks one of its top-level children;
    // selecting that two-step path is what enables the per-component menu items.
    final Object element = tree.getModel().getChild(ide.project, index);
    tree.setSelectionPath(new TreePath(new Object[] {ide.project, element}));
    return (XMLElement) element;
  }

  /** the showing dialog with this title, or null */
  private static JDialog dialog(final String title)
  {
    final Window[] windows = Window.getWindows();
    // Searches from the end of the window list and returns the first showing JDialog whose title
    // matches.
    for (int i = windows.length - 1; i >= 0; i--)
    {
      if (windows[i].isShowing() && windows[i] instanceof JDialog && title.equals(((JDialog) windows[i]).getTitle())) return (JDialog) windows[i];
    }
    return null;
  }

  private static Component find(final Container container, final Class type, final String name)
  {
    for (int i = 0; i < container.getComponentCount(); i++)
    {
      final Component child = container.getComponent(i);
      if (type.isInstance(child) && (name == null || name.equals(child.getName()))) return child;
      // Depth-first search that tests each child before its descendants; a match found in a
      // subtree is searched for a second time in order to return it.
      if (child instanceof Container && find((Container) child, type, name) != null) return find((Container) child, type, name);
    }
    return null;
  }

  /** the check column of the open controller-code dialog, as a string of + and - */
  private static String checks()
  {
    // Uses the first JTable in the dialog; column 0 holds the checks, and any value other than
    // Boolean.TRUE counts as "-".
    final JTable table = (JTable) find(dialog("Controller code"), JTable.class, null);
    final StringBuffer sb = new StringBuffer();
    for (int i = 0; i < table.getRowCount(); i++) sb.append(Boolean.TRUE.equals(table.getValueAt(i, 0)) ? "+" : "-");
    return sb.toString();
  }

  private static void check(final int row, final boolean value)
  {
    ((JTable) find(dialog("Controller code"), JTable.class, null)).setValueAt(Boolean.valueOf(value), row, 0);
  }

  /**
   * The button is looked up by its component name, not by its label.
   */
  private static void press(final String button)
  {
    ((JButton) find(dialog("Controller code"), JButton.class, button)).doClick();
  }

  @Test
  public void theTreeShowsComponentsByNameAndHidesPropertiesAndSelections() throws Exception
  {
    final JTree tree = (JTree) component("projectTree");
    final TreeModel model = tree.getModel();
    final XMLElement mainFrame = (XMLElement) model.getChild(ide.project, 0);
    // The demo's main frame shows 5 children in the tree, and the first is a Component element.
    assertEquals(5, model.getChildCount(mainFrame));
    assertEquals("Component", ((XMLElement) model.getChild(mainFrame, 0)).getName());
    // The renderer labels an element by its Name attribute, not by its tag.
    final JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, mainFrame, false, false, false, 1, false);
    assertEquals("mainFrame", label.getText());
    // ControllerCodeSelections elements are kept out of the tree.
    assertFalse(new IdeTreeCellRenderer().isVisibleXMLTreeNode(new XMLElement("ControllerCodeSelections")));

    // With nothing selected, the controller-code and save items are disabled; selecting the second
    // top-level component enables GUI source generation.
    assertFalse(component("controllerCodeMit").isEnabled());
    assertFalse(component("saveMit").isEnabled());
    select(1);
    assertTrue(component("guiSourceMit").isEnabled());
  }

  @Test
  public void aboutShowsTheVersionAndKeepsTheLicenseeText()
  {
    click("aboutMit");
    final JDialog about = dialog("About jg");
    // The version label and the licensee header are compared as literal strings.
    assertEquals("2.3.15 - 19.06.2007", ((JLabel) find(about, JLabel.class, "lbVersionText")).getText());
    assertEquals("No licence", ((JLabel) find(about, JLabel.class, "lbLicenseeHeader")).getText());
  }

  @Test
  public void theControllerCodeDialogKeepsListenerAndComponentChecksInStep() throws Exception
  {
    final XMLElement loginPanel = select(1);
    click("controllerCodeMit");
    // Action: loginButton, userField | Item, Change: loginButton | ListSelection, TreeSelection, Window | Mouse: loginButton, loginPanel, userField
    assertEquals("+++-----------", checks());
    press("deSelectButton");
    assertEquals("--------------", checks());
    press("selectButton");
    // With the row order listed above, rows 7 to 9 are the listeners that have no components, and
    // select-all leaves exactly those unchecked.
    assertEquals("+++++++---++++", checks());
    press("deSelectButton");
    // Checking row 4, a component under a listener, also checks that listener's row 3; unchecking
    // it clears both rows again.
    check(4, true);
    assertEquals("---++---------", checks());
    check(4, false);
    assertEquals("--------------", checks());

    check(1, true);
    // Cancel must discard the edit: no selections element is added and the title gets no "*"
    // marking unsaved changes.
    press("cancelButton");
    assertEquals(null, dialog("Controller code"));
    assertEquals(null, loginPanel.getElement("ControllerCodeSelections"));
    assertFalse(((JFrame) component("ideFrame")).getTitle().endsWith("*"));

    click("controllerCodeMit");
    press("deSelectButton");
    check(1, true);
    // With only row 1 checked, OK generates the action listener into output tab 4 and stores the
    // choices as y/n values under ControllerCodeSelections, which marks the project as changed and
    // enables saving.
    press("okButton");
    assertTrue(output(4), output(4).indexOf("public class LoginPanelActionListener implements ActionListener") >= 0);
    assertEquals("LoginPanelActionListener.java", fileName(4));
    final XMLElement selections = loginPanel.getElement("ControllerCodeSelections");
    assertEquals("y", selections.getElement("ActionListener").getValue());
    assertEquals("n", selections.getElement("ActionListener").getAttribute("userField"));
    assertEquals(2, ((JTree) component("projectTree")).getModel().getChildCount(loginPanel));
    assertTrue(((JFrame) component("ideFrame")).getTitle().endsWith("*"));
    assertTrue(component("saveMit").isEnabled());

    click("controllerCodeMit");
    // Reopening the dialog restores the stored checks: the listener row and its one checked
    // component.
    assertEquals("++------------", checks());
    press("cancelButton");
    // Cancelling now keeps the existing selections element as the very same object.
    assertSame(selections, loginPanel.getElement("ControllerCodeSelections"));
  }

  @Test
  public void sourcesAreGeneratedCompiledSavedAndTheProjectReopensWithItsSelections() throws Exception
  {
    select(1);
    click("controllerCodeMit");
    // OK with the default checks generates the listener into tab 4; the GUI source then goes to
    // tab 3.
    press("okButton");
    click("guiSourceMit");
    assertTrue(output(3).indexOf("class LoginPanelGUI extends GUIObject") > 0);
    // Both generated files are compiled together against target/classes; compile returns null when
    // javac fails.
    assertNotNull(GeneratedSource.compile(new String[] {(String) fileName(3), output(3), (String) fileName(4), output(4)}));

    click("saveOutputMit");
    // Save output writes the selected tab's text next to the project file under its FileName, and
    // the bytes must match when decoded as UTF-8.
    assertEquals(output(3), new String(Files.readAllBytes(new File(projectFile.getParentFile(), "LoginPanel.java").toPath()), "UTF-8"));
    ((JTabbedPane) component("outputTabbedPane")).setSelectedIndex(0);
    click("saveOutputMit");
    // Tab 0 has no file name, so saving it reports that in output tab 1 instead of writing a file.
    assertTrue(output(1).indexOf("no file name") > 0);

    click("saveMit");
    assertFalse(((JFrame) component("ideFrame")).getTitle().endsWith("*"));
    assertFalse(component("saveMit").isEnabled());
    // The second Component of the saved file is the one selected here, and it holds the stored
    // selections.
    final XMLElement saved = (XMLElement) XMLDocumentHandler.parseFile(projectFile.getPath()).getElements("Component").get(1);
    assertEquals("y", saved.getElement("ControllerCodeSelections").getElement("ActionListener").getAttribute("loginButton"));

    closeWindows();
    ide = new IdeContext(projectFile.getPath());
    select(1);
    click("controllerCodeMit");
    // A fresh IdeContext reads the selections back from the file, so the default checks reappear.
    assertEquals("+++-----------", checks());
  }
}

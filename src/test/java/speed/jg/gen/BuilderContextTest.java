/*
 * Tests BuilderContext end to end. The CONTAINERS definition is built live and as generated
 * source, and both results must pass the same assertContainers checks. Further tests cover import
 * reset on a reused context, duplicate names, definitions that must fail, conversion of attributes
 * to setter types, and GUIObject.getPreferredSize.
 */
package speed.jg.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.junit.Test;

import speed.jg.GUIObject;
import speed.util.ServiceException;
import speed.util.XMLDocumentHandler;
import speed.util.XMLElement;

public class BuilderContextTest
{
  /**
   * A JFrame with a BorderLayout of gaps 4, a menu bar, a split pane in Center, a tabbed pane in
   * South whose children take their tab titles from Constraints, and an owned JDialog; &quot; and
   * the color forms as RGB triple and as name exercise parsing.
   */
  static final String CONTAINERS =
    "<Component Name='main' Class='JFrame'>"
    + "<Properties Title='Main' DefaultCloseOperation='2'><Bounds PosX='10' PosY='20' DimX='400' DimY='300'/><Layout Class='BorderLayout' Hgap='4' Vgap='4'/></Properties>"
    + "<Component Name='menuBar' Class='JMenuBar'><Properties/><Component Name='fileMenu' Class='JMenu'><Properties Text='File'/></Component></Component>"
    + "<Component Name='split' Class='JSplitPane'><Properties Constraints='Center'/>"
    + "<Component Name='left' Class='JPanel'><Properties Background='0,0,128' Foreground='red'><Border Class='TitledBorder' Title='Left &quot;side&quot;'><Border Class='LineBorder' Color='blue' Thickness='2'/></Border><Font Name='Dialog' Style='BOLD' Size='14'/></Properties></Component>"
    + "<Component Name='right' Class='JPanel'><Properties><Layout Class='GridLayout' Rows='2' Cols='1'/></Properties></Component></Component>"
    + "<Component Name='tabs' Class='JTabbedPane'><Properties Constraints='South'/>"
    + "<Component Name='box' Class='Box'><Properties Axis='Y' Constraints='First'/></Component>"
    + "<Component Name='scroll' Class='JScrollPane'><Properties Constraints='Second'/><Component Name='inner' Class='JPanel'><Properties><Layout Class='BoxLayout' Axis='X'/></Properties></Component></Component></Component>"
    + "<Component Name='dialog' Class='JDialog'><Properties Title='Owned'/></Component>"
    + "</Component>";

  static XMLElement parse(final String xml) throws ServiceException
  {
    return XMLDocumentHandler.parseString(xml);
  }

  /** the names, classes and places of CONTAINERS, whichever way the GUI was built */
  private static void assertContainers(final GUIObject gui)
  {
    final JFrame main = (JFrame) gui.getComponent("main");
    assertEquals("Main", main.getTitle());
    assertEquals(20, main.getY());
    // A JMenuBar child becomes the frame's menu bar, not a content component.
    assertSame(gui.getComponent("menuBar"), main.getJMenuBar());
    assertSame(main.getJMenuBar(), gui.getComponent("fileMenu").getParent());
    assertTrue(gui.getComponent("fileMenu") instanceof JMenu);

    final JSplitPane split = (JSplitPane) gui.getComponent("split");
    // Constraints='Center' places the split pane in the content pane's BorderLayout.
    assertSame(split, ((BorderLayout) main.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER));
    assertEquals(4, ((BorderLayout) main.getContentPane().getLayout()).getHgap());
    // The split pane's first child is left, its second right.
    final JPanel left = (JPanel) split.getLeftComponent();
    assertSame(gui.getComponent("left"), left);
    assertSame(gui.getComponent("right"), split.getRightComponent());
    // '0,0,128' is read as red, green and blue parts.
    assertEquals(new Color(0, 0, 128), left.getBackground());
    assertEquals(Color.red, left.getForeground());
    assertEquals(Font.BOLD, left.getFont().getStyle());
    // The parser unescapes &quot;; the nested LineBorder sits inside the TitledBorder.
    assertEquals("Left \"side\"", ((TitledBorder) left.getBorder()).getTitle());

    final JTabbedPane tabs = (JTabbedPane) gui.getComponent("tabs");
    assertSame(tabs, ((BorderLayout) main.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH));
    // Titles come from each child's Constraints: First, Second.
    assertEquals("Second", tabs.getTitleAt(1));
    assertTrue(tabs.getComponentAt(0) instanceof Box);
    // The scroll pane's only child becomes its viewport view.
    assertSame(gui.getComponent("inner"), ((JScrollPane) gui.getComponent("scroll")).getViewport().getView());

    final JDialog dialog = (JDialog) gui.getComponent("dialog");
    assertSame(main, dialog.getOwner());
    // Only split and tabs are in the content pane; the menu bar and the owned dialog are not.
    assertEquals(2, main.getContentPane().getComponentCount());
  }

  @Test
  public void createGUIBuildsEachComponentWhereTheDefinitionPutsIt() throws Exception
  {
    assertContainers(new BuilderContext().createGUI(parse(CONTAINERS)));
  }

  @Test
  public void generatedSourceCompilesAndBuildsTheSameGUI() throws Exception
  {
    // The GUI that GeneratedSource.run returns for the source's main component must match the live
    // build exactly.
    final String source = new BuilderContext().createGUISource(parse(CONTAINERS));
    assertTrue(source.indexOf("public static void main(String[] args)") > 0);
    assertContainers(GeneratedSource.run("main", source));
  }

  @Test
  public void aReusedContextStartsEachRunWithItsOwnImports() throws Exception
  {
    final BuilderContext context = new BuilderContext();
    context.createGUISource(parse(CONTAINERS));
    final String panel = context.createGUISource(parse("<Component Name='p' Class='JPanel'><Properties/></Component>"));
    // The first run's java.awt imports, for BorderLayout, Color and Font, must not leak into a
    // plain JPanel's source.
    assertFalse(panel, panel.indexOf("java.awt") > 0);
    assertTrue(panel.indexOf("import javax.swing.*;") > 0);
  }

  @Test
  public void aNameUsedTwiceIsAWarningAndTheLaterComponentWins() throws Exception
  {
    final BuilderContext context = new BuilderContext();
    // Two children named x: the warning quotes 'x' and the later Box replaces the JPanel in the
    // lookup.
    final GUIObject gui = context.createGUI(parse("<Component Name='p' Class='JPanel'><Properties/><Component Name='x' Class='JPanel'><Properties/></Component><Component Name='x' Class='Box'><Properties Axis='X'/></Component></Component>"));
    assertTrue(context.getWarning());
    assertTrue(context.getWarnings(), context.getWarnings().indexOf("'x'") >= 0);
    assertTrue(gui.getComponent("x") instanceof Box);
    context.createGUI(parse(CONTAINERS));
    // Building a definition without duplicates clears the warning flag on the same context.
    assertFalse(context.getWarning());
  }

  private static void assertFails(final String xml, final String expected)
  {
    try
    {
      new BuilderContext().createGUI(parse(xml));
      // fail throws an AssertionError, which the ServiceException catch below does not swallow.
      fail("no ServiceException for " + xml);
    }
    catch (ServiceException e)
    {
      assertTrue(e.toString(), e.toString().indexOf(expected) >= 0);
    }
  }

  @Test
  public void badDefinitionsFailWithAServiceException()
  {
    // Each case must name its cause: unknown class, unknown property, bad color name, a color with
    // two parts, axis Z, font style HEAVY, and a Component without Properties.
    assertFails("<Component Name='a' Class='JWhatever'><Properties/></Component>", "createBuilder(JWhatever)");
    assertFails("<Component Name='a' Class='JPanel'><Properties Colour='red'/></Component>", "Colour");
    assertFails("<Component Name='a' Class='JPanel'><Properties Background='reddish'/></Component>", "reddish");
    assertFails("<Component Name='a' Class='JPanel'><Properties Background='1,2'/></Component>", "1,2");
    assertFails("<Component Name='a' Class='Box'><Properties Axis='Z'/></Component>", "Axis");
    assertFails("<Component Name='a' Class='JPanel'><Properties><Font Name='Dialog' Style='HEAVY' Size='12'/></Properties></Component>", "HEAVY");
    assertFails("<Component Name='a' Class='JPanel'/>", "Properties");
  }

  @Test
  public void plainAttributesConvertToTheSettersType() throws Exception
  {
    // Modal and Resizable are converted to booleans, while Title '7' stays the text "7".
    final GUIObject gui = new BuilderContext().createGUI(parse("<Component Name='d' Class='JDialog'><Properties Modal='true' Resizable='false' Title='7'/></Component>"));
    final JDialog dialog = (JDialog) gui.getComponent("d");
    assertTrue(dialog.isModal());
    assertFalse(dialog.isResizable());
    assertEquals("7", dialog.getTitle());
  }

  @Test
  public void preferredSizeFollowsTheWorkedExamplesAndFallsBackOnBadNumbers()
  {
    // The expected numbers rest only on this panel: size 310 by 310, border 5 all round, gaps 5.
    final JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.setSize(310, 310);
    final java.awt.Dimension preferred = new java.awt.Dimension(1, 2);
    // With "3" and "1" the width becomes 95 while the given height 2 is kept; with "2" and "10"
    // below it becomes 195 by 12.
    assertEquals(new java.awt.Dimension(95, 2), GUIObject.getPreferredSize(preferred, panel, "3", null, "1", null, null, null));
    assertEquals(new java.awt.Dimension(195, 12), GUIObject.getPreferredSize(preferred, panel, "3", null, "2", null, null, "10"));
    // Unparsable "x" and "0" both give back the very Dimension passed in.
    assertSame(preferred, GUIObject.getPreferredSize(preferred, panel, "x", null, null, null, null, null));
    assertSame(preferred, GUIObject.getPreferredSize(preferred, panel, "0", null, null, null, null, null));
  }
}

/*
 * Runs the IDE: parses the project file given on the command line, builds the IDE's own window
 * from the ide/ide.xml resource through BuilderContext, and shows the project as a tree. Tree
 * selection decides which menu items are enabled, and projectChanged drives the save item and a
 * trailing asterisk in the title. Saving writes the project back as UTF-8 XML; saving output
 * writes the selected tab's text to the file named by that tab's FileName client property.
 * IdeHelpSystem and IdeComponentBuilder get this context and the GUI, and write their results
 * through outputTo.
 */
package speed.jg.ide;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import speed.jg.GUIObject;
import speed.jg.XMLTreeModel;
import speed.jg.gen.BuilderContext;
import speed.util.ServiceException;
import speed.util.XMLDocumentHandler;
import speed.util.XMLElement;

/**
 * The IDE: shows a GUI project as a tree, with the output tabs Messages, Errors, Warnings, GUI
 * Source and Controller Code, and saves the project and the output. Its own windows are built
 * from the GUI project ide/ide.xml.
 */
public class IdeContext implements ActionListener, TreeSelectionListener
{
  /**
   * The parsed ide/ide.xml, searched by getTopLevelGPRComponent.
   */
  private XMLElement ideProject;
  private String     projectFile;
  /**
   * Root of the user's project: the same object is shown in the tree and written by saveProject.
   */
  XMLElement         project;
  GUIObject          gui;
  /**
   * Set by setProjectChanged, cleared only after a successful save.
   */
  private boolean    projectChanged;

  private JFrame      ideFrame;
  private JTree       projectTree;
  private JTabbedPane outputTabbedPane;
  private JMenuItem   saveMit;
  private JMenuItem   saveOutputMit;
  private JMenuItem   controllerCodeMit;
  private JMenuItem   guiSourceMit;

  public static void main(final String[] args) throws ServiceException
  {
    // Exactly one argument, the project file; anything else exits with status 1.
    if (args.length != 1)
    {
      System.err.println("usage: java -jar jg.jar PROJECT.xml");
      System.exit(1);
    }
    new IdeContext(args[0]);
  }

  IdeContext(final String projectFile) throws ServiceException
  {
    this.projectFile = projectFile;
    // Both documents are parsed before createGUI, because getTopLevelGPRComponent reads
    // ideProject.
    project    = XMLDocumentHandler.parseFile(projectFile);
    ideProject = XMLDocumentHandler.parseString(GUIObject.getFileResource("ide/ide.xml"));
    gui        = new BuilderContext().createGUI(getTopLevelGPRComponent("ideFrame"));

    ideFrame          = (JFrame) gui.getComponent("ideFrame");
    projectTree       = (JTree) gui.getComponent("projectTree");
    outputTabbedPane  = (JTabbedPane) gui.getComponent("outputTabbedPane");
    saveMit           = (JMenuItem) gui.getComponent("saveMit");
    saveOutputMit     = (JMenuItem) gui.getComponent("saveOutputMit");
    controllerCodeMit = (JMenuItem) gui.getComponent("controllerCodeMit");
    guiSourceMit      = (JMenuItem) gui.getComponent("guiSourceMit");

    // One renderer instance serves both as the model's renderer and as the tree's cell renderer.
    final IdeTreeCellRenderer renderer = new IdeTreeCellRenderer();
    projectTree.setModel(new XMLTreeModel(project, renderer));
    projectTree.setCellRenderer(renderer);
    projectTree.addTreeSelectionListener(this);
    saveMit.addActionListener(this);
    saveOutputMit.addActionListener(this);
    // The helpers register themselves as listeners on the GUI's menu items, so no reference to
    // them is kept here.
    new IdeHelpSystem(this, gui);
    new IdeComponentBuilder(this, gui);

    // Runs before the frame is shown, so with no selection the code items and the save item start
    // disabled.
    setIdeEditButtonEnablings();
    ideFrame.setVisible(true);
  }

  /** the top-level Component of the IDE's GUI project with this Name */
  protected XMLElement getTopLevelGPRComponent(final String name) throws ServiceException
  {
    // Only direct Component children of the IDE project's root are searched; the first with a
    // matching Name wins.
    final Vector components = ideProject.getElements("Component");
    for (int i = 0; i < components.size(); i++)
    {
      if (name.equals(((XMLElement) components.get(i)).getAttribute("Name"))) return (XMLElement) components.get(i);
    }
    throw ServiceException.newRuntimeException("IdeContext", "getTopLevelGPRComponent(" + name + ")", "no such GUI in the IDE's GUI project");
  }

  /** the element selected in the project tree, or null */
  protected XMLElement getSelectedElement()
  {
    return projectTree.getSelectionPath() == null ? null : (XMLElement) projectTree.getSelectionPath().getLastPathComponent();
  }

  /** replaces, or with append adds to, the text of output tab tab; with select brings the tab to the front */
  public void outputTo(final int tab, final String text, final boolean append, final boolean select)
  {
    // Output areas are named outputArea0 to outputArea4 after their tab index, so tab order and
    // area names must agree.
    final JTextArea outputArea = (JTextArea) gui.getComponent("outputArea" + tab);
    if (append) outputArea.append(text);
    else outputArea.setText(text);
    if (select) outputTabbedPane.setSelectedIndex(tab);
  }

  /**
   * saveOutput reads the FileName key set through here.
   */
  public void putOutputTabClientProperty(final int tab, final Object key, final Object value)
  {
    ((JComponent) outputTabbedPane.getComponentAt(tab)).putClientProperty(key, value);
  }

  /** the project has unsaved changes, here in element */
  public void setProjectChanged(final XMLElement element)
  {
    // Only the title changes here; the save item follows on the next setIdeEditButtonEnablings
    // call, such as a tree selection change.
    projectChanged = true;
    setTitle();
  }

  private void setTitle()
  {
    // Example: project p.xml with changes gives "jg IDE - p.xml *".
    ideFrame.setTitle("jg IDE - " + projectFile + (projectChanged ? " *" : ""));
  }

  public void setIdeEditButtonEnablings()
  {
    final XMLElement selected = getSelectedElement();
    // Selecting a Properties or Layout element disables code generation; only Component elements
    // enable it.
    final boolean componentSelected = selected != null && selected.getName().equals("Component");

    saveMit.setEnabled(projectChanged);
    controllerCodeMit.setEnabled(componentSelected);
    guiSourceMit.setEnabled(componentSelected);
    setTitle();
  }

  public void valueChanged(final TreeSelectionEvent e)
  {
    setIdeEditButtonEnablings();
  }

  public void actionPerformed(final ActionEvent e)
  {
    try
    {
      if (e.getSource().equals(saveMit)) saveProject();
      else if (e.getSource().equals(saveOutputMit)) saveOutput();
    }
    catch (Exception ex)
    {
      // Any failure of saving goes to the Errors tab with its stack trace.
      outputTo(1, ServiceException.newRuntimeException("IdeContext", "actionPerformed", "unexpected error").addStackTrace(ex).toString(), false, true);
    }
  }

  private void saveProject() throws Exception
  {
    // The file is overwritten; the XML declaration is added here because toXMLString starts with
    // the root element.
    write(new File(projectFile), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + project.toXMLString());
    // Cleared only after write returns, so a failed write keeps the project marked as changed.
    projectChanged = false;
    setIdeEditButtonEnablings();
    // Messages are appended to tab 0, not replaced.
    outputTo(0, "Project saved to " + projectFile + "\n", true, true);
  }

  /** writes the selected output tab's text to its FileName beside the project file */
  private void saveOutput() throws Exception
  {
    final int tab = outputTabbedPane.getSelectedIndex();
    final Object fileName = ((JComponent) outputTabbedPane.getComponentAt(tab)).getClientProperty("FileName");
    // Of the shown code, only IdeComponentBuilder sets FileName, on tab 3; other tabs end here
    // with a message in tab 1.
    if (fileName == null)
    {
      outputTo(1, "The tab " + outputTabbedPane.getTitleAt(tab) + " has no file name to save its output to.\n", false, true);
      return;
    }

    // Made absolute first, so a bare project name such as p.xml still has a parent directory, the
    // working directory.
    final File file = new File(new File(projectFile).getAbsoluteFile().getParentFile(), fileName.toString());
    write(file, ((JTextArea) gui.getComponent("outputArea" + tab)).getText());
    outputTo(0, "Output saved to " + file + "\n", true, true);
  }

  private static void write(final File file, final String text) throws Exception
  {
    // UTF-8, matching the encoding declared by saveProject.
    final Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    writer.write(text);
    writer.close();
  }
}

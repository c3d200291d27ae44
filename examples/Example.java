/*
 * Parses the project file named by the first argument, finds the Component element whose Name
 * equals the second, and builds it through a BuilderContext. It then shows the result. A component
 * that is not a Window is first put into a JFrame, packed to its preferred size, that ends the
 * program when closed.
 */
import java.awt.Component;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JFrame;

import speed.jg.GUIObject;
import speed.jg.gen.BuilderContext;
import speed.util.XMLDocumentHandler;
import speed.util.XMLElement;

/**
 * Builds the GUI NAME of a GUI project and shows it:
 * java -cp target/jg.jar examples/Example.java examples/demo.xml NAME
 */
public class Example
{
  public static void main(String[] args) throws Exception
  {
    if (args.length != 2)
    {
      System.err.println("usage: java -cp target/jg.jar examples/Example.java PROJECT.xml NAME");
      System.exit(1);
    }

    XMLElement definition = null;
    Vector guis = XMLDocumentHandler.parseFile(args[0]).getElements("Component");
    for (int i = 0; i < guis.size(); i++)
    {
      // Later matches overwrite earlier ones, so when names repeat, the last matching element is
      // built.
      if (args[1].equals(((XMLElement) guis.get(i)).getAttribute("Name"))) definition = (XMLElement) guis.get(i);
    }
    if (definition == null)
    {
      System.err.println("no GUI " + args[1] + " in " + args[0]);
      System.exit(1);
    }

    BuilderContext context = new BuilderContext();
    GUIObject gui = context.createGUI(definition);
    // Warnings are printed, but the component is still shown.
    if (context.getWarning()) System.out.print(context.getWarnings());

    // The root is looked up by the same name it was declared with.
    Component component = gui.getComponent(args[1]);
    if (!(component instanceof Window))
    {
      JFrame frame = new JFrame(args[1]);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().add(component);
      frame.pack();
      component = frame;
    }
    component.setVisible(true);
  }
}

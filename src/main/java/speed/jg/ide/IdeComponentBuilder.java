/*
 * Listens to two menu items of the IDE's GUI and acts on the element selected in the project tree.
 * The controller code item opens a ControllerCodeDialog with the selection and the parsed
 * ide/controllerCode.xml. The GUI source item writes generated source to output tab 3, tags that
 * tab with a FileName for saving, and puts the builder's warnings into tab 2. Any failure goes to
 * tab 1.
 */
package speed.jg.ide;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import speed.jg.GUIObject;
import speed.jg.gen.BuilderContext;
import speed.util.ServiceException;
import speed.util.XMLDocumentHandler;
import speed.util.XMLElement;

/**
 * Generates code for the component selected in the project tree: the controller code through the
 * ControllerCodeDialog into output tab 4, the GUI source into tab 3 with the builder's warnings in
 * tab 2.
 */
public class IdeComponentBuilder implements ActionListener
{
  private IdeContext context;
  private JMenuItem  controllerCodeMit;
  private JMenuItem  guiSourceMit;

  protected IdeComponentBuilder(final IdeContext ideContext, final GUIObject gui)
  {
    context           = ideContext;
    // These Names must exist in the IDE's GUI project; getComponent looks components up by Name.
    controllerCodeMit = (JMenuItem) gui.getComponent("controllerCodeMit");
    guiSourceMit      = (JMenuItem) gui.getComponent("guiSourceMit");
    controllerCodeMit.addActionListener(this);
    guiSourceMit.addActionListener(this);
  }

  public IdeContext getIdeContext()
  {
    return context;
  }

  public void actionPerformed(final ActionEvent e)
  {
    try
    {
      // IdeContext enables both items only while a Component element is selected.
      final XMLElement selected = context.getSelectedElement();

      if (e.getSource().equals(controllerCodeMit))
      {
        // The dialog's configuration is parsed again on every click.
        final XMLElement config = XMLDocumentHandler.parseString(GUIObject.getFileResource("ide/controllerCode.xml"));
        new ControllerCodeDialog(context.getTopLevelGPRComponent("controllerCodeDialog"), this, selected, config);
      }
      else if (e.getSource().equals(guiSourceMit))
      {
        final BuilderContext builderContext = new BuilderContext();
        // Warnings are read from the same context after createGUISource has run, so this order is
        // needed.
        context.outputTo(3, builderContext.createGUISource(selected), false, true);
        // IdeContext.saveOutput uses this property as the file name; the Name attribute is
        // required, so a selection without one fails here.
        context.putOutputTabClientProperty(3, "FileName", BuilderContext.toUpperFirst(selected.getAttribute("Name", true)) + ".java");
        context.outputTo(2, builderContext.getWarnings(), false, false);
      }
    }
    catch (ServiceException ex)
    {
      // A ServiceException already names class and method; other exceptions are wrapped below with
      // their stack trace.
      context.outputTo(1, ex.toString(), false, true);
    }
    catch (Exception ex)
    {
      context.outputTo(1, ServiceException.newRuntimeException("IdeComponentBuilder", "actionPerformed", "unexpected error").addStackTrace(ex).toString(), false, true);
    }
  }
}

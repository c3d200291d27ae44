/*
 * Connects the About menu item to a handler that builds and shows an About dialog from a GUI
 * description. The constructor looks up the "aboutMit" item and registers this object as its
 * listener. actionPerformed then routes that item's events to showAboutDialog, which builds a new
 * dialog on each call, sets the version label, fills the licensee labels if the controller code is
 * valid, and shows the dialog. Any failure goes to the IDE output through the shared context, not
 * to the caller.
 */
package speed.jg.ide;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import speed.jg.GUIObject;
import speed.jg.gen.BuilderContext;
import speed.jg.lic.LicenseHandler;
import speed.util.ServiceException;

/**
 * The <code>IdeHelpSystem</code> implements the (trivial) help system of SpeedJG DevStudio.
 *
 */
public class IdeHelpSystem implements ActionListener
{

/* instance variables */

  private IdeContext context;
  private JMenuItem aboutMit;
  
/* now the methods */  
  
  protected IdeHelpSystem(IdeContext ideContext, GUIObject gui) throws ServiceException
  {
    context = ideContext;
    aboutMit = (JMenuItem)gui.getComponent("aboutMit");
    // Registering here means only events from this one item reach actionPerformed; the equality
    // check there still filters the source.
    aboutMit.addActionListener(this);
  }



  public void actionPerformed(ActionEvent e)
  {
    try
    {
      Object component = e.getSource();
      if (component.equals(aboutMit))
        showAboutDialog();
    }
    catch(ServiceException ex)
    {
      // A ServiceException already carries its own description, so it is printed as is.
      context.outputTo(1, ex.toString(), false, true);
    }
    catch(Exception ex)
    {
      // Any other exception is wrapped with its stack trace and printed, so nothing propagates
      // back into the Swing event dispatch.
      context.outputTo(1, ServiceException
                           .newRuntimeException("IdeHelpSystem", "actionPerformed", "unexpected error")
                           .addStackTrace(ex)
                           .toString(), false, true);
    }
  }


  private void showAboutDialog() throws ServiceException
  {
    // A fresh BuilderContext and GUI are created per click, so every opening yields a separate
    // dialog instance built from "ideAboutDialog".
    BuilderContext builderContext = new BuilderContext();
    GUIObject gui = builderContext.createGUI(context.getTopLevelGPRComponent("ideAboutDialog"));
    ((JLabel)gui.getComponent("lbVersionText")).setText("2.3.15 - 19.06.2007");
    // licensee data
    if (ControllerCodeDialog.isValidCC())
    {
      // The licensee labels are filled only when isValidCC returns true; otherwise they keep
      // whatever text the GUI description gives them.
      StringBuffer sb = new StringBuffer("License-ID: ");
      sb.append(LicenseHandler.getLicenseInfo("22"));
      ((JLabel)gui.getComponent("lbLicenseeHeader")).setText(sb.toString());
      ((JLabel)gui.getComponent("lbLicenseeName")).setText(LicenseHandler.getUserName());
      ((JLabel)gui.getComponent("lbLicenseeCompany")).setText(LicenseHandler.getLicenseInfo("12"));
      ((JLabel)gui.getComponent("lbLicenseeStreet")).setText(LicenseHandler.getLicenseInfo("16"));
      ((JLabel)gui.getComponent("lbLicenseeCity")).setText(LicenseHandler.getLicenseInfo("17"));

    }
    
    JDialog dialog = (JDialog)gui.getComponent("ideAboutDialog");
    dialog.show();
  }
  
}

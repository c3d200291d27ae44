package speed.jg.gen;

import java.awt.Window;

import javax.swing.JDialog;

import speed.util.ServiceException;
import speed.util.XMLElement;

/** Builds a JDialog, live or as source, owned by the innermost window being built, if any. */
public class JDialogBuilder extends ComponentBuilder
{
  public JDialogBuilder()
  {
    super(JDialog.class);
  }

  /**
   * The stack is read before this dialog pushes itself, so the owner is always an enclosing
   * window. Outside any window the dialog is built unowned.
   */
  protected Object newComponent(final XMLElement properties, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    final Object owner = context.getWindowStackElement();
    if (owner == null) return construct(new Class[0], new Object[0], asSource);
    return construct(new Class[] {Window.class}, new Object[] {owner}, asSource);
  }
}

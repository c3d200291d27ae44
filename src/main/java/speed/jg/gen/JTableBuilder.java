/*
 * Creates a JTable whose model is a DefaultTableModel with the Column items as its headers and
 * zero rows, either as a live object or as source text.
 */
package speed.jg.gen;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import speed.util.ServiceException;
import speed.util.XMLElement;

/** Builds a JTable with its Columns and no rows, live or as source. */
public class JTableBuilder extends ComponentBuilder
{
  public JTableBuilder()
  {
    super(JTable.class);
  }

  protected Object newComponent(final XMLElement properties, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    final Object columns = getItems(properties, "Column", asSource);
    // Generated source names DefaultTableModel, which is outside the javax.swing import.
    if (asSource) context.addImportString("javax.swing.table.*");
    // Live, getItems must return an Object[] for this cast.
    final Object model = asSource ? "new DefaultTableModel(" + columns + ", 0)" : (Object) new DefaultTableModel((Object[]) columns, 0);
    return construct(new Class[] {TableModel.class}, new Object[] {model}, asSource);
  }
}

package speed.jg.gen;

import java.util.Vector;

import speed.util.ServiceException;
import speed.util.XMLElement;

/**
 * Records the Name of every component built in one run; a name met twice is a warning, since the
 * later component replaces the earlier one in the GUIObject.
 */
class ComponentReferenceRegistry
{
  private Vector names    = new Vector();
  private Vector warnings = new Vector();

  void registerReferences(final XMLElement reference) throws ServiceException
  {
    final String name = reference.getAttribute("Name", true);
    // The first use is recorded once. Each further use adds its own warning.
    if (names.contains(name)) warnings.add("component name '" + name + "' is used more than once; the later component replaces the earlier");
    else names.add(name);
  }

  boolean getWarning()
  {
    return warnings.size() > 0;
  }

  String getWarnings()
  {
    final StringBuffer sb = new StringBuffer();
    // One warning per line, each ending in a newline. The result is empty when there are none.
    for (int i = 0; i < warnings.size(); i++) sb.append(warnings.get(i)).append("\n");
    return sb.toString();
  }
}

/*
 * Shows a dialog whose table lists each listener named under the config's ImplementedListeners,
 * each followed by the components in the coded element's tree that support it, and turns the
 * user's checks into Java controller source. registerListenerSelectionTable builds the rows and
 * presets the checks from config defaults and from the stored ControllerCodeSelections, which the
 * inner SelectionHolder keeps. tableChanged keeps a listener's check in step with its component
 * checks, using two flags so that one cascade does not echo back. On OK, generateControllerData
 * groups the checked rows and the generate methods write the class text into codeSB for the IDE
 * output. The selections are then written back to the coded element.
 */
package speed.jg.ide;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import speed.jg.GUIObject;
import speed.jg.gen.BuilderContext;
import speed.jg.lic.LicenseHandler;
import speed.util.ServiceException;
import speed.util.XMLElement;

/**
 * Pop-up dialog allows selecting the event listeners to be implemented
 * from a configured list of interfaces. Depending on the implemented
 * listeners in a selectable list of GUI components, controller code is
 * generated whose listener methods switch to event-handling methods
 * corresponding to component and event.
 */
public class ControllerCodeDialog_original implements ActionListener, TableModelListener {

 /**
  * Built from the dialog XML; components are looked up in it by name, and the table and scroll
  * pane are added to it.
  */
 GUIObject gui;
 JDialog dialog;
 XMLElement config;
 /**
  * Root of the component tree that is searched for listener-capable components; its Name attribute
  * also begins the generated class name.
  */
 XMLElement codedElement;
 SelectionHolder selectionHolder;
 IdeComponentBuilder ideComponentBuilder;
 JButton cancelButton;
 JButton deSelectButton;
 JButton okButton;
 JButton selectButton;
 JTable listenerSelectionTable;
 ListenerTableModel listenerTableModel;
 /**
  * One row per configured listener: [0] is the listener name, [1] is a Vector of its implementing
  * Component elements sorted by Name. removeObsoleteListeners reads it.
  */
 Object[][] tableObjects;
 /**
  * Flat rows of [check, name, class]. Listener rows hold an empty string in column 2, and that
  * marker is how every loop tells listener rows from component rows; the model rows keep the same
  * indices.
  */
 Object[][] tableData;

/**
 * Constructor.
 * @param guiXml the GUI definition.
 * @param context the IDE component builder.
 * @param selected the XMLElement representing the selected component.
 * @param config the configuration element.
 * @throws ServiceException if the dialog cannot be created.
 */
 public ControllerCodeDialog_original(XMLElement guiXml, IdeComponentBuilder context, XMLElement selected, XMLElement config)throws ServiceException{
  // selectionHolder and config must be set before initialize, since registerListenerSelectionTable
  // reads config and calls selectionHolder.removeObsoleteListeners.
  ideComponentBuilder = context;
  selectionHolder = new SelectionHolder(selected);
  codedElement = selected;
  this.config = config;
  gui = new  BuilderContext().createGUI(guiXml);
  dialog = (JDialog)gui.getComponent("controllerCodeDialog");
  initialize();
  dialog.show();
 }

/**
 * Method registers components and subcomponents of
 * this dialog.
 */
 void initialize()
 {
  cancelButton = (JButton)gui.getComponent("cancelButton");
  cancelButton.addActionListener(this);
  deSelectButton = (JButton)gui.getComponent("deSelectButton");
  deSelectButton.addActionListener(this);
  okButton = (JButton)gui.getComponent("okButton");
  okButton.addActionListener(this);
  selectButton = (JButton)gui.getComponent("selectButton");
  selectButton.addActionListener(this);
  registerListenerSelectionTable();
 }

/**
 * Class manages listener and component selection of this dialog.
 */
 class SelectionHolder
 {
 /**
  * The coded element whose ControllerCodeSelections child is replaced when selections are saved.
  */
 XMLElement controllerCodeElement;
 /**
  * Holds one child per listener, named by the listener, with value "y" or "n" and one attribute
  * per component name whose value is also "y" or "n".
  */
 XMLElement selectionElement;
 /**
  * true if the selection element has to be written back to the coded element.
  */
 boolean updateSelectionElement;

  /**
   * Without stored selections it starts from an empty element that is already flagged for writing,
   * so the first OK stores it, provided a listener is checked.
   */
  SelectionHolder(XMLElement codeElement) throws ServiceException
  {
   updateSelectionElement = false;
   controllerCodeElement = codeElement;
   selectionElement = codeElement.getElement("ControllerCodeSelections");
   if (selectionElement == null) {
    selectionElement = new XMLElement("ControllerCodeSelections");
    updateSelectionElement = true;
   } else {
    // Edits go to the element returned by cloned(); the coded element's child is replaced only in
    // updateListenerSelections, and Cancel never calls that.
    selectionElement = selectionElement.cloned();
   }
  }

/**
 * Remove listeners and components that are not implemented by the current
 * coded element any more.
 */
  void removeObsoleteListeners()
  { // remove listeners no more implemented, or components no more installed.
   // Requires tableObjects to be filled by registerListenerSelectionTable. The first pass drops
   // listener elements whose name matches no configured listener.
   Vector obsoleteNames = new Vector();
   Vector listenerElements = selectionElement.getElements();
   int ln = listenerElements.size();
   for (int le = 0; le < ln; le++) {
    String listenerName = ((XMLElement)listenerElements.get(le)).getName();
    boolean found = false;
    int n = tableObjects.length;
    for (int i = 0; i < n; i++) {
     if (listenerName.equals(tableObjects[i][0])) {
      found = true;
      break;
     }
    }
    if (!found) { // remember the name, the entry is removed after the loop
     obsoleteNames.add(listenerName);
    }
   }
   int n = obsoleteNames.size();
   for (int i = 0; i < n; i++) {
    selectionElement.removeElement(obsoleteNames.get(i).toString());
    updateSelectionElement = true;
   }
   // The second pass treats a remaining listener element's attributes as component names. Example:
   // stored attributes okButton and oldButton, but only okButton implements the listener, so
   // oldButton is removed and the update flag is set.
   int n1 = tableObjects.length;
   for (int i = 0; i < n1; i++) {
    String listenerName = tableObjects[i][0].toString();
    XMLElement listenerElement = selectionElement.getElement(listenerName);
    if (listenerElement != null) {
     Vector componentNames = new Vector();
     Vector implementing = (Vector)tableObjects[i][1];
     int vn = implementing.size();
     for (int vi = 0; vi < vn; vi++) {
      componentNames.add(((XMLElement)implementing.get(vi)).getAttribute("Name"));
     }
     Vector attributeNames = listenerElement.getAttributeNames();
     obsoleteNames = new Vector();
     int nn = attributeNames.size();
     for(int an = 0; an < nn; an++) {
      String checkName = attributeNames.get(an).toString();
      boolean found = false;
      int cn = componentNames.size();
      for (int c = 0; c < cn; c++) {
       if (checkName.equals(componentNames.get(c))) {
        found = true;
        break;
       }
      }
      if (!found) {
       obsoleteNames.add(checkName);
      }
     }
     int on = obsoleteNames.size();
     for (int o = 0; o < on; o++) {
      listenerElement.removeAttribute(obsoleteNames.get(o).toString());
      updateSelectionElement = true;
     }
    }
   }
  }


  /**
   * Returns null when nothing is stored for the listener; registerListenerSelectionTable then
   * keeps the preset checks.
   */
  XMLElement getListenerElement(String listenerName)
  {
   return selectionElement.getElement(listenerName);
  }

/**
 * Method does update the member XMLElement selectionElement with the
 * check values given in the managed dialog's table. Listener rows are
 * stored as element values, component rows as attributes of the
 * preceding listener element. If anything changed, the selection element
 * is stored in the coded element when at least one listener is selected.
 * @throws Exception if something goes wrong.
 */
  void updateListenerSelections() throws Exception
  {
   // Holds the element of the last listener row, so that the component rows after it are stored as
   // its attributes.
   XMLElement currentListenerEntry = null;
   int n = tableData.length;
   for (int i = 0; i < n; i++) {
    // The check is read from the model at the same index i. This relies on the model rows matching
    // tableData, because the model is built from it and no rows are added or removed.
    if (tableData [i][2].toString().length() == 0) { // we have a listener row
     String listenerName = tableData [i][1].toString();
     currentListenerEntry = selectionElement.getElement(listenerName);
     if (currentListenerEntry == null) {
      // A listener seen for the first time gets a new element and sets the update flag even when
      // unchecked, so it is stored as "n".
      currentListenerEntry = new XMLElement(listenerName);
      selectionElement.addElement(currentListenerEntry);
      updateSelectionElement = true;
     }
     String oldValue = currentListenerEntry.getValue();
     if (oldValue == null) {
      oldValue = "";
     }
     String newValue;
     if (listenerTableModel.getValueAt(i,0).equals(Boolean.TRUE)) {
      newValue = "y";
     } else {
      newValue = "n";
     }
     if (!oldValue.equals(newValue)) {
      currentListenerEntry.setValue(newValue);
      updateSelectionElement = true;
     }
    } else if (currentListenerEntry != null) {
     String componentName = tableData [i][1].toString();
     String oldValue = currentListenerEntry.getAttribute(componentName);
     if (oldValue == null) {
      oldValue = "";
     }
     String newValue;
     if (listenerTableModel.getValueAt(i,0).equals(Boolean.TRUE)) {
      newValue = "y";
     } else {
      newValue = "n";
     }
     if (!oldValue.equals(newValue)) {
      currentListenerEntry.setAttribute(componentName, newValue);
      updateSelectionElement = true;
     }
    }
   } // endfor all table rows
   // The old child is always removed, but re-added only if some listener holds "y". Example: all
   // listeners unchecked means the coded element ends with no selections child. The project is
   // marked changed in both cases.
   if (updateSelectionElement) {
    controllerCodeElement.removeElement("ControllerCodeSelections");
    boolean listenerFound = false;
    Vector listenerElements = selectionElement.getElements();
    int n1 = listenerElements.size();
    for (int i = 0; i < n1; i++) {
     XMLElement listenerElement = (XMLElement)listenerElements.get(i);
     String value = listenerElement.getValue();
     if (value != null && value.equals("y")) {
      listenerFound = true;
      break;
     }
    }
    if (listenerFound) {
     controllerCodeElement.addElement(selectionElement);
    }
    IdeContext context = ideComponentBuilder.getIdeContext();
    context.setProjectChanged(selectionElement);
    context.setIdeEditButtonEnablings();
   }
  }

 } // End class SelectionHolder

/**
 * Titles of the table columns.
 */
 String[] titles = {"Select", "Listener / Component", "Component-Class"};

/**
 * Configured listener mappings are preset. This method will generate
 * a tableModel representation of this info, in conjunction with
 * the info available from the Controller Code Selection
 * entry of the processed component. The implemented listener class
 * and the installed display components (of the processed component's tree)
 * are taken into account.
 */
 private void registerListenerSelectionTable()
 {
  // One row per listener plus one per implementing component. Example: two listeners with 3 and 0
  // components give (3+1)+(0+1) = 5 rows.
  int rowCount = 0;
  Vector implementedListeners = config.getElement("ImplementedListeners").getElements();
  tableObjects = new Object[implementedListeners.size()][2];
  int n = implementedListeners.size();
  for (int i = 0; i < n; i++) {
   String listener = ((XMLElement)implementedListeners.get(i)).getName();
   tableObjects[i][0] = listener;
   // The search starts at codedElement itself. Sorting by Name lists component rows alphabetically
   // under their listener.
   Vector implementing = implementingComponents(new Vector(), codedElement, listener);
   Collections.sort(implementing, new TreeElementComparator());
   tableObjects[i][1] = implementing;
   rowCount = rowCount + implementing.size() + 1;
  }
  // Must run after tableObjects is filled, since obsolete entries are judged against it.
  selectionHolder.removeObsoleteListeners();
  tableData = new Object[rowCount][3];
  int n1 = tableObjects.length;
  int count = 0;
  for (int i = 0; i < n1; i++) {
   // Every row starts unchecked; the listener row gets an empty string in column 2 as its marker.
   tableData [count][0] = new Boolean(false);
   tableData [count][1] = tableObjects[i][0];
   tableData [count][2] = new String();
   count++;
   Vector components = (Vector)tableObjects[i][1];
   int j = 0;
   for (int jn = components.size(); j < jn; j++) {
    tableData [count][0] = new Boolean(false);
    XMLElement component = (XMLElement)components.get(j);
    tableData [count][1] = component.getAttribute("Name");
    tableData [count][2] = component.getAttribute("Class");
    count = count + 1;
   }
  }
  listenerTableModel = new ListenerTableModel(tableData, titles);
  // Registered before the preset loop below, so each preset setValueAt passes through tableChanged
  // and keeps listener and component checks in step.
  listenerTableModel.addTableModelListener(this);
  listenerSelectionTable = new JTable(listenerTableModel);
  listenerSelectionTable.setName("checkScrollPane");
  gui.add(listenerSelectionTable);
  JScrollPane checkScrollPane = new JScrollPane(listenerSelectionTable);
  checkScrollPane.setName("checkScrollPane");
  gui.add(checkScrollPane);
  dialog.getContentPane().add(checkScrollPane, BorderLayout.CENTER);
  // Registered for String only, so it colours columns 1 and 2, while column 0 (Boolean in
  // getColumnClass) keeps the default checkbox renderer.
  listenerSelectionTable.setDefaultRenderer(String.class, new ListenerTableCellRenderer());
  // Selection is switched off so that selection highlighting does not cover the renderer's row
  // backgrounds.
  listenerSelectionTable.setColumnSelectionAllowed(false);
  listenerSelectionTable.setRowSelectionAllowed(false);
  listenerSelectionTable.setCellSelectionEnabled(false);
  XMLElement listenerMappings = config.getElement("ListenerMappings");
  XMLElement selectionHolderListenerElement = null;
  String listenerName = new String();
  int n2 = tableData.length;
  for (int i = 0; i < n2; i++) {
   if (tableData[i][2].toString().length() == 0) { // we have a listener row
    listenerName = tableData[i][1].toString();
    selectionHolderListenerElement = selectionHolder.getListenerElement(listenerName);
    // The next row is another listener row or lies past the end, so this listener has no component
    // rows and only a stored "y" can check it. Listener rows with components are checked through
    // tableChanged when one of their components is checked.
    if ((i + 1 >= n2) || ((i + 1 < n2) && (tableData[i + 1][2].toString().length() == 0))) {
     /* listener without component rows */
     if (selectionHolderListenerElement != null) {
      String value = selectionHolderListenerElement.getValue();
      if (value.equals("y") && (listenerTableModel.getValueAt(i,0).equals(Boolean.FALSE))) {
       listenerTableModel.setValueAt(Boolean.TRUE, i, 0);
      }
     }
    }
   } else {
    try {
    // Component row: the Default attribute under ListenerMappings/<class>/<listener> sets the
    // preset, and a stored "y" or "n" then overrides it. A class or listener without a mapping
    // throws here and is caught below.
    XMLElement listener = listenerMappings.getElement(tableData[i][2].toString()).getElement(listenerName);
    if (listener.getBooleanAttribute("Default", false)) {
     // Through tableChanged, checking a component row also checks its listener row.
     listenerTableModel.setValueAt(Boolean.TRUE, i, 0);
    }
    if (selectionHolderListenerElement != null) {
     String attName = tableData[i][1].toString();
     String value = selectionHolderListenerElement.getAttribute(attName);
     if (value != null) {
      if (value.equals("y") && (listenerTableModel.getValueAt(i,0).equals(Boolean.FALSE))) {
       listenerTableModel.setValueAt(Boolean.TRUE, i, 0);
      } else if (value.equals("n") && (listenerTableModel.getValueAt(i,0).equals(Boolean.TRUE))) {
       // Through tableChanged, this also unchecks the listener row once no other component of it
       // is checked.
       listenerTableModel.setValueAt(Boolean.FALSE, i, 0);
      }
     }
    }
    } catch (Exception ex) {
     // rows without a usable listener mapping keep their preset value
    }
   }
  }
 }

/**
 * Class manages the table model of the dialog table.
 */
 class ListenerTableModel extends DefaultTableModel
 {
  public ListenerTableModel(Object[][] data, Object[] columnNames) {
   super(data, columnNames);
  }

  /**
   * Returning Boolean for column 0 makes JTable render and edit that column as a checkbox.
   */
  public Class getColumnClass(int col) {
   if (col == 0) {
    return Boolean.class;
   } else {
    return String.class;
   }
  }

  /**
   * Only the check column is editable; names and classes are fixed.
   */
  public boolean isCellEditable(int row, int col) {
   if (col == 0) {
    return true;
   } else {
    return false;
   }
  }



 }

/**
 * Manages row coloring within the table supporting the combined representation
 * of listeners and components.
 */
 class ListenerTableCellRenderer extends DefaultTableCellRenderer
 {
  /**
   * One renderer instance serves every String cell, so the background is reset on each call before
   * a row-specific one is chosen. Listener rows without components, listener rows with components
   * and checked component rows each get their own background.
   */
  public Component getTableCellRendererComponent(JTable table, Object val,
                                                 boolean isSel, boolean hasFocus,
                                                 int row, int col)
   {
    setBackground(new Color(255,255,255));
    if (isListenerRow(row)) {
     if (isEmptyListenerRow(row)) {
      setBackground(new Color(255,255,204));
     } else {
      setBackground(new Color(204,255,204));
     }
    } else if (listenerTableModel.getValueAt(row,0).equals(Boolean.TRUE)) {
     setBackground(new Color(204,255,255));
    }
    return super.getTableCellRendererComponent(table, val, isSel, hasFocus, row, col);
  }
 }


 /**
  * The two flags stop a cascade from echoing. While a listener change sets its components,
  * component events are ignored so they don't re-set the listener. While a component change sets
  * the listener, the listener event is ignored so it doesn't set all siblings. Example: checking
  * one of three components checks the listener, and the other two stay unchecked.
  */
 private boolean isAutoComponentSelectionMode = false; /* prevents recursion */
 private boolean isAutoListenerSelectionMode = false; /* prevents recursion */

 /**
  * Through checking components we might automatically check listeners.
  */
 public void tableChanged(TableModelEvent e)
 {
  // A negative first row comes from header or structure events. setValueAt reports a single cell,
  // so only the first row is examined.
  int row = e.getFirstRow();
  if (row < 0) {
   return;
  }
  if (isListenerRow(row)) {
   if (!isAutoListenerSelectionMode) {
    isAutoComponentSelectionMode = true;
    setComponentChecksTo(row, listenerTableModel.getValueAt(row,0));
    isAutoComponentSelectionMode = false;
   }
  } else {
   if (!isAutoComponentSelectionMode) {
    isAutoListenerSelectionMode = true;
    if (listenerTableModel.getValueAt(row,0).equals(Boolean.TRUE)) {
     // A checked component always checks its listener row.
     int listenerRow = findListenerRowFor(row);
     if (listenerRow >= 0) {
      listenerTableModel.setValueAt(Boolean.TRUE, listenerRow, 0);
     }
    } else {
     int listenerRow = findListenerRowFor(row);
     // An unchecked component unchecks the listener only when none of its siblings is still
     // checked.
     if (listenerRow >= 0 && isAllComponentValueFalseFor(listenerRow)) {
      listenerTableModel.setValueAt(Boolean.FALSE, listenerRow,0);
     }
    }
    isAutoListenerSelectionMode = false;
   }
  }
  // Repainting is needed because the backgrounds of other rows depend on the checks that just
  // changed.
  listenerSelectionTable.repaint();
 }

/**
 * Method checks whether all component-checkboxes of
 * the named listener row are false.
 * @param listenerRow the listener row.
 * @return true, if all component checks are false, else false.
 */
 private boolean isAllComponentValueFalseFor(int listenerRow)
 {
  // The scan runs from the row after the listener to the next listener row; isListenerRow is true
  // past the end, which also stops it. A listener without component rows yields true.
  boolean is = true;
  int n = listenerTableModel.getRowCount();
  for (int i = listenerRow + 1; i < n && !isListenerRow(i); i++) {
   if (listenerTableModel.getValueAt(i,0).equals(Boolean.TRUE)) {
    is = false;
    break;
   }
  }
  return is;
 }

/**
 * Method tries to find the listener row belonging to the
 * named component at component row. To make that successful
 * the entries must be sorted (listener row followed by component rows).
 * @param componentRow the row of the named component given.
 * @return the row index belonging to the component row given,
 *          else -1.
 */
 private int findListenerRowFor(int componentRow)
 {
  // Scans upward and relies on each listener row coming before its component rows.
  for (int i = componentRow -1; i >= 0; i--) {
   if (isListenerRow(i)) {
    return i;
   }
  }
  return -1;
 }



/**
 * Auto-checks all the belonging components when the
 * belonging listener is checked or auto-unchecks them
 * when the listener is unchecked.
 * @param row the listener-row given.
 * @param value the check value to set.
 */
 private void setComponentChecksTo(int row, Object value)
 {
  int n = listenerTableModel.getRowCount();
  for (int i = row + 1; i < n && !isListenerRow(i); i++) {
   listenerTableModel.setValueAt(value,i,0);
  }
 }

 /**
  * Returns true for table row indices corresponding
  * to a listener row or lying past the last row, else false.
  */
  private boolean isListenerRow(int row)
  {
   // Rows at or past the end count as listener rows, so forward scans and isEmptyListenerRow stop
   // at the table end.
   if (row >= listenerTableModel.getRowCount()) return true;
   // Only listener rows hold the empty string in column 2.
   return (listenerTableModel.getValueAt(row, 2).equals(""));
  }


/**
 * Returns true for table row indices corresponding
 * to an empty listener description row, else false.
 */
 private boolean isEmptyListenerRow(int row)
 {
  // Example: a listener in the last row gives row+1 equal to the row count, which counts as a
  // listener row, so the result is true.
  if (isListenerRow(row) && isListenerRow(row+1)) {
   return true;
  } else {
   return false;
  }
 }

/**
 * Collects from the component model in a vector all Component elements
 * that implement a listener given. The method iterates recursively through
 * the tree of Component elements.
 *
 * @param implementing the vector to be filled.
 * @param component the Component element given.
 * @param listener String that is the listeners name.
 * @return the vector of components filled.
 */
  private Vector implementingComponents(Vector implementing, XMLElement component, String listener)
  {
    // Depth-first, parent before children; the start element is tested too. Recursion follows only
    // child elements named Component.
    if (hasListeners(component, listener)) {
      implementing.add(component);
    };
    Vector subComponents = component.getElements("Component");
    int n = subComponents.size();
    for (int i = 0; i < n; i++) {
      implementingComponents(implementing, (XMLElement)subComponents.get(i), listener);
    }
    return implementing;
  }

  /**
   * Method determines whether the component implements the listener.
   * @param component the component given.
   * @param listener the listener given.
   * @return true, if the component implements the listener, else false.
   */
   private boolean hasListeners(XMLElement component, String listener)
   {
    // Only elements named Component qualify. They match when ListenerMappings has a child named by
    // their Class attribute that in turn has a child named by the listener.
    if (component.getName().equals("Component")) {
     XMLElement listenerMappings = config.getElement("ListenerMappings");
     XMLElement hasListeners = listenerMappings.getElement(component.getAttribute("Class"));
     if (hasListeners != null) {
      XMLElement hasListener = hasListeners.getElement(listener);
      if (hasListener != null) {
       return true;
      }
     }
    }
    return false;
   }

/**
 * Comparator class compares XMLElements by their Name attribute.
 */
 class TreeElementComparator implements Comparator
 {
  public int compare(Object c1, Object c2)
  {
   // Uses String.compareTo, which is case-sensitive: for example "Zeta" sorts before "alpha".
   return ((XMLElement)c1).getAttribute("Name").compareTo(((XMLElement)c2).getAttribute("Name"));
  }
 }

/**
 * Dispatches the button events of this dialog. The
 * event source is checked to determine event handling.
 * @param e the ActionEvent given.
 */
 public void actionPerformed(ActionEvent e)
 {
  // Failures in the handlers are written to the IDE output instead of leaving the event thread as
  // exceptions.
  try {
   Object component = e.getSource();
   if (component.equals(cancelButton)) {
    handleCancelButtonActionEvent(e);
   } else if (component.equals(deSelectButton)) {
    handleDeSelectButtonActionEvent(e);
   } else if (component.equals(okButton)) {
    handleOkButtonActionEvent(e);
   } else if (component.equals(selectButton)) {
    handleSelectButtonActionEvent(e);
   }
  } catch (ServiceException ex) {
    IdeContext context = ideComponentBuilder.getIdeContext();
    context.outputTo(1, ex.toString(), false, true);
  } catch (Exception ex) {
    IdeContext context = ideComponentBuilder.getIdeContext();
    context.outputTo(1,
                     ServiceException.newRuntimeException("ControllerCodeDialog",
                                                   "actionPerformed",
                                                   "unexpected error").addStackTrace(ex).toString(),
                     false, true);
  }
 }

 void handleCancelButtonActionEvent(ActionEvent e) throws Exception
 {
  // Closes without calling updateListenerSelections, so the coded element's selections stay
  // unchanged.
  dialog.dispose();
 }

 void handleDeSelectButtonActionEvent(ActionEvent e) throws Exception
 {
  // Unchecks every listener row; each change goes through tableChanged, which also unchecks that
  // listener's component rows.
  int n = listenerTableModel.getRowCount();
  for (int i = 0; i < n; i++) {
   if (isListenerRow(i)) {
    listenerTableModel.setValueAt(Boolean.FALSE,i,0);
   }
  }
 }

 void handleOkButtonActionEvent(ActionEvent e) throws Exception
 {
  // Code is generated before the selections are saved. If generation throws, actionPerformed
  // reports it, nothing is saved and the dialog stays open.
  generateCode();
  selectionHolder.updateListenerSelections();
  dialog.dispose();
 }

 void handleSelectButtonActionEvent(ActionEvent e) throws Exception
 {
  int n = listenerTableModel.getRowCount();
  for (int i = 0; i < n; i++) {
   // Checks listener rows that have components; tableChanged then checks all their component rows.
   // Listener rows without components keep their current check.
   if (isListenerRow(i) && !isEmptyListenerRow(i)) {
    listenerTableModel.setValueAt(Boolean.TRUE, i, 0);
   }
  }
 }


 /**
  * Sorted by listener name: [0] is the listener, [1] a sorted Vector of its checked component
  * names.
  */
 private Object[][] listenerComponents;
 /**
  * Sorted by component name: [0] is the component, [1] the listeners it was checked under; this
  * drives the generated constructor.
  */
 private Object[][] componentListeners;
 /**
  * Sorted by class name: [0] is the class, [1] the sorted names of its components; this drives the
  * field declarations.
  */
 private Object[][] classComponentName;
 /**
  * Maps each checked component name to the class shown in its table row.
  */
 Hashtable componentClassNames;
 private StringBuffer codeSB;
 private String javaFileName;
 private Vector imports;

/**
 * Spaces per indent level: tabs() emits tabCount times 2 spaces.
 */
private static final int tabSize = 2;
/**
 * Current indent level: generateCode sets it to 0, generateClassCode raises it to 1 for class
 * members, and generateLeadOut brings it back to 0.
 */
private int tabCount;

//=====================================================================

 private String tabs()
 {
  StringBuffer sb = new StringBuffer();
  // Example: tabCount 3 gives 6 spaces.
  int tabs = tabCount * tabSize;
  for (int i = 0; i < tabs; i++) {
   sb.append(" ");
  }
  return sb.toString();
 }

//---------------------------------------------------------------------

 private String tabs(int tabs)
 {
  // Emits exactly the given number of spaces, whatever tabCount is; it is called with 1 to put one
  // space after an opening brace.
  StringBuffer sb = new StringBuffer();
  for (int i = 0; i < tabs; i++) {
   sb.append(" ");
  }
  return sb.toString();
 }

//---------------------------------------------------------------------

 private StringBuffer toUpperFirst(String convert)
 {
  // Example: "okButton" becomes "OkButton". An empty string makes substring throw.
  StringBuffer sb = new StringBuffer(convert.substring(0,1).toUpperCase());
  return sb.append(convert.substring(1));
 }

//---------------------------------------------------------------------

 private void appendCommentHeadLine(String comment)
 {
  // Writes a blank line, a double rule and the comment text, then the single rule and blank line
  // from appendSeperationLine.
  codeSB.append("\n");
  codeSB.append("//==============================================================================");
  codeSB.append("\n").append("// ").append(comment);
  appendSeperationLine();
 }

//---------------------------------------------------------------------

 private void appendSeperationLine()
 {
  codeSB.append("\n");
  codeSB.append("//------------------------------------------------------------------------------");
  codeSB.append("\n\n");
 }

//=====================================================================

 private void generateLeadIn() throws Exception
 {
  // Must run before generateClassCode, because it ends with "public class " and the class name is
  // appended there.
  codeSB.append(LicenseHandler.getSourceHeader()).append("\n");
  int n = imports.size();
  for (int i = 0; i < n; i++) {
   codeSB.append("import ").append(imports.get(i)).append(";\n");
  }
  codeSB.append("\n");
  codeSB.append("public class ");
 }

//---------------------------------------------------------------------

 protected static boolean isValidCC()
 {
  // Returns true when the lookup returns null or throws, and false otherwise.
  try {
   if (LicenseHandler.getLicenseInfo("00") == null) return true;
   else return false;
  } catch (Exception e) {return true;}
 }

//=====================================================================

 private void generateClassCode() throws Exception
 {
  // Example: Name "main" with the single listener "ActionListener" gives MainActionListener; with
  // two or more listeners (or none) it gives MainController.
  StringBuffer javaSB = new StringBuffer(codedElement.getAttribute("Name", true));
  if (listenerComponents.length == 1) {
   javaSB.append(listenerComponents[0][0]);
  } else {
   javaSB.append("Controller");
  }
  javaFileName = toUpperFirst(javaSB.toString()).toString();
  codeSB.append(javaFileName);
  // With no checked listener, no implements clause is written.
  for (int i = 0; i < listenerComponents.length; i++) {
   if (i == 0) {
    codeSB.append(" implements ");
   } else {
    codeSB.append(", ");
   }
   codeSB.append(listenerComponents[i][0]);
  }
  // Writes "{ GUIObject gui;" on the brace line; tabCount then rises to 1 for the class members.
  codeSB.append("\n{").append(tabs(1)).append("GUIObject gui;").append("\n");
  tabCount++;
  int n = classComponentName.length;
  for (int i = 0; i < n; i++) {
   Vector componentNames = (Vector)classComponentName[i][1];
   int jn = componentNames.size();
   for (int j = 0; j < jn; j++) {
    String componentClassName = classComponentName[i][0].toString();
    // The class stored for toolbar separators is written as the nested class JToolBar.Separator.
    if (componentClassName.equals("JToolBarSeparator")) {
     componentClassName = "JToolBar.Separator"; /* nested class name */
    }
    codeSB.append(tabs()).append(componentClassName).append(" ");
    codeSB.append(componentNames.get(j)).append(";\n");
   }
  }

  codeSB.append("\n").append(tabs()).append(javaFileName).append("(GUIObject guiObject)");
  codeSB.append("\n").append(tabs()).append("{").append(tabs(1));
  codeSB.append("this.gui = guiObject;");
  tabCount++;
  int n1 = componentListeners.length;
  for (int i = 0; i < n1; i++) {
   String componentName = componentListeners[i][0].toString();
   // Every component here came from a checked component row, which also put its class into
   // componentClassNames, so the lookup finds a value.
   String componentClassName = componentClassNames.get(componentName).toString();
   if (componentClassName.equals("JToolBarSeparator")) {
    componentClassName = "JToolBar.Separator"; /* nested class name */
   }
   codeSB.append("\n").append(tabs()).append(componentName).append(" = ");
   codeSB.append("(").append(componentClassName).append(")");
   codeSB.append("gui.getComponent(\"").append(componentName).append("\");");
   Vector listenerNames = (Vector)componentListeners[i][1];
   int jn = listenerNames.size();
   for (int j = 0; j < jn; j++) {
    // Example: component okButton with ActionListener gives okButton.addActionListener(this);
    codeSB.append("\n").append(tabs()).append(componentName).append(".add");
    codeSB.append(listenerNames.get(j)).append("(this);");
   }
  }
  // The generated constructor ends by calling the empty initialize stub written further down.
  codeSB.append("\n").append(tabs()).append("initialize();").append("\n");
  tabCount--;
  codeSB.append(tabs()).append("}").append("\n");
  int n2 = listenerComponents.length;
  for (int i = 0; i < n2; i++) {
   String listener = listenerComponents[i][0].toString();
   StringBuffer sb = new StringBuffer("Implementing the ").append(listener);
   sb.append(" Interface ...");
   appendCommentHeadLine(sb.toString());
   // The listener's config entry gives the Event parameter type and one Implements child per
   // interface method.
   XMLElement listenerXML = config.getElement("ImplementedListeners", true).getElement(listener, true);
   String event = listenerXML.getAttribute("Event", true);
   Vector implementings = listenerXML.getElements("Implements");
   for (int impl = 0; impl < implementings.size(); impl++) {
    XMLElement implementXML = (XMLElement)implementings.get(impl);
    String eventMethod = implementXML.getValue();
    if (impl > 0) {
     appendSeperationLine();
    }
    codeSB.append(tabs()).append("public void ");
    codeSB.append(eventMethod).append("(");
    codeSB.append(event).append(" e)").append("\n");
    codeSB.append(tabs()).append("{").append(tabs(1));
    codeSB.append("try").append("\n");
    // Each method body sits one level deeper and the try block two levels; the matching decrements
    // bring tabCount back to class level after every method.
    tabCount++;
    codeSB.append(tabs()).append("{").append(tabs(1));
    codeSB.append("Object component = e.getSource();").append("\n");
    tabCount++;
    Vector components = (Vector)listenerComponents[i][1];
    for (int comp = 0; comp < components.size(); comp++) {
     codeSB.append(tabs());
     if (comp > 0) {
      codeSB.append("else ");
     }
     // An if/else-if chain compares the event source with each component field. Example: okButton
     // and actionPerformed call handleOkButtonActionPerformedEvent(e).
     codeSB.append("if (component.equals(");
     String component = components.get(comp).toString();
     codeSB.append(component).append("))").append(" handle");
     codeSB.append(toUpperFirst(component)).append(toUpperFirst(eventMethod));
     codeSB.append("Event").append("(e);").append("\n");
    }
    tabCount--;
    codeSB.append(tabs()).append("}\n");
    codeSB.append(tabs()).append("catch (Exception ex)").append("\n");
    codeSB.append(tabs()).append("{ ").append("// in order to avoid throwing exceptions into the event-dispatching thread").append("\n");
    tabCount++;
    codeSB.append(tabs()).append("ex.printStackTrace(System.err);").append("\n");
    tabCount--;
    codeSB.append(tabs()).append("}\n");
    tabCount--;
    codeSB.append(tabs()).append("}\n");
   }
  }
  // Writes the empty stubs that the dispatch chains call, plus the initialize method.
  appendCommentHeadLine("Customize event-handling within the following methods ...");
  codeSB.append(tabs()).append("void initialize()").append("\n");
  codeSB.append(tabs()).append("{ ").append("// System.out.println(\"initialize()\");").append("\n");
  codeSB.append(tabs()).append("}").append("\n");
  int n3 = listenerComponents.length;
  for (int i = 0; i < n3; i++) {
   String listener = listenerComponents[i][0].toString();
   StringBuffer sb = new StringBuffer(listener).append(" event handling ...");
   appendCommentHeadLine(sb.toString());
   XMLElement listenerXML = config.getElement("ImplementedListeners", true).getElement(listener, true);
   String event = listenerXML.getAttribute("Event", true);
   Vector implementings = listenerXML.getElements("Implements");
   for (int impl = 0; impl < implementings.size(); impl++) {
    XMLElement implementXML = (XMLElement)implementings.get(impl);
    String eventMethod = implementXML.getValue();
    if (impl > 0) {
     appendSeperationLine();
    }
    Vector components = (Vector)listenerComponents[i][1];
    // One stub per listener method per component, named exactly like the dispatch call written
    // above.
    for (int comp = 0; comp < components.size(); comp++) {
     if (comp > 0) {
      codeSB.append("\n");
     }
     String component = components.get(comp).toString();
     StringBuffer methodSB = new StringBuffer("handle");
     methodSB.append(toUpperFirst(component));
     methodSB.append(toUpperFirst(eventMethod)).append("Event");
     codeSB.append(tabs()).append("void ").append(methodSB).append("(");
     codeSB.append(event).append(" e) throws Exception\n");
     codeSB.append(tabs()).append("{ ").append("// System.out.println(\"");
     codeSB.append(methodSB).append("\");\n");
     codeSB.append(tabs()).append("}\n");
    }
   }
  }
 }

//=====================================================================

 private void generateLeadOut()
 {
  // The EOF marker goes inside the class, before the closing brace; tabCount drops back to 0 for
  // that brace.
  codeSB.append("\n//==== EOF =====================================================================\n\n");
  tabCount--;
  codeSB.append(tabs()).append("}");
 }

//=====================================================================

 private void generateCode() throws Exception
 {
  // Buffer and indent are reset on every run. The order matters: data first, then lead-in, class
  // and lead-out; javaFileName is set in generateClassCode before it names the output.
  codeSB = new StringBuffer();
  tabCount = 0;
  generateControllerData();
  generateLeadIn();
  generateClassCode();
  generateLeadOut();
  IdeContext context = ideComponentBuilder.getIdeContext();
  // Sends the source text and labels the same output with the file name <javaFileName>.java.
  context.outputTo(4, codeSB.toString(), false, true);
  context.putOutputTabClientProperty(4, "FileName", new StringBuffer(javaFileName).append(".java").toString());
 }

//=====================================================================

 private void generateControllerData() throws Exception
 {
  // speed.jg.* is always imported, for GUIObject.
  imports = new Vector();
  imports.add("speed.jg.*");
  String importString = null;
  componentClassNames = new Hashtable();

  XMLElement listenersElement = config.getElement("ImplementedListeners");
  XMLElement componentElement = config.getElement("ListenerMappings");
  Hashtable listenerComponentsHT = new Hashtable();
  Vector componentNames = null;
  String currentListener = null;
  // Only checked rows count; rows are read in table order, so each listener row comes before its
  // component rows.
  int n = listenerTableModel.getRowCount();
  for (int i = 0; i < n; i++) {
   if (listenerTableModel.getValueAt(i,0).equals(Boolean.TRUE)) {
    if (isListenerRow(i)) {
     // When a new checked listener row begins, the previous listener's group is sorted and stored.
     if (componentNames != null && currentListener != null) {
      Collections.sort(componentNames);
      listenerComponentsHT.put(currentListener, componentNames);
     }
     currentListener = listenerTableModel.getValueAt(i,1).toString();
     componentNames = new Vector();
     // The Import attribute of the listener's ImplementedListeners entry.
     importString = listenersElement.getElement(currentListener, true).getAttribute("Import", true);
    } else { // we have a component row
     // Checked component rows that come before any checked listener row are skipped; the others
     // join the group of the latest checked listener row.
     if (currentListener == null) continue;
     String componentName = listenerTableModel.getValueAt(i,1).toString();
     componentNames.add(componentName);
     String className = listenerTableModel.getValueAt(i,2).toString();
     importString = componentElement.getElement(className, true).getAttribute("Import", true);
     componentClassNames.put(componentName, className);
    }
    // A value already in the list is not added twice.
    if (importString != null) {
     if (!imports.contains(importString)) {
      imports.add(importString);
     }
    }
   }
  }
  // Imports are written in alphabetical order.
  Collections.sort(imports);
  // The last group is stored after the loop. A checked listener with no checked components still
  // gets an empty list, so the class implements it with dispatch bodies that have no branches.
  if (componentNames != null && currentListener != null) {
   listenerComponentsHT.put(currentListener, componentNames);
  }
  // Hashtable keys come in no fixed order; sorting makes the generated output stable.
  Vector keys = new Vector(listenerComponentsHT.keySet());
  Collections.sort(keys);
  listenerComponents = new Object[keys.size()][2];
  int n1 = keys.size();
  for (int i = 0; i < n1; i++) {
   listenerComponents[i][0] = keys.get(i).toString();
   listenerComponents[i][1] = listenerComponentsHT.get(listenerComponents[i][0]);
  }

  // Inverts listenerComponents into a map from component to listeners; listeners are added in
  // sorted listener order and never twice.
  Hashtable componentListenersHT = new Hashtable();
  int n2 = listenerComponents.length;
  for (int i = 0; i < n2; i++) {
   String listener = listenerComponents[i][0].toString();
   Vector components = (Vector)listenerComponents[i][1];
   for (int j = 0; j < components.size(); j++) {
    String component = components.get(j).toString();
    Vector listeners = (Vector)componentListenersHT.get(component);
    if (listeners == null) {
     listeners = new Vector();
    }
    if (!listeners.contains(listener)) {
     listeners.add(listener);
    }
    componentListenersHT.put(component, listeners);
   }
  }
  keys = new Vector(componentListenersHT.keySet());
  Collections.sort(keys);
  componentListeners = new Object[keys.size()][2];
  int n3 = keys.size();
  for (int i = 0; i < n3; i++) {
   componentListeners[i][0] = keys.get(i).toString();
   componentListeners[i][1] = componentListenersHT.get(componentListeners[i][0]);
  }

  // Groups the checked components by class, for the field declarations.
  Hashtable classes = new Hashtable();
  keys = new Vector(componentClassNames.keySet());
  int n4 = keys.size();
  for (int i = 0; i < n4; i++) {
   String componentName = keys.get(i).toString();
   String className = componentClassNames.get(componentName).toString();
   Vector components = (Vector)classes.get(className);
   if (components == null) {
    components = new Vector();
   }
   components.add(componentName);
   classes.put(className, components);
  }
  keys = new Vector(classes.keySet());
  Collections.sort(keys);
  classComponentName = new Object[keys.size()][2];
  int n5 = keys.size();
  for (int i = 0; i < n5; i++) {
   classComponentName[i][0] = keys.get(i).toString();
   Vector components = (Vector)classes.get(classComponentName[i][0]);
   classComponentName[i][1] = components;
  }
  // Sorts the component names within each class, so fields are declared alphabetically.
  int n6 = classComponentName.length;
  for (int i = 0; i < n6; i++) {
   Collections.sort((Vector)classComponentName[i][1]);
  }
 }

}

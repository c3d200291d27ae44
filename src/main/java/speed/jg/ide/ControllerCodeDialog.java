/*
 * Shows a dialog listing each listener interface named in the configuration, followed by the
 * components under the selected element whose class maps to that listener, each with a check box.
 * On OK it turns the checked rows into the Java source of a controller class. The table is a flat
 * list: a listener row has an empty class column and is followed by its component rows.
 * tableChanged keeps each listener's box in step with its components' boxes. Earlier choices live
 * in a ControllerCodeSelections child of the selected element; SelectionHolder works on a copy of
 * it, uses it to preset the boxes and writes it back on OK. Code generation fills the shared
 * codeSB buffer through generateControllerData, generateLeadIn, generateClassCode and
 * generateLeadOut in that order, with tabCount tracking indentation across them.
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
 * Acts as the listener for the four buttons and for the table model, so button clicks and
 * check-box edits both arrive in this object.
 */
public class ControllerCodeDialog implements ActionListener, TableModelListener {

  /**
   * Built from the dialog's GUI XML; components are looked up in it by name, and the new table and
   * scroll pane are added to it.
   */
  GUIObject                    gui;
  JDialog                      dialog;

  /**
   * Supplies ImplementedListeners (per listener: Import, Event and Implements children) and
   * ListenerMappings (per component class: Import plus one child per listener, with an optional
   * Default attribute).
   */
  XMLElement                   config;
  /**
   * The selected element whose nested Component elements fill the table; its Name attribute also
   * starts the generated class name.
   */
  XMLElement                   codedElement;
  SelectionHolder              selectionHolder;

  IdeComponentBuilder          ideComponentBuilder;


  public ControllerCodeDialog(XMLElement guiXml,
                              IdeComponentBuilder context,
                              XMLElement selected,
                              XMLElement config)
                              throws ServiceException {
    this.ideComponentBuilder = context;
    // Created before initialize, because building the table calls removeObsoleteListeners on it
    // and reads the stored choices back from it.
    this.selectionHolder = new SelectionHolder(selected);
    this.codedElement = selected;
    this.config = config;
    gui = new BuilderContext().createGUI(guiXml);
    dialog = (JDialog) gui.getComponent("controllerCodeDialog");
    // Needs dialog to be set first, since the table's scroll pane is added to the dialog's content
    // pane.
    initialize();
    dialog.show();
  }


  void initialize() {
    cancelButton = (JButton) gui.getComponent("cancelButton");
    cancelButton.addActionListener(this);
    deSelectButton = (JButton) gui.getComponent("deSelectButton");
    deSelectButton.addActionListener(this);
    okButton = (JButton) gui.getComponent("okButton");
    okButton.addActionListener(this);
    selectButton = (JButton) gui.getComponent("selectButton");
    selectButton.addActionListener(this);

    registerListenerSelectionTable();
  }


  /**
   * Holds a working copy of the stored selections, so the selected element changes only when
   * updateListenerSelections writes them back. updateSelectionElement records that the copy was
   * newly created or changed and must be written back.
   */
  class SelectionHolder {

    XMLElement controllerCodeElement;
    XMLElement selectionElement;
    boolean updateSelectionElement = false;


    SelectionHolder(XMLElement codeElement)
                    throws ServiceException {
      controllerCodeElement = codeElement;
      selectionElement = codeElement.getElement("ControllerCodeSelections");
      if (selectionElement == null) {
        selectionElement = new XMLElement("ControllerCodeSelections");
        // A new, empty copy is marked for writing at once, so OK processes it even if no box
        // changed.
        updateSelectionElement = true;
      }
      else {
        // Cloned so that dropping obsolete entries or recording new choices leaves the stored
        // element untouched until OK.
        selectionElement = selectionElement.cloned();
      }
    }


    /**
     * Must run after tableObjects is filled. It first drops listener entries whose name is no
     * longer a configured listener. Then, within each kept entry, it drops component attributes
     * that no longer match a component implementing that listener. Example: a stored
     * ActionListener entry with attributes okButton and oldButton, where only okButton is still
     * found, loses oldButton, and the holder is marked for writing.
     */
    void removeObsoleteListeners() {
      Vector obsoleteNames = new Vector();
      Vector listenerElements = selectionElement.getElements();
      for (int le = 0, ln = listenerElements.size(); le < ln; le++) {
        XMLElement listenerElement = (XMLElement) listenerElements.get(le);
        String listenerName = listenerElement.getName();
        boolean found = false;
        for (int i = 0, n = tableObjects.length; i < n; i++) {
          if (listenerName.equals(tableObjects[i][0])) {
            found = true;
            break;
          }
        }
        if (!found) {
          obsoleteNames.add(listenerName);
        }
      }
      for (int i = 0, n = obsoleteNames.size(); i < n; i++) {
        selectionElement.removeElement(obsoleteNames.get(i).toString());
        updateSelectionElement = true;
      }

      for (int i = 0, n = tableObjects.length; i < n; i++) {
        String listenerName = tableObjects[i][0].toString();
        XMLElement listenerElement = selectionElement.getElement(listenerName);
        if (listenerElement != null) {
          Vector componentNames = new Vector();
          // Column 1 of tableObjects holds the Component elements found for this listener; their
          // Name attributes are the valid attribute names.
          Vector implementing = (Vector) tableObjects[i][1];
        int vn = implementing.size();
        for (int vi = 0; vi < vn; vi++) {
          componentNames.add(((XMLElement)implementing.get(vi))
                                 .getAttribute("Name"));
          }
          Vector attributeNames = listenerElement.getAttributeNames();
          obsoleteNames = new Vector();
          for (int an = 0, nn = attributeNames.size(); an < nn; an++) {
            String checkName = attributeNames.get(an).toString();
            boolean found = false;
            for (int c = 0, cn = componentNames.size(); c < cn; c++) {
              if (checkName.equals(componentNames.get(c))) {
                found = true;
                break;
              }
            }
            if (!found) {
              obsoleteNames.add(checkName);
            }
          }
          for (int o = 0, on = obsoleteNames.size(); o < on; o++) {
            listenerElement.removeAttribute(obsoleteNames.get(o).toString());
            updateSelectionElement = true;
          }
        }
      }
    }

    /**
     * Returns null when no choice was stored for the listener.
     */
    XMLElement getListenerElement(String listenerName) {
      return selectionElement.getElement(listenerName);
    }

    /**
     * Copies the table's boxes into the working copy. A listener row sets the listener element's
     * text to y or n, creating the element if it is missing. Each following component row sets an
     * attribute named after the component to y or n on that element. Names are read from
     * tableData, which matches the model's row order because the name columns cannot be edited.
     */
    void updateListenerSelections()
         throws Exception
    {
      XMLElement currentListenerEntry = null;
      for (int i = 0, n = tableData.length; i < n; i++) {
        // An empty class column marks a listener row.
        if (tableData[i][2].toString().length() == 0) {
          String listenerName = tableData[i][1].toString();
          currentListenerEntry = selectionElement.getElement(listenerName);
          if (currentListenerEntry == null) {
            currentListenerEntry = new XMLElement(listenerName);
            selectionElement.addElement(currentListenerEntry);
            updateSelectionElement = true;
          }
          String oldValue = currentListenerEntry.getValue();
          if (oldValue == null) {
            oldValue = "";
          }
          String newValue;
          if (listenerTableModel.getValueAt(i, 0).equals(Boolean.TRUE)) {
            newValue = "y";
          }
          else {
            newValue = "n";
          }
          if (!oldValue.equals(newValue)) {
            currentListenerEntry.setValue(newValue);
            updateSelectionElement = true;
          }
        }
        else if (currentListenerEntry != null) {
          String componentName = tableData[i][1].toString();
          String oldValue = currentListenerEntry.getAttribute(componentName);
          if (oldValue == null) {
            oldValue = "";
          }
          String newValue;
          if (listenerTableModel.getValueAt(i, 0).equals(Boolean.TRUE)) {
            newValue = "y";
          }
          else {
            newValue = "n";
          }
          if (!oldValue.equals(newValue)) {
            currentListenerEntry.setAttribute(componentName, newValue);
            updateSelectionElement = true;
          }
        }
      }
      // The stored child is replaced only when something changed. The copy is attached again only
      // if at least one listener is marked y, so clearing every listener leaves no
      // ControllerCodeSelections child behind.
      if (updateSelectionElement) {
        controllerCodeElement.removeElement("ControllerCodeSelections");
        boolean listenerFound = false;
        Vector listenerElements = selectionElement.getElements();
        for (int i = 0, n = listenerElements.size(); i < n; i++) {
          XMLElement listenerElement = (XMLElement) listenerElements.get(i);
          String value = listenerElement.getValue();
          if ( (value != null) &&
               (value.equals("y")) ) {
            listenerFound = true;
            break;
          }
        }
        if (listenerFound) {
          controllerCodeElement.addElement(selectionElement);
        }

        // Tells the IDE the project changed and refreshes its edit-button states.
        IdeContext context = ideComponentBuilder.getIdeContext();
        context.setProjectChanged(selectionElement);
        context.setIdeEditButtonEnablings();
      }
    }

  }


  /**
   * Column headers: the check box, the listener or component name, and the component's class.
   */
  String[] titles = {
           "Select",
           "Listener / Component",
           "Component-Class"};

  /**
   * One row per configured listener: [0] is the listener name, [1] is a Vector of the Component
   * elements implementing it, sorted by Name.
   */
  Object[][] tableObjects;
  /**
   * Initial rows as [checked, name, class]. A listener row has an empty class and is followed by
   * its component rows.
   */
  Object[][] tableData;

  JButton cancelButton;
  JButton deSelectButton;
  JButton okButton;
  JButton selectButton;
  JTable listenerSelectionTable;
  ListenerTableModel listenerTableModel;


  /**
   * Builds the table in three passes. The first finds the components for each listener, the second
   * flattens them into rows, and the third presets the boxes from mapping defaults and stored
   * choices.
   */
  private void registerListenerSelectionTable() {

    int rowCount = 0;

    Vector implementedListeners = config
                                    .getElement("ImplementedListeners")
                                    .getElements();
    tableObjects = new Object[implementedListeners.size()][2];

    for (int i = 0, n = implementedListeners.size(); i < n; i++) {

      String listener = ((XMLElement)implementedListeners.get(i)).getName();
      tableObjects[i][0] = listener;

      // A fresh Vector per listener collects matches from the whole tree under codedElement,
      // including codedElement itself.
      Vector implementing = implementingComponents(new Vector(),
                                                   codedElement,
                                                   listener);
      Collections.sort(implementing, new TreeElementComparator());
      tableObjects[i][1] = implementing;
      // Each listener takes one row for itself plus one per component. For example, two listeners
      // with 3 and 0 components give 3 + 1 + 0 + 1 = 5 rows.
      rowCount = rowCount + implementing.size() + 1;
    }

    // Runs here because it needs the finished tableObjects, and obsolete entries must be gone
    // before the stored choices are read back below.
    selectionHolder.removeObsoleteListeners();

    tableData = new Object[rowCount][3];

    int n = tableObjects.length;
    // count is the next free row in tableData and keeps running across listeners, while i walks
    // tableObjects.
    for (int i = 0, count = 0; i < n; i++) {

      tableData[count][0] = new Boolean(false);
      tableData[count][1] = tableObjects[i][0];
      // isListenerRow and the other row tests later rely on this empty class column to tell
      // listener rows apart.
      tableData[count][2] = new String();

      count++;
      Vector components = (Vector) tableObjects[i][1];
      for (int j = 0, jn = components.size(); j < jn; j++) {
        tableData[count][0] = new Boolean(false);

        XMLElement component = (XMLElement) components.get(j);
        tableData[count][1] = component.getAttribute("Name");
        tableData[count][2] = component.getAttribute("Class");
        count++;
      }
    }

    listenerTableModel = new ListenerTableModel(tableData, titles);
    // Registered before the presetting below, so each setValueAt there also passes through
    // tableChanged; checking a component row that way also checks its listener row.
    listenerTableModel.addTableModelListener(this);

    listenerSelectionTable = new JTable(listenerTableModel);
    listenerSelectionTable.setName("checkScrollPane");
    gui.add(listenerSelectionTable);
    JScrollPane checkScrollPane = new JScrollPane(listenerSelectionTable);
    checkScrollPane.setName("checkScrollPane");

    gui.add(checkScrollPane);
    dialog.getContentPane().add(checkScrollPane, BorderLayout.CENTER);

    // Only the two String columns use this renderer; the Boolean column keeps JTable's check-box
    // renderer.
    listenerSelectionTable.setDefaultRenderer(String.class,
                                              new ListenerTableCellRenderer());
    listenerSelectionTable.setColumnSelectionAllowed(false);
    listenerSelectionTable.setRowSelectionAllowed(false);
    listenerSelectionTable.setCellSelectionEnabled(false);

    XMLElement listenerMappings = config.getElement("ListenerMappings");
    XMLElement selectionHolderListenerElement = null;
    String listenerName = new String();

    // listenerName and selectionHolderListenerElement are set on each listener row and carry over
    // to the component rows after it.
    for (int i = 0, n2 = tableData.length; i < n2; i++) {
      if (tableData[i][2].toString().length() == 0) {
        listenerName = tableData[i][1].toString();
        selectionHolderListenerElement =
            selectionHolder.getListenerElement(listenerName);
        // A listener row takes its own stored y only when it has no component rows, that is, when
        // the next row is another listener or the table ends. A listener with components gets
        // checked through tableChanged when one of its components is checked.
        if ( ( (i + 1 >= n2) ||
               (i + 1 < n2 && tableData[i + 1][2].toString().length() == 0))
             &&
             (selectionHolderListenerElement != null) ) {

          String value = selectionHolderListenerElement.getValue();
          if ( (value.equals("y")) &&
               (listenerTableModel.getValueAt(i, 0).equals(Boolean.FALSE)) ) {
            listenerTableModel.setValueAt(Boolean.TRUE, i, 0);
          }
        }
      }
      else {
        // A component row starts from the Default attribute of its class's mapping for this
        // listener, and a stored y or n then overrides it. For example, Default true with a stored
        // n ends unchecked, and that uncheck also clears the listener row if none of its
        // components stays checked. A failure here skips the rest of this row's presetting.
        try {
          XMLElement listener = listenerMappings
                                   .getElement(tableData[i][2].toString())
                                   .getElement(listenerName);
          if (listener.getBooleanAttribute("Default", false)) {
            listenerTableModel.setValueAt(Boolean.TRUE, i, 0);
          }

          if (selectionHolderListenerElement != null) {

            String attName = tableData[i][1].toString();
            String value = selectionHolderListenerElement.getAttribute(attName);
            if (value != null) {
              if ( (value.equals("y")) &&
                   (listenerTableModel.getValueAt(i, 0).equals(Boolean.FALSE)) ) {
                listenerTableModel.setValueAt(Boolean.TRUE, i, 0);
              }
              else if ( (value.equals("n")) &&
                        (listenerTableModel.getValueAt(i, 0).equals(Boolean.TRUE)) ) {
                listenerTableModel.setValueAt(Boolean.FALSE, i, 0);
              }
            }
          }
        }
        catch (Exception ex) {
          // do nothing
        }
      }
    }
  }

  /**
   * Declares column 0 as Boolean so JTable draws check boxes there. Only that column is editable,
   * so the names and classes that the row tests depend on stay fixed.
   */
  class ListenerTableModel extends DefaultTableModel {

    public ListenerTableModel(Object[][] data, Object[] columnNames) {
      super(data, columnNames);
    }

    public Class getColumnClass(int col) {
      if (col == 0)
        return Boolean.class;
      else
        return String.class;
    }

    public boolean isCellEditable(int row, int col) {
      if (col == 0) {
        return true;
      }
      else {
        return false;
      }
    }
  }


  /**
   * Colours name and class cells: pale yellow for a listener row without components, pale green
   * for a listener row with components, pale cyan for a checked component row, and white
   * otherwise.
   */
  class ListenerTableCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table,
      Object val, boolean isSel, boolean hasFocus, int row, int col) {
      // Reset first because one renderer instance paints every cell; without this, the colour of
      // the previous cell would carry over.
      setBackground(new Color(255, 255, 255));

        if (isListenerRow(row)) {
          if (isEmptyListenerRow(row)) {
            setBackground(new Color(255, 255, 204));
          }
          else {
            setBackground(new Color(204, 255, 204));
          }
        }
        else {
          if (listenerTableModel.getValueAt(row, 0).equals(Boolean.TRUE)) {
            setBackground(new Color(204, 255, 255));
          }
        }

      // DefaultTableCellRenderer keeps the colour set above as its unselected background, which
      // this call applies unless the cell is selected.
      return super.getTableCellRendererComponent(table,
          val, isSel, hasFocus, row, col);
    }
  }

  /**
   * Prevent feedback between the two directions of tableChanged. Each flag is set while
   * tableChanged itself is changing rows, so the events fired by those changes do not cascade
   * back.
   */
  private boolean isAutoComponentSelectionMode = false;
  private boolean isAutoListenerSelectionMode = false;

  /**
   * An edit to a listener row copies its value to all of its component rows. An edit to a
   * component row checks its listener when the component is checked, and unchecks the listener
   * only when no component under it stays checked. For example, unchecking okButton while
   * cancelButton is still checked leaves ActionListener checked.
   */
  public void tableChanged(TableModelEvent e) {

    int row = e.getFirstRow();
    // A negative first row names no single data row, so the event is ignored.
    if (row < 0)
      return;

    if (isListenerRow(row)) {
      if (!isAutoListenerSelectionMode) {
        isAutoComponentSelectionMode = true;
        setComponentChecksTo(row, listenerTableModel.getValueAt(row, 0));
        isAutoComponentSelectionMode = false;
      }
    }
    else {
      if (!isAutoComponentSelectionMode) {
        isAutoListenerSelectionMode = true;
        if (listenerTableModel.getValueAt(row, 0).equals(Boolean.TRUE)) {
          int listenerRow = findListenerRowFor(row);
          if (listenerRow >= 0) {
            listenerTableModel.setValueAt(Boolean.TRUE, listenerRow, 0);
          }
        }
        else {
          int listenerRow = findListenerRowFor(row);
          if ( (listenerRow >= 0) &&
               (isAllComponentValueFalseFor(listenerRow)) ) {
            listenerTableModel.setValueAt(Boolean.FALSE, listenerRow, 0);
          }
        }
        isAutoListenerSelectionMode = false;
      }
    }
    // Repaints because a row's colour depends on other rows' boxes, such as a listener's component
    // count.
    listenerSelectionTable.repaint();
  }

  /**
   * Scans from the row after the listener up to the next listener row. It also returns true when
   * the listener has no component rows.
   */
  private boolean isAllComponentValueFalseFor(int listenerRow) {
    boolean is = true;
    int n = listenerTableModel.getRowCount();
    for (int i = listenerRow + 1; i < n; i++) {
      if (isListenerRow(i)) {
        break;
      }
      if (listenerTableModel.getValueAt(i, 0).equals(Boolean.TRUE)) {
        is = false;
        break;
      }
    }
    return is;
  }

  /**
   * Walks upward to the nearest listener row and returns -1 only if none lies above.
   */
  private int findListenerRowFor(int componentRow) {
    for (int i = componentRow - 1; i >= 0; i--) {
      if (isListenerRow(i)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Sets every row after the given listener row, stopping at the next listener row or the end of
   * the table.
   */
  private void setComponentChecksTo(int row, Object value) {
    int n = listenerTableModel.getRowCount();
    for (int i = row + 1; i < n; i++) {

            if (isListenerRow(i))
                break;
      listenerTableModel.setValueAt(value, i, 0);
    }
  }

  /**
   * A row past the end counts as a listener row, which lets isEmptyListenerRow test row + 1 on the
   * last row.
   */
  private boolean isListenerRow(int row) {
    if (row >= listenerTableModel.getRowCount())
      return true;
    return listenerTableModel.getValueAt(row, 2).equals("");
  }

  /**
   * A listener row followed by another listener row, or by the end of the table, has no component
   * rows.
   */
  private boolean isEmptyListenerRow(int row) {
    if ( (isListenerRow(row)) &&
         (isListenerRow(row + 1)) ) {
      return true;
    }
    return false;
  }

  /**
   * Depth-first over nested Component children. It adds each element whose class maps to the
   * listener to the shared vector in visit order; the caller sorts the result afterwards.
   */
  private Vector implementingComponents(Vector implementing,
                                        XMLElement component,
                                        String listener) {
    if (hasListeners(component, listener)) {
      implementing.add(component);
    }
    Vector subComponents = component.getElements("Component");
    for (int i = 0, n = subComponents.size(); i < n; i++) {
      implementingComponents(implementing,
                             (XMLElement) subComponents.get(i),
                             listener);
    }
    return implementing;
  }

  /**
   * True only for an element named Component whose Class has a ListenerMappings entry containing a
   * child named after the listener.
   */
  private boolean hasListeners(XMLElement component, String listener) {
    if (component.getName().equals("Component")) {

      XMLElement listenerMappings = config.getElement("ListenerMappings");
      XMLElement hasListeners = listenerMappings
          .getElement(component.getAttribute("Class"));
      if (hasListeners != null) {
        XMLElement hasListener = hasListeners.getElement(listener);
        if (hasListener != null)
          return true;
      }
    }
    return false;
  }

  /**
   * Orders Component elements by their Name attribute, using String's case-sensitive order.
   */
  class TreeElementComparator
        implements Comparator {

    public int compare(Object c1, Object c2) {
        return ( (XMLElement)c1).getAttribute("Name").
            compareTo(((XMLElement)c2).getAttribute("Name"));
    }
  }



  /**
   * Dispatches on the event source. Any exception from a handler is written to IdeContext output 1
   * instead of propagating, and the dialog stays open.
   */
  public void actionPerformed(ActionEvent e) {

    try {
      Object component = e.getSource();

      if (component.equals(cancelButton)) {
        handleCancelButtonActionEvent(e);
      }
      else if (component.equals(deSelectButton)) {
        handleDeSelectButtonActionEvent(e);
      }
      else if (component.equals(okButton)) {
        handleOkButtonActionEvent(e);
      }
      else if (component.equals(selectButton)) {
        handleSelectButtonActionEvent(e);
      }
    }
    catch (ServiceException ex) {
      IdeContext context = ideComponentBuilder.getIdeContext();
      context.outputTo(1, ex.toString(), false, true);
    }
    catch (Exception ex) {
      IdeContext context = ideComponentBuilder.getIdeContext();
      context.outputTo(1,
                       ServiceException
                       .newRuntimeException("ControllerCodeDialog", "actionPerformed",
                                            "unexpected error")
                       .addStackTrace(ex).toString(),
                       false, true);

    }
  }

  /**
   * Closes without generating code or saving choices, so the working copy in SelectionHolder is
   * discarded.
   */
  void handleCancelButtonActionEvent(ActionEvent e)
  throws Exception {
    dialog.dispose();
  }

  /**
   * Clearing only the listener rows is enough, because each change fires tableChanged, which
   * clears that listener's component rows.
   */
  void handleDeSelectButtonActionEvent(ActionEvent e)
  throws Exception {
    for (int i = 0, n = listenerTableModel.getRowCount(); i < n; i++) {
      if (isListenerRow(i)) {
        listenerTableModel.setValueAt(Boolean.FALSE, i, 0);
      }
    }
  }

  /**
   * Code is generated before selections are saved. If generation fails, the exception reaches
   * actionPerformed with nothing saved and the dialog still open.
   */
  void handleOkButtonActionEvent(ActionEvent e)
  throws Exception {
    generateCode();
    selectionHolder.updateListenerSelections();
    dialog.dispose();
  }

  /**
   * Listener rows without components are skipped. Checking each other listener row checks all of
   * its components through tableChanged.
   */
  void handleSelectButtonActionEvent(ActionEvent e)
  throws Exception {
    for (int i = 0, n = listenerTableModel.getRowCount(); i < n; i++) {
      if (isListenerRow(i) && !isEmptyListenerRow(i)) {
        listenerTableModel.setValueAt(Boolean.TRUE, i, 0);
      }
    }
  }


  /**
   * Filled by generateControllerData as [listener name, Vector of checked component names], sorted
   * by listener name; drives the implements clause, dispatch methods and stubs.
   */
  private Object[][] listenerComponents;
  /**
   * Holds [component name, Vector of its checked listeners], sorted by component name; drives the
   * constructor body.
   */
  private Object[][] componentListeners;
  /**
   * Holds [class name, sorted Vector of component names of that class], sorted by class name;
   * drives the field declarations.
   */
  private Object[][] classComponentName;
  /**
   * Maps component name to class name for checked component rows only.
   */
  Hashtable componentClassNames;
  /**
   * The generated source, appended to in call order by the generate and append methods.
   */
  private StringBuffer codeSB;
  /**
   * Set by generateClassCode; also used for the output tab's FileName.
   */
  private String       javaFileName;
  private Vector       imports;

  /**
   * Spaces per indentation level; tabCount is the current level.
   */
  private static final int tabSize = 2;
  private int              tabCount;

  /**
   * Order matters: the data tables must exist before any text is written, and generateLeadIn ends
   * with an open "public class " that generateClassCode completes with the class name.
   */
  private void generateCode()
               throws Exception {

    codeSB = new StringBuffer();
    tabCount = 0;

    generateControllerData();

    generateLeadIn();
    generateClassCode();
    generateLeadOut();

    IdeContext context = ideComponentBuilder.getIdeContext();
    // Output tab 4 receives the source, and its FileName property receives the class name plus
    // .java, e.g. LoginController.java.
    context.outputTo(4, codeSB.toString(), false, true);
    context.putOutputTabClientProperty(4,
                                       "FileName",
                                       javaFileName + ".java");
  }


  /**
   * Walks only the checked rows and derives three sorted tables plus the import list. Example:
   * checked ActionListener with okButton and cancelButton (JButton), and ItemListener with box
   * (JCheckBox), give listenerComponents ActionListener: cancelButton, okButton and ItemListener:
   * box. componentListeners becomes box: ItemListener, cancelButton: ActionListener, okButton:
   * ActionListener. classComponentName becomes JButton: cancelButton, okButton and JCheckBox: box.
   */
  private void generateControllerData()
               throws Exception {

    imports = new Vector();
    // Present from the start because the generated class always declares a GUIObject field.
    imports.add("speed.jg.*");
    String importString = null;

    componentClassNames = new Hashtable();
    XMLElement listenersElement = config.getElement("ImplementedListeners");
    XMLElement componentElement = config.getElement("ListenerMappings");

    Hashtable listenerComponentsHT = new Hashtable();
    Vector componentNames = null;
    String currentListener = null;

    for (int i = 0, n = listenerTableModel.getRowCount(); i < n; i++) {

      if (listenerTableModel.getValueAt(i, 0).equals(Boolean.TRUE)) {

        // A checked listener row closes the list of the previous checked listener and starts a new
        // one; its Import attribute becomes the candidate import.
        if (isListenerRow(i)) {
          if ( (componentNames != null) &&
               (currentListener != null) ) {
            Collections.sort(componentNames);
            listenerComponentsHT.put(currentListener, componentNames);
          }
          currentListener = listenerTableModel.getValueAt(i, 1).toString();
          componentNames = new Vector();

          importString = listenersElement
                             .getElement(currentListener, true)
                             .getAttribute("Import", true);
        }
        else if (currentListener != null) {
          // A checked component row is credited to the most recent checked listener row above it;
          // its class's Import and its class name are recorded.
          String componentName = listenerTableModel.getValueAt(i, 1).toString();
          componentNames.add(componentName);
          String className = listenerTableModel.getValueAt(i, 2).toString();
          importString = componentElement
                             .getElement(className, true)
                             .getAttribute("Import", true);
          componentClassNames.put(componentName, className);
        }

        // Duplicates are skipped, so two JButton rows add that class's import only once.
        if ( (importString != null) &&
             (!imports.contains(importString))) {
          imports.add(importString);
        }
      }
    }

    // Sorted so the import lines come out in string order.
    Collections.sort(imports);


    // The last listener's list is stored here without the sort done in the loop above.
    if ( (componentNames != null) &&
         (currentListener != null) ) {
      listenerComponentsHT.put(currentListener, componentNames);
    }

    // Hashtable order is unspecified, so the keys are copied and sorted to give a stable listener
    // order.
    Vector keys = new Vector(listenerComponentsHT.keySet());
    Collections.sort(keys);

    listenerComponents = new Object[keys.size()][2];
    for (int i = 0, n = keys.size(); i < n; i++) {
      listenerComponents[i][0] = keys.get(i).toString();
      listenerComponents[i][1] =
          listenerComponentsHT.get(listenerComponents[i][0]);
    }

    // Inverts listener-to-components into component-to-listeners. Listeners are visited in sorted
    // order, so each component's list comes out sorted too, and contains keeps it free of repeats.
    Hashtable componentListenersHT = new Hashtable();

    for (int i = 0, n2 = listenerComponents.length; i < n2; i++) {

      String listener = listenerComponents[i][0].toString();
      Vector components = (Vector) listenerComponents[i][1];
      for (int j = 0; j < components.size(); j++) {
        String component  = components.get(j).toString();

        Vector listeners = (Vector) componentListenersHT.get(component);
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
    for (int i = 0, n3 = keys.size(); i < n3; i++) {
      componentListeners[i][0] = keys.get(i).toString();
      componentListeners[i][1] =
          componentListenersHT.get(componentListeners[i][0]);
    }


    // Groups component names by class. Each component appears once, because componentClassNames is
    // keyed by component name.
    Hashtable classes = new Hashtable();

    keys = new Vector(componentClassNames.keySet());

    for (int i = 0, n4 = keys.size(); i < n4; i++) {

      String componentName = keys.get(i).toString();
      String className = componentClassNames.get(componentName).toString();

      Vector components = (Vector) classes.get(className);
      if (components == null) {
        components = new Vector();
      }
      components.add(componentName);
      classes.put(className, components);
    }

    keys = new Vector(classes.keySet());
    Collections.sort(keys);
    classComponentName = new Object[keys.size()][2];
    for (int i = 0, n5 = keys.size(); i < n5; i++) {
      classComponentName[i][0] = keys.get(i).toString();
      Vector components = (Vector) classes.get(classComponentName[i][0]);
      classComponentName[i][1] = components;
    }

    // Sorts each class's names so the field declarations come out in a stable order.
    for (int i = 0, n6 = classComponentName.length; i < n6; i++) {
      Collections.sort((Vector) classComponentName[i][1]);
    }
  }


  /**
   * Indent for the current level: tabCount * tabSize spaces, so level 2 gives 4 spaces.
   */
  private String tabs() {
    StringBuffer sb = new StringBuffer();
    int tabs = tabCount * tabSize;
    for (int i = 0; i < tabs; i++) {
      sb.append(" ");
    }
    return sb.toString();
  }

  /**
   * Exactly the given number of spaces, regardless of level; tabs(1) gives the single space after
   * an opening brace.
   */
  private String tabs(int tabs) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < tabs; i++) {
      sb.append(" ");
    }
    return sb.toString();
  }

  /**
   * Capitalises only the first character, e.g. okButton becomes OkButton. substring(0, 1) throws
   * on an empty string.
   */
  private StringBuffer toUpperFirst(String convert) {
    StringBuffer sb = new StringBuffer(convert.substring(0, 1).toUpperCase());
    return sb.append(convert.substring(1));
  }


//==============================================================================
// AppendingUtilities
//------------------------------------------------------------------------------

  private void appendCommentHeadLine(String comment) {
    // Writes a rule line, a "// " comment line and a separator line, all at column 0 regardless of
    // tabCount.
    codeSB.append("\n");
    codeSB.append("//==============================================================================");
    codeSB.append("\n").append("// ").append(comment);
    appendSeperationLine();
  }

  private void appendSeperationLine() {
    // Ends with a blank line so the next member starts after a gap.
    codeSB.append("\n");
    codeSB.append("//------------------------------------------------------------------------------");
    codeSB.append("\n\n");
  }

//==============================================================================
// GUI-Controller Generation
//------------------------------------------------------------------------------

  private void generateLeadIn()
               throws Exception {

    // Writes the license source header and one import line per entry, then leaves "public class "
    // open for generateClassCode.
    codeSB.append(LicenseHandler.getSourceHeader()).append("\n");
    for (int i = 0, n = imports.size(); i < n; i++) {
      codeSB.append("import ").append(imports.get(i)).append(";\n");
    }
    codeSB.append("\n");
    codeSB.append("public class ");
  }



/**
 * Returns true when LicenseHandler has no license info for the key or the lookup throws, and false
 * when info is found.
 */
protected static boolean isValidCC() {
  try {
    if (LicenseHandler.getLicenseInfo("00") == null)
      return true;
    else
      return false;
    }
  catch (Exception e) {
    return true;
    }
  }

  /**
   * Writes the class body in a fixed order: fields, constructor, listener methods, initialize
   * stub, exception handler, then one empty handler per component and event method. The class name
   * is the element's Name plus the sole listener's name, or plus Controller otherwise. Name login
   * with only ActionListener gives LoginActionListener; with two listeners it gives
   * LoginController.
   */
  private void generateClassCode()
               throws Exception {

    StringBuffer javaSB = new StringBuffer(codedElement.getAttribute("Name", true));
    if (listenerComponents.length == 1) {
      javaSB.append(listenerComponents[0][0]);
    }
    else {
      javaSB.append("Controller");
    }

    javaFileName = toUpperFirst(javaSB.toString()).toString();
    codeSB.append(javaFileName);

    // With no checked listener, no implements clause is written.
    for (int i = 0; i < listenerComponents.length; i++) {
      if (i == 0) {
        codeSB.append(" implements ");
      }
      else {
        codeSB.append(", ");
      }
      codeSB.append(listenerComponents[i][0]);
    }
    // tabs(1) puts the field on the brace's own line, giving "{ GUIObject gui;".
    codeSB.append("\n{")
        .append(tabs(1))
        .append("GUIObject gui;")
        .append("\n");

    // Level 1 indents members by two spaces; generateLeadOut undoes this increment at the end.
    tabCount++;

    // ... Generate the component declarations ...

    for (int i = 0, n = classComponentName.length; i < n; i++) {

      Vector componentNames = (Vector) classComponentName[i][1];
      for (int j = 0, jn = componentNames.size(); j < jn; j++) {

        String componentClassName = classComponentName[i][0].toString();

        // The configured class name for toolbar separators is written as the nested class
        // JToolBar.Separator, both here and in the constructor's cast.
        if (componentClassName.equals("JToolBarSeparator")) {
          componentClassName = "JToolBar.Separator";
        }
        codeSB.append(tabs()).append(componentClassName).append(" ");
        codeSB.append(componentNames.get(j)).append(";\n");
      }
    }

    // ... Generate the constructor ...

    codeSB.append("\n").append(tabs()).append(javaFileName).append("(GUIObject guiObject)");
    codeSB.append("\n").append(tabs()).append("{").append(tabs(1));
    codeSB.append("this.gui = guiObject;");

    // Level 2 indents statements inside the constructor by four spaces.
    tabCount++;

    // Only components with at least one checked listener appear. Each is looked up by name from
    // the GUIObject, cast to its class, and registered once per listener, e.g.
    // okButton.addActionListener(this);.
    for (int i = 0, n1 = componentListeners.length; i < n1; i++) {
      String componentName = componentListeners[i][0].toString();
      String componentClassName = componentClassNames.get(componentName).toString();
      if (componentClassName.equals("JToolBarSeparator")) {
        componentClassName = "JToolBar.Separator";
      }
      codeSB.append("\n").append(tabs()).append(componentName).append(" = ");
      codeSB.append("(").append(componentClassName).append(")");
      codeSB.append("gui.getComponent(\"").append(componentName)
          .append("\");");

      Vector listenerNames = (Vector) componentListeners[i][1];
      for (int j = 0, jn = listenerNames.size(); j < jn; j++) {
        codeSB.append("\n").append(tabs()).append(componentName).append(".add");
        codeSB.append(listenerNames.get(j)).append("(this);");
      }
    }
    // The generated constructor ends by calling initialize(), the hook emitted further down.
    codeSB.append("\n").append(tabs()).append("initialize();").append("\n");
    tabCount--;
    codeSB.append(tabs()).append("}").append("\n");


    // ... Generate the Listener method implementations ...

    for (int i = 0, n2 = listenerComponents.length; i < n2; i++) {

      // The listener's Event attribute names the parameter type, and each Implements child names
      // one method, giving e.g. public void actionPerformed(ActionEvent e).
      String listener = listenerComponents[i][0].toString();
      StringBuffer sb = new StringBuffer("Implementing the ").append(listener);
      sb.append(" Interface ...");
      appendCommentHeadLine(sb.toString());

      XMLElement listenerXML = config.getElement("ImplementedListeners", true)
          .getElement(listener, true);

      String event = listenerXML.getAttribute("Event", true);
      Vector implementings = listenerXML.getElements("Implements");
      for (int impl = 0; impl < implementings.size(); impl++) {

        XMLElement implementXML = (XMLElement) implementings.get(impl);
        String eventMethod = implementXML.getValue();
        // Methods of the same listener are separated by a rule line; the first follows the
        // listener's banner directly.
        if (impl > 0) {
          appendSeperationLine();
        }
        codeSB.append(tabs()).append("public void ");
        codeSB.append(eventMethod).append("(");
        codeSB.append(event).append(" e)").append("\n");
        codeSB.append(tabs()).append("{").append(tabs(1));
        codeSB.append("try").append("\n");
        // The increments and decrements in this loop body cancel out, so each method leaves the
        // level at 1 for the next.
        tabCount++;
        codeSB.append(tabs()).append("{").append(tabs(1));
        codeSB.append("Object component = e.getSource();").append("\n");
        tabCount++;

        Vector components = (Vector) listenerComponents[i][1];
        for (int comp = 0; comp < components.size(); comp++) {
          codeSB.append(tabs());
          if (comp > 0) {
            codeSB.append("else ");
          }
          // Builds an if / else-if chain over the listener's components, calling handle +
          // component + method + Event, e.g. handleOkButtonActionPerformedEvent(e). These names
          // must match the stubs generated at the end.
          codeSB.append("if (component.equals(");
          String component = components.get(comp).toString();
          codeSB.append(component).append("))").append(" handle");
          codeSB.append(toUpperFirst(component)).append(toUpperFirst(eventMethod));
          codeSB.append("Event").append("(e);").append("\n");
        }
        tabCount--;
        codeSB.append(tabs()).append("}\n");
        codeSB.append(tabs()).append("catch (Exception ex)").append("\n");
        codeSB.append(tabs()).append("{ // in order to avoid throwing exceptions into the event-dispatching thread").append("\n");
        tabCount++;
        codeSB.append(tabs()).append("handleGuiControllerException(ex);").append("\n");
        tabCount--;
        codeSB.append(tabs()).append("}\n");
        tabCount--;
        codeSB.append(tabs()).append("}\n");
      }
    }

    // ... Generate initialize() ...

    appendCommentHeadLine("Customize event-handling within the following methods ...");
    // Empty hook that the generated constructor calls last.
    codeSB.append(tabs()).append("void initialize()").append("\n");
    codeSB.append(tabs()).append("{ // System.out.println(\"initialize()\");").append("\n");
    codeSB.append(tabs()).append("}").append("\n\n");

    // ... Generate exception-handler ...

    codeSB.append(tabs()).append("void handleGuiControllerException(Exception ex)").append("\n");
    // The generated handler prints the stack trace; each generated listener method passes its
    // caught exceptions here.
    codeSB.append(tabs()).append("{ // in order to avoid throwing exceptions into the event-dispatching thread").append("\n");
    tabCount++;
    codeSB.append(tabs()).append("ex.printStackTrace(System.err);").append("\n");
    tabCount--;
    codeSB.append(tabs()).append("}").append("\n");



    // ... Generate the custom methods for the handling of the each component-event
    //     of all event kinds all listening-to components of each listener ...

    for (int i = 0, n3 = listenerComponents.length; i < n3; i++) {

      // Stubs follow the same listener, method and component order as the dispatch chains. Each is
      // declared throws Exception, and the dispatcher's catch clause absorbs what it throws.
      String listener = listenerComponents[i][0].toString();
      StringBuffer sb = new StringBuffer(listener).append(" event handling ...");
      appendCommentHeadLine(sb.toString());


      XMLElement listenerXML = config.getElement("ImplementedListeners", true)
          .getElement(listener, true);

      String event = listenerXML.getAttribute("Event", true);
      Vector implementings = listenerXML.getElements("Implements");
      for (int impl = 0; impl < implementings.size(); impl++) {

        XMLElement implementXML = (XMLElement) implementings.get(impl);
        String eventMethod = implementXML.getValue();
        if (impl > 0) {
          appendSeperationLine();
        }
        Vector components = (Vector) listenerComponents[i][1];
        for (int comp = 0; comp < components.size(); comp++) {
          // Stubs for the same method are separated by a blank line.
          if (comp > 0) {
            codeSB.append("\n");
          }
          String component = components.get(comp).toString();
          StringBuffer methodSB = new StringBuffer("handle");
          methodSB.append(toUpperFirst(component));
          methodSB.append(toUpperFirst(eventMethod)).append("Event");
          codeSB.append(tabs()).append("void ").append(methodSB).append("(");
          codeSB.append(event).append(" e) throws Exception\n");
          codeSB.append(tabs()).append("{ // System.out.println(\"");
          codeSB.append(methodSB).append("\");\n");
          codeSB.append(tabs()).append("}\n");
        }
      }
    }
  }

  /**
   * Drops the level from 1 back to 0, so the class's closing brace lands at the left margin after
   * the EOF banner.
   */
  private void generateLeadOut() {
    codeSB.append("\n//==== EOF =====================================================================\n\n");
    tabCount--;
    codeSB.append(tabs()).append("}");
  }

}

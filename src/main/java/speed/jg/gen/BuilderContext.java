package speed.jg.gen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

import speed.jg.GUIObject;
import speed.jg.lic.LicenseHandler;
import speed.util.ServiceException;
import speed.util.XMLElement;

/**
 * Builds either a live Swing GUI or equivalent Java source from one XML configuration. Each
 * element goes to a ComponentBuilder chosen by its Class attribute.
 */
public class BuilderContext
{
  private Hashtable builders;
  private Vector windowStack;
  private GUIObject guiObject;
  private StringBuffer source;
  private XMLElement guiConfig;
  private ComponentReferenceRegistry references;
  
  public static final String Version = "2.01.02";

  /**
   * Maps each Class attribute value to its builder class. Matching is exact and case-sensitive,
   * and any name not listed here is rejected in createBuilder.
   */
  private static final String[][] BuilderClasses = 
  {
    {"Box", "speed.jg.gen.BoxBuilder"},
    {"JButton", "speed.jg.gen.JButtonBuilder"},
    {"JCheckBox", "speed.jg.gen.JCheckBoxBuilder"},
    {"JCheckBoxMenuItem", "speed.jg.gen.JCheckBoxMenuItemBuilder"},
    {"JComboBox", "speed.jg.gen.JComboBoxBuilder"},
    {"JDesktopPane", "speed.jg.gen.JDesktopPaneBuilder"},
    {"JDialog", "speed.jg.gen.JDialogBuilder"},
    {"JEditorPane", "speed.jg.gen.JEditorPaneBuilder"},
    {"JFormattedTextField", "speed.jg.gen.JFormattedTextBuilder"},
    {"JFrame", "speed.jg.gen.JFrameBuilder"},
    {"JInternalFrame", "speed.jg.gen.JInternalFrameBuilder"},
    {"JLabel", "speed.jg.gen.JLabelBuilder"},
    {"JList", "speed.jg.gen.JListBuilder"},
    {"JMenu", "speed.jg.gen.JMenuBuilder"},
    {"JMenuBar", "speed.jg.gen.JMenuBarBuilder"},
    {"JMenuItem", "speed.jg.gen.JMenuItemBuilder"},
    {"JPanel", "speed.jg.gen.JPanelBuilder"},
    {"JPasswordField", "speed.jg.gen.JPasswordFieldBuilder"},
    {"JPopupMenu", "speed.jg.gen.JPopupMenuBuilder"},
    {"JProgressBar", "speed.jg.gen.JProgressBarBuilder"},
    {"JRadioButton", "speed.jg.gen.JRadioButtonBuilder"},
    {"JRadioButtonMenuItem", "speed.jg.gen.JRadioMenuItemBuilder"},
    {"JScrollPane", "speed.jg.gen.JScrollPaneBuilder"},
    {"JSeparator", "speed.jg.gen.JSeparatorBuilder"},
    {"JSplitPane", "speed.jg.gen.JSplitPaneBuilder"},
    {"JSlider", "speed.jg.gen.JSliderBuilder"},
    {"JSpinner", "speed.jg.gen.JSpinnerBuilder"},
    {"JTable", "speed.jg.gen.JTableBuilder"},
    {"JTabbedPane", "speed.jg.gen.JTabbedPaneBuilder"},
    {"JTextArea", "speed.jg.gen.JTextAreaBuilder"},
    {"JTextField", "speed.jg.gen.JTextFieldBuilder"},
    {"JToggleButton", "speed.jg.gen.JToggleButtonBuilder"},
    {"JToolBar", "speed.jg.gen.JToolBarBuilder"},
    {"JToolBarSeparator", "speed.jg.gen.JToolBarSeparatorBuilder"},
    {"JTree", "speed.jg.gen.JTreeBuilder"},
  };
  
  /**
   * Replaces all per-run state, so one context can be reused for several runs. createGUI and
   * createGUISource hold the lock for a whole run so that two runs never mix state.
   */
  private void initialize(final XMLElement config) throws ServiceException
  {
    this.guiConfig = config;
    windowStack    = new Vector();
    builders       = new Hashtable();
    guiObject      = new GUIObject();
    source         = new StringBuffer();
    references     = new ComponentReferenceRegistry();
    imports        = null;
  }
  
  /** creates a GUI according to the given XML-configuration
    *
    * @param config  the XML-configuration for this GUI
    * @return        the constructed GUI object
    * @throws ServiceException if creating the GUI fails
    */
  public GUIObject createGUI(final XMLElement config) throws ServiceException
  {
    synchronized(this)
    {
      // Must run before createComponent, because builders register into the guiObject created
      // here.
      initialize(config);
      createComponent(config);
      return guiObject;
    }
  }

  /** Creates a component according to the given XML-configuration.
    * @param xmlConfig the XML-configuration for the component to be created.
    * @return          the created component object
    * @throws ServiceException if creating the component fails.
    */
  public Component createComponent(final XMLElement xmlConfig) throws ServiceException
  {
    // Builders are cached by class name for the current run, so one instance serves every element
    // of that class.
    ComponentBuilder builder = getBuilder(xmlConfig.getAttribute("Class", true));
    return builder.createComponent(xmlConfig, this);
  }
  
  private ComponentBuilder getBuilder(final String className) throws ServiceException
  {
    ComponentBuilder builder = (ComponentBuilder)builders.get(className);
    
    if (builder == null)
    {
      builder = createBuilder(className);
      builders.put(className, builder);
    }
    
    return builder;
  }
  
  private ComponentBuilder createBuilder(final String className) throws ServiceException
  {
    String builderClassName = null;
    
    for (int i = 0; i < BuilderClasses.length; i++)
    {
      if (BuilderClasses[i][0].equals(className))
      {
        builderClassName = BuilderClasses[i][1];
        break;
      }
    }
    
    // An unknown Class attribute fails here, before any reflection is attempted.
    if (builderClassName == null) throw ServiceException.newRuntimeException("GuiBuilderContext", "createBuilder("+className+")", "no builder-class found for given component-name").addStackTrace(new Exception());
    
    // Builder classes need an accessible no-argument constructor. Any reflection failure is
    // wrapped.
    try { return (ComponentBuilder) Class.forName(builderClassName).newInstance(); } catch (Exception e) { throw ServiceException.newRuntimeException("GuiBuilderContext", "createBuilder", e); }
  }
  
  /** Registers a component under it's Name-property in the configuration.<br>
    *    This method have to be called for every component to be able to referenz it in the instantiated GUI.
    *
    * @param component the component to be registered
    */
  protected void registerComponent(final Component component)
  {
    // The component's name must be set before this call, since GUIObject keys components by
    // getName().
    guiObject.add(component);
  }
  
  /** returns a ButtonGroup for the specified name. If it does not exist, it will be created and registered.
    * Good for JRadioButtons.
    * 
    * @param groupName the name of the ButtonGroup to be created.
    * @return  a ButtonGroup for the given name
    */
  protected ButtonGroup getButtonGroup(final String groupName)
  {
    return guiObject.getButtonGroup(groupName);
  }
  
  /** Registers or scans for references in the given XML-configuration.
    * 
    * @param reference the XML-configuration to be scanned
    * @throws ServiceException if the references could not be registered
    */
  protected void registerReferences(final XMLElement reference) throws ServiceException
  {
    references.registerReferences(reference);
  }
  
  /** returns a boolean value showing that there was some warnings during the parsing methos
    * 
    * @return true, if warnt
    */
  public boolean getWarning()
  {
    return references.getWarning();
  }
  
  /** returns a string containing the warnings
    * 
    * @return the warnings
    */
  public String getWarnings()
  {
    return references.getWarnings();
  }
  
  protected void addWindowStack(final Object window)
  {
    windowStack.add(window);
  }

  protected Object getWindowStackElement()
  {
    // Returns the innermost window pushed by addWindowStack, or null when the stack is empty.
    if (windowStack.size() == 0) return null; else return windowStack.lastElement();
  }
  
  protected void decreaseWindowStack()
  {
    // Popping an empty stack is a no-op.
    if (windowStack.size() > 0) windowStack.removeElementAt(windowStack.size() -1);
  }

  /** Creates the source-code to a defined GUI according to the given XML-configuration
    *
    * @param config    the XML-configuration for this source-code
    * @return          the constructed source-code
    * @throws ServiceException if the xml-configuration hav an error in it.
    */
  public String createGUISource(final XMLElement config) throws ServiceException
  {
    synchronized(this)
    {
      // The body is written to source first: lead-in, then components, then lead-out. The header
      // and imports are prepended afterwards because builders add imports while generating.
      initialize(config);
      // The offset restarts at zero so the generated class begins unindented.
      lineOffset = 0;
      generateLeadIn();
      createComponentSource(config);
      generateLeadOut();

      final StringBuffer buffer = new StringBuffer();
      buffer.append(LicenseHandler.getSourceHeader());
      buffer.append("\n").append(getImports());
      buffer.append(source);

      return buffer.toString();
    }
  }
  
  public void createComponentSource(final XMLElement xmlConfig) throws ServiceException
  {
    ComponentBuilder builder = getBuilder(xmlConfig.getAttribute("Class", true));
    builder.createComponentSource(xmlConfig, this);
  }
  
  public void registerComponentSource(final String componentName)
  {
    // Mirrors registerComponent at runtime. setName must come before super.add, which keys
    // components by name.
    appendSourceLine(new StringBuffer(componentName).append(".setName(\"").append(componentName).append("\");").toString());
    appendSourceLine(new StringBuffer("super.add(").append(componentName).append(");").toString());
  }
  
  private String sourceControllerName, sourceGUIClassName;

  private void generateLeadIn() throws ServiceException
  {
    // For Name "login" this gives LoginController and LoginGUI, and generateLeadOut names the
    // public class Login.
    sourceControllerName = toUpperFirst(new StringBuffer(guiConfig.getAttribute("Name", true)).append("Controller").toString());
    sourceGUIClassName   = toUpperFirst(new StringBuffer(guiConfig.getAttribute("Name", true)).append("GUI").toString());

    appendSourceLine(new StringBuffer("class ").append(sourceGUIClassName).append(" extends GUIObject").toString());
    appendSourceLine("{");
    increaseOffset();
    
    appendSourceLine(new StringBuffer("protected ").append(sourceGUIClassName).append("()").toString());
    
    addImportString("speed.jg.*");
  }

  /**
   * Closes the GUI class, then emits a public class whose constructor instantiates it.
   */
  private void generateLeadOut() throws ServiceException
  {
    // Lead-in leaves the offset at 1, and these two decrements close two levels. The component
    // source must therefore leave the offset at 2.
    decreaseOffset();    
    appendSourceLine("}");
    decreaseOffset();    
    appendSourceLine("}\n");

    final String javaClassName = toUpperFirst(guiConfig.getAttribute("Name", true));
    StringBuffer sb;
    
    appendSourceLine(new StringBuffer("public class ").append(javaClassName).toString());
    appendSourceLine("{");
    increaseOffset();
    
    appendSourceLine(new StringBuffer("public ").append(javaClassName).append("()").toString());
    appendSourceLine(new StringBuffer("{ GUIObject gui = new ").append(sourceGUIClassName).append("();").toString());
    increaseOffset();
    // The controller line is emitted commented out.
    sb = new StringBuffer("//").append(sourceControllerName).append(" controller = new ");
    appendSourceLine(sb.append(sourceControllerName).append("(gui);").toString());
    
    String windowVariableName = null;
    final String windowClassName = guiConfig.getAttribute("Class", true);
    
    // Only a JFrame or JDialog root gets a typed variable, pack and setVisible calls, and a main
    // method. Any other root yields a constructor that only builds the GUI.
    if (windowClassName.equals("JFrame"))  windowVariableName = "frame";
    else if (windowClassName.equals("JDialog")) windowVariableName = "dialog";
    
    if (windowVariableName != null)
    {
      sb = new StringBuffer(windowClassName).append(" ");
      sb.append(windowVariableName).append(" = (").append(windowClassName);
      sb.append(") gui.getComponent(\"").append(guiConfig.getAttribute("Name", true));
      appendSourceLine(sb.append("\");").toString());
    
      // pack() resizes to preferred sizes, so it is emitted only when no Bounds are configured.
      if (guiConfig.getElement("Properties", true).getElement("Bounds") == null) appendSourceLine(new StringBuffer(windowVariableName).append(".pack();").toString());
      appendSourceLine(new StringBuffer(windowVariableName).append(".setVisible(true);").toString());
    }
    
    decreaseOffset();
    appendSourceLine("}\n");
    
    if (windowVariableName != null)
    {
      appendSourceLine("public static void main(String[] args)");
      
      sb = new StringBuffer("{ ").append(javaClassName).append(" ");
      sb.append(toLowerFirst(javaClassName)).append(" = new ").append(javaClassName);
      appendSourceLine(sb.append("();").toString());
      appendSourceLine("}\n");

      addImportString("javax.swing.*");
    }
    
    decreaseOffset();
    appendSourceLine("}");
  }
  
  /**
   * "MyPanel" becomes "myPanel". An empty string throws StringIndexOutOfBoundsException.
   */
  public static String toLowerFirst(final String convert)
  {
    StringBuffer sb = new StringBuffer(convert.substring(0, 1).toLowerCase());
    return sb.append(convert.substring(1)).toString();
  }
  
  /**
   * "login" becomes "Login". The same empty-string rule applies as in toLowerFirst.
   */
  public static String toUpperFirst(final String convert)
  {
    StringBuffer sb = new StringBuffer(convert.substring(0, 1).toUpperCase());
    return sb.append(convert.substring(1)).toString();
  }
  
  private static final int offsetTab   = 2;
  private int lineOffset;
  private Vector imports;

  protected void appendOffset()
  {
    // Two spaces per level, so level 3 gives 6 spaces. A negative level gives none.
    int n = lineOffset * offsetTab;
    for (int i = 0; i < n; i++) source.append(" ");
  }

  protected void increaseOffset()
  {
    lineOffset = lineOffset + 1;
  }

  protected void decreaseOffset()
  {
    lineOffset = lineOffset - 1;
  }
  
  /**
   * Indents and terminates the line. appendSourceString does neither and is meant for text that
   * continues a line.
   */
  protected void appendSourceLine(final String sourceLine)
  {
    appendOffset();
    source.append(sourceLine).append("\n");
  }
  
  protected void appendSourceString(final String sourceString)
  {
    source.append(sourceString);
  }
  
  protected void addImportString(final String packageName)
  {
    if (imports == null) imports = new Vector();
    // Duplicates are ignored, so builders may add the same package freely.
    if (!imports.contains(packageName)) imports.add(packageName);
  }
  
  private StringBuffer getImports()
  {
    StringBuffer sb = new StringBuffer();
    
    // With no imports the result is empty, without the blank separator line.
    if (imports == null) return sb;
    
    // Sorts the list in place by String order, so java.awt.* comes before javax.swing.*, which
    // comes before speed.jg.*.
    Collections.sort(imports);
    for (int i = 0; i < imports.size(); i++) sb.append("import ").append(imports.get(i)).append(";\n");

    return sb.append("\n");
  }

  /** parses the given attribute for a color-definition
    * 
    * @param colorAttribute attribute when the color is specified
    * @return  the color object
    * @throws ServiceException if the specified color-attribute could not parsed 
    */
  public static Color createColor(final String colorAttribute) throws ServiceException
  {
    // The false flag requests an object. The source variants pass true and receive a source string
    // instead.
    return (Color) ColorBuilder.getColor(colorAttribute, false);
  }
  
  /** parses the given attribute for a color-definition
    * 
    * @param colorAttribute attribute when the color is specified
    * @return  the color object
    * @throws ServiceException if the specified color-attribute could not parsed 
    */
  protected Color getColor(final String colorAttribute) throws ServiceException
  {
    return (Color) ColorBuilder.getColor(colorAttribute, false);
  }
 
  /** parses the given attribute for a color-definition
    * 
    * @param colorAttribute attribute when the color is specified
    * @return  the string for the creation of the color object
    * @throws ServiceException if the specified color-attribute could not parsed 
    */
  protected String getColorSource(final String colorAttribute) throws ServiceException
  {
    // Registers the import that the emitted expression needs.
    addImportString("java.awt.*");
    return(String) ColorBuilder.getColor(colorAttribute, true);
  }
  
  /** instantiates an insets object according to the given configuration
    */
  protected Insets getInsets(final XMLElement insetsXML)
  {
    return (Insets) BorderBuilder.getInsets(insetsXML, false);
  }
   
  /** creates the source for the instantiation of an Insets object according to the given configuration
    */
  protected String getInsetsSource(final XMLElement insetsXML)
  {
    addImportString("java.awt.*");
    return (String) BorderBuilder.getInsets(insetsXML, true);
  }
  
  /** returns the border object according to the config element
    * 
    * @param borderElement the border element
    * @return  the border object described by the config element
    * @throws ServiceException if the config-element could not parsed to a border object 
    */
  public Border getBorder(final XMLElement borderElement) throws ServiceException
  {
    return (Border)BorderBuilder.getBorder(borderElement, false, this);
  }
  
  /** returns the source code for the creation of the border object according to the config element
    * 
    * @param borderElement the border element
    * @return  the source code of the creation of the border object.
    * @throws ServiceException if the config-element could not parsed to a border object 
    */
  public String getBorderSource(final XMLElement borderElement) throws ServiceException
  {
    return (String) BorderBuilder.getBorder(borderElement, true, this);
  }
  
  /** returns the dimension object according to the given xml configuration
    * 
    * @param dimElement  the configuration for the dimension object.
    * @return            the dimension object
    */
  protected Dimension getDimension(final XMLElement dimElement)
  {
    try
    {
      // A ServiceException here is rethrown unchecked.
      return new Dimension(dimElement.getIntAttribute("DimX", false), dimElement.getIntAttribute("DimY", false));
    }
    catch (ServiceException unexpected)
    {
      throw new RuntimeException("Unexpected error in 'BuilderContext::getDimension()'");
    }
  }

  /** returns the source code for the creation of an Dimension object.
    * 
    * @param dimElement  the configuration for the dimension object.
    * @return            the sourcecode for the creation of the dimension object.
    */
  protected String getDimensionSource(final XMLElement dimElement)
  {
    addImportString("java.awt.*");

    // The values are read now and emitted as literals.
    final Dimension dim = getDimension(dimElement);
    StringBuffer    sb = new StringBuffer("new Dimension(");
    sb.append(dim.width).append(", ");
    sb.append(dim.height).append(")");

    return sb.toString();
  }
  
  /** returns the source code for the creation of an Font object.
    * 
    * @param fontElement  the font definition as xml configuration
    * @return             the source code for the creation of the font object.
    * @throws ServiceException if the font definition could not be parsed
    */
  protected String getFontSource(final XMLElement fontElement) throws ServiceException
  {
    addImportString("java.awt.*");
    return (String) FontBuilder.getFont(fontElement, true);
  }
  
  /** returns the Font object from the given xml configuration
    * 
    * @param fontElement  the font definition as xml configuration
    * @return             the font object.
    * @throws ServiceException if the font definition could not be parsed
    */
  protected Font getFont(final XMLElement fontElement) throws ServiceException
  {
    return (Font) FontBuilder.getFont(fontElement, false);
  }
  
  /** returns the LayoutManager instance described by the given element, for the given container.
    * 
    * @param layoutXML    the xml container for the layout manager
    * @param container    the container the layout manager is created for
    * @return             the LayoutManager object
    * @throws ServiceException if the layout description could not be parsed
    */
  protected LayoutManager getLayoutManager(final XMLElement layoutXML, final Container container) throws ServiceException
  {
    return (LayoutManager)LayoutHandler.getLayoutManager(layoutXML, false, container, this);
  }
  
  /** returns the source code for the instantiation of the described LayoutManager
    * 
    * @param layoutXML    the description for the layout as xml
    * @param containerName the variable name of the container in the source code
    * @return             the source code for the instantiation of the described LayoutManager
    * @throws ServiceException if the layout description could not be parsed
    */
  protected String getLayoutManagerSource(final XMLElement layoutXML, final String containerName) throws ServiceException
  {
    addImportString("java.awt.*");
    return (String) LayoutHandler.getLayoutManager(layoutXML, true, containerName, this);
  }
  
  /** returns the ImageIcon instance described by the given parameter
    * 
    * @param iconPath    path to the file or resource
    * @param asResource  true=resource, false=local file
    * @return            the image icon instance
    */
  protected ImageIcon getImageIcon(final String iconPath, final boolean asResource)
  {
    // Resource form shares GUIObject's image cache and throws RuntimeException when the resource
    // is missing. The file form does neither.
    if (asResource) return new ImageIcon(GUIObject.getImageResource(iconPath));
    else return new ImageIcon(iconPath);
  }
  
  /** returns the source code for the instantiation of the ImageIcon instance described by the given parameter
    * 
    * @param iconPath    path to the file or resource
    * @param asResource  true=resource, false=local file
    * @return            the source code for the instantiation of the image icon
    */
  protected String getImageIconSource(final String iconPath, final boolean asResource)
  {
    addImportString("javax.swing.*");
    // The emitted resource expression calls GUIObject at runtime and relies on the speed.jg import
    // added in generateLeadIn.
    if (asResource) return new StringBuffer("new ImageIcon(GUIObject.getImageResource(\"").append(iconPath).append("\"))").toString();
    else return new StringBuffer("new ImageIcon(\"").append(iconPath).append("\")").toString();
  }

  /** returns the image object described by the given parameter
    * 
    * @param iconPath    path to the file or resource
    * @param asResource  true=resource, false=local file
    * @return            the image object
    */
  protected Image getImage(final String iconPath, final boolean asResource)
  {
    if (asResource) return GUIObject.getImageResource(iconPath);
    else return Toolkit.getDefaultToolkit().getImage(iconPath);
  }
  
  /** returns the source code for the instantiation of the image instance described by the given parameter
    * 
    * @param iconPath    path to the file or resource
    * @param asResource  true=resource, false=local file
    * @return            the source code for the instantiation of the image
    */
  protected String getImageSource(final String iconPath, final boolean asResource)
  {
    addImportString("java.awt.*");
    // Only java.awt is imported here. The resource form also relies on the speed.jg import from
    // generateLeadIn.
    if (asResource) return new StringBuffer("GUIObject.getImageResource(\"").append(iconPath).append("\")").toString();
    else
    {
      StringBuffer sb = new StringBuffer("Toolkit.getDefaultToolkit().getImage(");
      return sb.append("\"").append(iconPath).append("\")").toString();
    }
  }
}

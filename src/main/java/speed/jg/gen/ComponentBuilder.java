/*
 * Base for the per-class builders: build walks one Component element the same way in either mode.
 * It creates the component through newComponent, which subclasses override to pass constructor
 * arguments, then names it and registers it with the BuilderContext. Next it applies the
 * Properties attributes and child elements through reflective setters. Finally it builds each
 * nested Component element through the context and joins it to this one with addChild. In source
 * mode every step appends statements to the context instead of acting, values are source text, and
 * the component is referred to by its variable name inside its own brace block. A window is pushed
 * on the context's window stack while its children are built, so a JDialog child can take it as
 * owner.
 */
package speed.jg.gen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.RootPaneContainer;
import javax.swing.border.Border;

import speed.jg.GUIObject;
import speed.util.ServiceException;
import speed.util.XMLElement;

/**
 * Builds one class of component from its Component element, as a live component or as the source
 * that creates it. Both modes take one path: every value is either the object or its source text,
 * and every component either the component or its variable name, as asSource says.
 */
public abstract class ComponentBuilder
{
  /** the parameter types a plain attribute's setter is tried with, in this order */
  private static final Class[] SetterTypes = {String.class, int.class, boolean.class, char.class};

  /**
   * The class that is instantiated and searched for constructors and setters; its package and
   * simple name appear in the generated source.
   */
  private final Class componentClass;

  protected ComponentBuilder(final Class componentClass)
  {
    this.componentClass = componentClass;
  }

  public Component createComponent(final XMLElement xmlConfig, final BuilderContext context) throws ServiceException
  {
    // In live mode build returns the component itself.
    return (Component) build(xmlConfig, context, false);
  }

  /**
   * Opens the component's block and leaves it open one level deeper: the caller joins the
   * component to its parent inside the block and closes it.
   */
  public void createComponentSource(final XMLElement xmlConfig, final BuilderContext context) throws ServiceException
  {
    // The returned variable name is not needed, since the caller already has it from the Name
    // attribute.
    build(xmlConfig, context, true);
  }

  private Object build(final XMLElement xmlConfig, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    final String name = xmlConfig.getAttribute("Name", true);
    final XMLElement properties = xmlConfig.getElement("Properties", true);
    // Either the new instance or its constructor expression, such as "new JButton()".
    Object component = newComponent(properties, context, asSource);

    if (asSource)
    {
      context.addImportString(componentClass.getPackage().getName() + ".*");
      // For a JButton named ok this writes "{ JButton ok = new JButton();" and leaves the block
      // open.
      context.appendSourceLine(new StringBuffer("{ ").append(getTypeName()).append(" ").append(name).append(" = ").append(component).append(";").toString());
      context.increaseOffset();
      // From here on component holds the variable name, so later calls are written as
      // "ok.setText(...)".
      component = name;
      context.registerComponentSource(name);
    }
    else
    {
      ((Component) component).setName(name);
      context.registerComponent((Component) component);
    }
    context.registerReferences(xmlConfig);
    // Properties, including a Layout element, are set before the children are built, so the layout
    // is in place before the children are added with constraints.
    setProperties(component, name, properties, context, asSource);

    final boolean isWindow = Window.class.isAssignableFrom(componentClass);
    // The window is pushed before its children are built and popped after them, so a JDialog
    // child's builder finds it as owner.
    if (isWindow) context.addWindowStack(component);

    final Vector children = xmlConfig.getElements("Component");
    for (int i = 0; i < children.size(); i++)
    {
      final XMLElement childConfig = (XMLElement) children.get(i);
      final Object child;

      if (asSource)
      {
        // The child's build leaves its block open, and its variable is declared inside that block.
        // The statement that joins the child to this parent is therefore written in the child's
        // scope.
        context.createComponentSource(childConfig);
        child = childConfig.getAttribute("Name", true);
      }
      else child = context.createComponent(childConfig);

      // A JPopupMenu is not added to the parent; a PopupMenuController is created with the popup
      // and this component instead.
      if (!childConfig.getAttribute("Class", true).equals("JPopupMenu")) addChild(component, child, childConfig, i, context, asSource);
      else if (asSource) context.appendSourceLine(new StringBuffer("new PopupMenuController(").append(child).append(", ").append(component).append(");").toString());
      else new GUIObject.PopupMenuController((JPopupMenu) child, (Component) component);

      // Closes the block that the child's own build opened.
      if (asSource)
      {
        context.decreaseOffset();
        context.appendSourceLine("}");
      }
    }

    if (isWindow) context.decreaseWindowStack();
    return component;
  }

  /** the new component, or the source expression that creates it */
  protected Object newComponent(final XMLElement properties, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    // By default the public no-argument constructor is used.
    return construct(new Class[0], new Object[0], asSource);
  }

  protected Object construct(final Class[] types, final Object[] args, final boolean asSource) throws ServiceException
  {
    // In source mode types is ignored and args must already be source text: an array-literal
    // argument gives "new JComboBox(new Object[] {...})".
    if (asSource) return new StringBuffer("new ").append(getTypeName()).append("(").append(join(args)).append(")").toString();

    try
    {
      // getConstructor needs the exact parameter types. Any reflection failure is wrapped through
      // ServiceException.newRuntimeException.
      return componentClass.getConstructor(types).newInstance(args);
    }
    catch (Exception e)
    {
      throw ServiceException.newRuntimeException(getClass().getName(), "construct", e);
    }
  }

  /**
   * Joins a child to its parent: to the content pane of a window (a JMenuBar is set as the menu
   * bar, a JDialog is an owned window and not added), else with add, with the child's Constraints
   * when it has them.
   */
  protected void addChild(final Object parent, final Object child, final XMLElement childConfig, final int index, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    final String childClass  = childConfig.getAttribute("Class", true);
    final String constraints = childConfig.getElement("Properties", true).getAttribute("Constraints");

    if (RootPaneContainer.class.isAssignableFrom(componentClass))
    {
      // A JDialog child is not added to the window; it already took the innermost window as owner
      // when it was constructed.
      if (childClass.equals("JDialog")) return;
      if (childClass.equals("JMenuBar"))
      {
        apply(parent, "setJMenuBar", JMenuBar.class, child, context, asSource);
        return;
      }
    }

    final Object container = getContainer(parent, asSource);
    // Constraints is passed as a string literal through add(Component, Object). For a JFrame named
    // frame, Constraints="North" writes "frame.getContentPane().add(ok, "North");".
    if (constraints == null) apply(container, "add", Component.class, child, context, asSource);
    else apply(container, "add", new Class[] {Component.class, Object.class}, new Object[] {child, literal(constraints, asSource)}, context, asSource);
  }

  /** the container that takes the children and the layout: a window's content pane, else the component */
  private Object getContainer(final Object component, final boolean asSource) throws ServiceException
  {
    // In source mode this yields text such as "frame.getContentPane()", which later serves as a
    // call target.
    if (RootPaneContainer.class.isAssignableFrom(componentClass)) return call(component, "getContentPane", new Class[0], new Object[0], asSource);
    return component;
  }

  private void setProperties(final Object component, final String name, final XMLElement properties, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    final Vector attributes = properties.getAttributeNames();
    for (int i = 0; i < attributes.size(); i++)
    {
      final String attribute = (String) attributes.get(i);
      final String value = properties.getAttribute(attribute);

      // Constraints is read by addChild and Axis by BoxBuilder's constructor, so neither is set as
      // a property.
      if (attribute.equals("Constraints") || attribute.equals("Axis")) continue;
      if (attribute.equals("Foreground") || attribute.equals("Background")) apply(component, "set" + attribute, Color.class, asSource ? context.getColorSource(value) : (Object) context.getColor(value), context, asSource);
      else if (attribute.equals("ButtonGroup")) apply(asSource ? "getButtonGroup(" + literal(value, true) + ")" : (Object) context.getButtonGroup(value), "add", AbstractButton.class, component, context, asSource);
      else setAttribute(component, name, attribute, value, context, asSource);
    }

    final Vector elements = properties.getElements();
    for (int i = 0; i < elements.size(); i++)
    {
      final XMLElement element = (XMLElement) elements.get(i);
      final String elementName = element.getName();

      if (elementName.equals("Bounds"))
      {
        final String[] names = {"PosX", "PosY", "DimX", "DimY"};
        final Object[] args  = new Object[names.length];
        // Each value becomes an Integer, or its decimal text in source mode.
        for (int n = 0; n < names.length; n++) args[n] = literal(new Integer(element.getIntAttribute(names[n], true)), asSource);
        apply(component, "setBounds", new Class[] {int.class, int.class, int.class, int.class}, args, context, asSource);
      }
      else if (elementName.equals("PreferredSize") || elementName.equals("MinimumSize") || elementName.equals("MaximumSize")) apply(component, "set" + elementName, Dimension.class, asSource ? context.getDimensionSource(element) : (Object) context.getDimension(element), context, asSource);
      else if (elementName.equals("Font")) apply(component, "setFont", Font.class, asSource ? context.getFontSource(element) : (Object) context.getFont(element), context, asSource);
      else if (elementName.equals("Border")) apply(component, "setBorder", Border.class, asSource ? context.getBorderSource(element) : (Object) context.getBorder(element), context, asSource);
      else if (elementName.equals("Margin")) apply(component, "setMargin", Insets.class, asSource ? context.getInsetsSource(element) : (Object) context.getInsets(element), context, asSource);
      else if (elementName.equals("Layout"))
      {
        final Object container = getContainer(component, asSource);
        // The casts follow the mode: in source mode container is text, and in live mode it is the
        // real container.
        apply(container, "setLayout", LayoutManager.class, asSource ? context.getLayoutManagerSource(element, (String) container) : (Object) context.getLayoutManager(element, (Container) container), context, asSource);
      }
      else if (elementName.equals("Icon") || elementName.equals("IconImage"))
      {
        // A Resource attribute wins over File when both are present.
        final boolean asResource = element.getAttribute("Resource") != null;
        final String path = asResource ? element.getAttribute("Resource") : element.getAttribute("File", true);

        if (elementName.equals("IconImage")) apply(component, "setIconImage", Image.class, asSource ? context.getImageSource(path, asResource) : (Object) context.getImage(path, asResource), context, asSource);
        else apply(component, componentClass == JInternalFrame.class ? "setFrameIcon" : "setIcon", Icon.class, asSource ? context.getImageIconSource(path, asResource) : (Object) context.getImageIcon(path, asResource), context, asSource);
      }
    }
  }

  /** calls the one-argument setter "set" + attribute whose parameter type the value converts to */
  private void setAttribute(final Object component, final String name, final String attribute, final String value, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    // The types are tried in the order String, int, boolean, char, and the first with a matching
    // setter wins. String always converts, so a String setter is chosen whenever one exists:
    // Text="5" calls setText("5") even if setText(int) also exists.
    for (int i = 0; i < SetterTypes.length; i++)
    {
      final Object arg = convert(value, SetterTypes[i]);
      if (arg == null) continue;

      try
      {
        // Looks for a public method on componentClass with exactly this one parameter type.
        componentClass.getMethod("set" + attribute, new Class[] {SetterTypes[i]});
      }
      catch (NoSuchMethodException e)
      {
        continue;
      }

      // Live, literal passes the value through unchanged; as source, Enabled="false" writes
      // "ok.setEnabled(false);".
      apply(component, "set" + attribute, SetterTypes[i], literal(arg, asSource), context, asSource);
      return;
    }

    // Reached only when no type both converts the value and has a setter.
    throw ServiceException.newRuntimeException(getClass().getName(), "setAttribute(" + attribute + ")", "component " + name + " has no setter for the property " + attribute + "=\"" + value + "\"");
  }

  /** the value as the given type, or null when it does not convert */
  private static Object convert(final String value, final Class type)
  {
    if (type == String.class) return value;
    // Only the exact texts "true" and "false" convert, so "TRUE" does not.
    if (type == boolean.class) return value.equals("true") || value.equals("false") ? Boolean.valueOf(value) : null;
    if (type == char.class) return value.length() == 1 ? new Character(value.charAt(0)) : null;

    try
    {
      // Surrounding spaces are allowed: " 12 " gives 12, while "12px" gives null.
      return Integer.valueOf(value.trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /** the items, as an Object[] or as the source that creates it, from the elements of that name */
  protected static Object getItems(final XMLElement properties, final String elementName, final boolean asSource)
  {
    final Vector elements = properties.getElements(elementName);
    final Object[] items  = new Object[elements.size()];

    // Items come from each element's value, in document order.
    for (int i = 0; i < items.length; i++) items[i] = ((XMLElement) elements.get(i)).getValue();
    // Each item is written through literal, so the values a and b become "new Object[] {"a",
    // "b"}".
    if (asSource) return new StringBuffer("new Object[] {").append(join(literals(items))).append("}").toString();
    return items;
  }

  /** the value itself, or as source its Java literal */
  static Object literal(final Object value, final boolean asSource)
  {
    // Live mode returns the value unchanged; a null becomes the text "null" in source.
    if (!asSource || value == null) return asSource ? "null" : value;

    final String quote = value instanceof String ? "\"" : value instanceof Character ? "'" : null;
    // Values that are neither String nor Character are written with toString, so Integer 12 gives
    // 12.
    if (quote == null) return value.toString();

    final StringBuffer sb = new StringBuffer(quote);
    final String text = value.toString();
    for (int i = 0; i < text.length(); i++)
    {
      final char c = text.charAt(i);
      if (c == '\n') sb.append("\\n");
      else if (c == '\r') sb.append("\\r");
      else if (c == '\t') sb.append("\\t");
      else if (c == '\\' || c == '"' || c == '\'') sb.append('\\').append(c);
      else sb.append(c);
    }
    return sb.append(quote).toString();
  }

  private static Object[] literals(final Object[] values)
  {
    final Object[] literals = new Object[values.length];
    for (int i = 0; i < values.length; i++) literals[i] = literal(values[i], true);
    return literals;
  }

  private static String join(final Object[] args)
  {
    final StringBuffer sb = new StringBuffer();
    // The separator goes only between items; an empty array gives an empty string.
    for (int i = 0; i < args.length; i++) sb.append(i > 0 ? ", " : "").append(args[i]);
    return sb.toString();
  }

  /** the class name as the source writes it: "JButton", "JToolBar.Separator" */
  private String getTypeName()
  {
    // Strips the package and turns the nested-class marker into a dot, so
    // javax.swing.JToolBar$Separator becomes JToolBar.Separator.
    return componentClass.getName().substring(componentClass.getPackage().getName().length() + 1).replace('$', '.');
  }

  /** calls the method on the target, or returns the source of that call */
  protected Object call(final Object target, final String method, final Class[] types, final Object[] args, final boolean asSource) throws ServiceException
  {
    // The target is used as text, a variable name or an expression, and args must already be
    // source.
    if (asSource) return new StringBuffer(String.valueOf(target)).append(".").append(method).append("(").append(join(args)).append(")").toString();

    try
    {
      // The method is looked up on the target's runtime class by exact parameter types; public
      // inherited methods such as add(Component) are found too.
      return target.getClass().getMethod(method, types).invoke(target, args);
    }
    catch (Exception e)
    {
      throw ServiceException.newRuntimeException(getClass().getName(), method, e);
    }
  }

  /** calls the method on the target, or appends that call to the source as a statement */
  protected void apply(final Object target, final String method, final Class[] types, final Object[] args, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    final Object result = call(target, method, types, args, asSource);
    // A source call becomes a statement ending in ";". A live call's result is dropped.
    if (asSource) context.appendSourceLine(result + ";");
  }

  protected void apply(final Object target, final String method, final Class type, final Object arg, final BuilderContext context, final boolean asSource) throws ServiceException
  {
    // Single-argument form of the call above.
    apply(target, method, new Class[] {type}, new Object[] {arg}, context, asSource);
  }
}

package speed.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of an XML document: its name, its attributes in insertion order, its text value
 * and its child elements in document order. Equality is identity.
 */
public class XMLElement
{
  private String name;
  private String value;
  /**
   * attributeNames keeps insertion order, and the Hashtable keeps the values; the two must always
   * hold the same names.
   */
  private Vector attributeNames = new Vector();
  /**
   * Hashtable rejects null, so setting an attribute to null throws NullPointerException.
   */
  private Hashtable attributes  = new Hashtable();
  private Vector elements       = new Vector();

  public XMLElement(final String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public String toString()
  {
    return name;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(final String value)
  {
    this.value = value;
  }

  /** returns the attribute's value, or null when it is missing */
  public String getAttribute(final String attributeName)
  {
    return (String) attributes.get(attributeName);
  }

  public String getAttribute(final String attributeName, final boolean required) throws ServiceException
  {
    final String attribute = getAttribute(attributeName);
    if (attribute == null && required) throw ServiceException.newRuntimeException("XMLElement", "getAttribute(" + attributeName + ")", "required attribute missing in element " + name);
    return attribute;
  }

  /** a missing attribute that is not required gives 0; an unparsable one always fails */
  public int getIntAttribute(final String attributeName, final boolean required) throws ServiceException
  {
    // A missing required attribute fails here, before any parsing.
    final String attribute = getAttribute(attributeName, required);
    if (attribute == null) return 0;
    try
    {
      // Surrounding white space is ignored, so " 12 " gives 12.
      return Integer.parseInt(attribute.trim());
    }
    catch (NumberFormatException e)
    {
      throw ServiceException.newRuntimeException("XMLElement", "getIntAttribute(" + attributeName + ")", e);
    }
  }

  /** a missing attribute that is not required gives false; a value other than true or false fails */
  public boolean getBooleanAttribute(final String attributeName, final boolean required) throws ServiceException
  {
    final String attribute = getAttribute(attributeName, required);
    if (attribute == null) return false;
    // Case-sensitive: "True" fails.
    if (attribute.equals("true") || attribute.equals("false")) return attribute.equals("true");
    throw ServiceException.newRuntimeException("XMLElement", "getBooleanAttribute(" + attributeName + ")", "not a boolean: " + attribute);
  }

  public void setAttribute(final String attributeName, final String attributeValue)
  {
    // Setting an existing name keeps its original position in the order.
    if (!attributeNames.contains(attributeName)) attributeNames.add(attributeName);
    attributes.put(attributeName, attributeValue);
  }

  public void removeAttribute(final String attributeName)
  {
    attributeNames.remove(attributeName);
    attributes.remove(attributeName);
  }

  public Vector getAttributeNames()
  {
    // A copy, so changing the returned Vector leaves this element unchanged.
    return new Vector(attributeNames);
  }

  /** returns the first child element with this name, or null */
  public XMLElement getElement(final String elementName)
  {
    for (int i = 0; i < elements.size(); i++)
    {
      if (((XMLElement) elements.get(i)).getName().equals(elementName)) return (XMLElement) elements.get(i);
    }
    return null;
  }

  public XMLElement getElement(final String elementName, final boolean required) throws ServiceException
  {
    final XMLElement element = getElement(elementName);
    if (element == null && required) throw ServiceException.newRuntimeException("XMLElement", "getElement(" + elementName + ")", "required element missing in element " + name);
    return element;
  }

  public Vector getElements()
  {
    // A copy of the list, but the child elements themselves are shared, not copied.
    return new Vector(elements);
  }

  public Vector getElements(final String elementName)
  {
    final Vector named = new Vector();
    for (int i = 0; i < elements.size(); i++)
    {
      if (((XMLElement) elements.get(i)).getName().equals(elementName)) named.add(elements.get(i));
    }
    return named;
  }

  public void addElement(final XMLElement element)
  {
    elements.add(element);
  }

  /** removes the first child element with this name */
  public void removeElement(final String elementName)
  {
    // With no such child this removes nothing.
    elements.remove(getElement(elementName));
  }

  /** returns a deep copy of this element and all below it */
  public XMLElement cloned()
  {
    final XMLElement copy = new XMLElement(name);
    copy.value = value;
    // Copied through setAttribute, so the copy keeps the attribute order.
    for (int i = 0; i < attributeNames.size(); i++) copy.setAttribute((String) attributeNames.get(i), getAttribute((String) attributeNames.get(i)));
    for (int i = 0; i < elements.size(); i++) copy.addElement(((XMLElement) elements.get(i)).cloned());
    return copy;
  }

  /**
   * This element and all below it as XML, which XMLDocumentHandler reads back to the same tree.
   * Children are indented only where the element has no text value, since the reader adds all text
   * around children to that value.
   */
  public String toXMLString()
  {
    final StringBuffer sb = new StringBuffer();
    appendXML(sb, "\n");
    // A trailing newline follows the root; a root with child a and no value gives "<r>\n
    // <a/>\n</r>\n".
    return sb.append("\n").toString();
  }

  private void appendXML(final StringBuffer sb, final String lineStart)
  {
    sb.append("<").append(name);
    for (int i = 0; i < attributeNames.size(); i++) sb.append(" ").append(attributeNames.get(i)).append("=\"").append(escape(getAttribute((String) attributeNames.get(i)))).append("\"");

    // Only a null value with no children self-closes; an empty-string value still writes an open
    // and a close tag.
    if (value == null && elements.size() == 0)
    {
      sb.append("/>");
      return;
    }

    sb.append(">");
    if (value != null) sb.append(escape(value));
    // With a value, children are written with no line breaks, since any white space would join the
    // value on reading; value v with child c gives "<x>v<c/></x>".
    final String childLineStart = value == null ? lineStart + "  " : "";
    for (int i = 0; i < elements.size(); i++)
    {
      sb.append(childLineStart);
      ((XMLElement) elements.get(i)).appendXML(sb, childLineStart);
    }
    // The closing tag goes on its own line only where children were indented.
    if (value == null) sb.append(lineStart);
    sb.append("</").append(name).append(">");
  }

  /** escapes markup, and the white space that a reader would otherwise normalize */
  private static String escape(final String text)
  {
    // Each character is mapped once, so an & produced here is never escaped again. The apostrophe
    // is left alone because attributes are always written in double quotes.
    final String[][] entities = {{"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"}, {"\"", "&quot;"}, {"\n", "&#10;"}, {"\r", "&#13;"}, {"\t", "&#9;"}};
    final StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); i++)
    {
      // A character with no entry in the table is copied as is.
      int e = 0;
      while (e < entities.length && entities[e][0].charAt(0) != text.charAt(i)) e++;
      sb.append(e < entities.length ? entities[e][1] : String.valueOf(text.charAt(i)));
    }
    return sb.toString();
  }
}

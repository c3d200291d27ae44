/*
 * Tests the XML reader and writer. parseFile and parseString build XMLElement trees whose
 * children, attributes, text values and order can be queried, and bad or missing documents raise
 * ServiceException. Typed and required accessors also throw when data is missing or cannot be
 * parsed. Text written by toXMLString must parse back to the same tree.
 */
package speed.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class XMLDocumentHandlerTest
{
  @Test
  public void parseFileBuildsTheTreeWithAttributesValuesAndOrder() throws Exception
  {
    final File file = File.createTempFile("jgproject", ".xml");
    final FileWriter writer = new FileWriter(file);
    // Whitespace between elements is not kept as the root's value, while " x " keeps its spaces,
    // the entity is decoded, and an empty Item has a null value.
    writer.write("<GUIProject Name='p'>\n  <Item>a &amp; b</Item>\n  <Column> x </Column>\n  <Item/>\n</GUIProject>");
    writer.close();

    final XMLElement root = XMLDocumentHandler.parseFile(file.getPath());
    assertEquals("GUIProject", root.toString());
    assertEquals("p", root.getAttribute("Name"));
    assertNull(root.getValue());
    // getElements() counts children of every name, and getElements("Item") keeps document order.
    assertEquals(3, root.getElements().size());
    assertEquals("a & b", ((XMLElement) root.getElements("Item").get(0)).getValue());
    assertNull(((XMLElement) root.getElements("Item").get(1)).getValue());
    assertEquals(" x ", root.getElement("Column").getValue());
  }

  @Test
  public void parseStringKeepsTextAroundChildrenOnTheParent() throws Exception
  {
    final XMLElement root = XMLDocumentHandler.parseString("<a k='1' j='2'>x<b/>y</a>");
    // Text before and after a child element is joined onto the parent's value.
    assertEquals("xy", root.getValue());
    assertEquals("b", root.getElement("b").getName());
    // Attribute names come back in document order.
    assertEquals("[k, j]", root.getAttributeNames().toString());
  }

  @Test
  public void parseStringKeepsNonAsciiTextWhateverTheDeclaredEncoding() throws Exception
  {
    // The euro sign does not exist in ISO-8859-1, so the declared encoding must not be applied to
    // a string that is already decoded.
    final String xml = "<?xml version='1.0' encoding='ISO-8859-1'?><a>Gr\u00fc\u00dfe \u20ac</a>";
    assertEquals("Gr\u00fc\u00dfe \u20ac", XMLDocumentHandler.parseString(xml).getValue());
  }

  @Test
  public void malformedOrMissingDocumentsFailWithAServiceException()
  {
    try
    {
      // A mismatched end tag is a parse error.
      XMLDocumentHandler.parseString("<a><b></a>");
      fail();
    }
    catch (ServiceException expected)
    {
      // reported
    }
    try
    {
      XMLDocumentHandler.parseFile("no/such/file.xml");
      fail();
    }
    catch (ServiceException expected)
    {
      // reported
    }
  }

  @Test
  public void requiredAttributesAndElementsFailWhenMissingOrUnparsable() throws Exception
  {
    final XMLElement element = XMLDocumentHandler.parseString("<a n='x' b='yes'/>");
    // A missing attribute that is not required reads as 0.
    assertEquals(0, element.getIntAttribute("m", false));
    // Every entry must throw: "n" is present but not an int, "m" is missing and required, "yes" is
    // not accepted as a boolean, and element "c" is missing and required; substring(4) strips the
    // "int " prefix.
    final String[] calls = {"int n", "int m", "boolean b", "element c"};
    for (int i = 0; i < calls.length; i++)
    {
      try
      {
        if (i < 2) element.getIntAttribute(calls[i].substring(4), i == 1);
        else if (i == 2) element.getBooleanAttribute("b", false);
        else element.getElement("c", true);
        fail(calls[i]);
      }
      catch (ServiceException expected)
      {
        // reported
      }
    }
  }

  @Test
  public void aWrittenTreeReadsBackToTheSameTree() throws Exception
  {
    // The attribute mixes escaped ampersand, angle brackets, quotes, newline and tab, and text
    // appears both between and after child elements.
    final String xml = "<p a='x &amp; &lt;y&gt; &quot;z&quot;&#10;&#9;end'><c/>value <d k='1'><e/></d> kept<f>  f  </f></p>";
    final XMLElement read = XMLDocumentHandler.parseString(xml);
    final String written = read.toXMLString();
    final XMLElement reread = XMLDocumentHandler.parseString(written);

    // Writing is stable after one round trip.
    assertEquals(written, reread.toXMLString());
    assertEquals("x & <y> \"z\"\n\tend", reread.getAttribute("a"));
    // "value " and " kept" are joined, giving two spaces.
    assertEquals("value  kept", reread.getValue());
    assertEquals("[c, d, f]", reread.getElements().toString());
    assertEquals("1", reread.getElement("d").getAttribute("k"));
    // An element holding only a child element has a null value.
    assertNull(reread.getElement("d").getValue());
    assertEquals("  f  ", reread.getElement("f").getValue());
  }
}

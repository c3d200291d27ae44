package speed.util;

import java.io.File;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLDocumentHandler reads XML documents an builds <code>XMLElement</code> trees for them. 
 * The parse process is event driven.
 * Therefore the <code>XMLDocumentHandler</code> implements a parse handler of type <code>DefaultHandler</code> (from org.xml.sax.helpers).
 *
 */
public class XMLDocumentHandler
{

  /**
   * The class has only static entry points. Each entry point creates its own parse handler,
   * because the element stack is per-handler state.
   */
  private XMLDocumentHandler(){}

  
  /**
   * Parses the specified XML document and builds up the appropriate XMLElement tree structure.
   * It is expected, that the parameter <code>uri</code> contains only the "path+filename"-part,
   * e.g. "data/testdata.xml" (<b>not</b> "file:data/testdata.xml").
   * 
   * @param  uri  the "path+filename" of the XML document to parse
   *
   * @return XMLElement the root element of the XMLElementTree structure
   *
   * @exception ServiceException a I/O error occured
   */
  public static XMLElement parseFile(String uri) throws ServiceException
  {
    return new XMLDocumentParseHandler().parseFile(uri);
  }


  

  /**
   * Parses the XML string and builds up the appropriate XMLElement tree structure.
   * 
   * @param  xmlString  the XML string to parse
   *
   * @return XMLElement the root element of the XMLElementTree structure
   *
   * @exception ServiceException a I/O error occured
   */
  public static XMLElement parseString(String xmlString) throws ServiceException
  {
    return new XMLDocumentParseHandler().parseString(xmlString);
  }

    
  
  //---------------------------------------------------------------------------------------------------

  /**
   * XMLDocumentParseHandler parses XML documents with a SAX parser and builds the
   * <code>XMLElement</code> tree from the parse events.
   */
  private static class XMLDocumentParseHandler extends DefaultHandler
  {
    
    /**
     * Stack of the currently open elements; the first element is the root.
     */
    Vector  elementStack;

    
    XMLDocumentParseHandler()
    {
    }


    /*
     * Creates a parser factory with external entities and external DTDs disabled.
     * Features the parser does not know are skipped.
     */
    private static SAXParserFactory newParserFactory()
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // These turn off external general entities, external parameter entities and external DTD
      // loading. Parsing a document then does not read other resources that the document refers
      // to.
      String[] disabledFeatures = {"http://xml.org/sax/features/external-general-entities",
                                   "http://xml.org/sax/features/external-parameter-entities",
                                   "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
      for (int i = 0; i < disabledFeatures.length; i++)
      {
        try
        {
          // setFeature throws for a feature the parser does not know. That exception is ignored,
          // so the factory stays usable and the feature keeps the parser's default.
          factory.setFeature(disabledFeatures[i], false);
        }
        catch (Exception e)
        {
          // feature not supported by this parser
        }
      }
      return factory;
    }


    /*
     * Parses the specified XML document and builds up the appropriate XMLElement tree structure.
     * It is expected, that the parameter uri contains only the "path+filename"-part,
     * e.g. "data/testdata.xml" (not "file:data/testdata.xml").
     * 
     * @param   uri   the "path+filename" of the XML document to parse
     *
     * @return  the root <code>XMLElement</code> of the <code>XMLElement</code> tree structure
     *
     * @exception ServiceException a I/O error occured
     */
    XMLElement parseFile(String uri) throws ServiceException
    {
      // Resetting the stack means a reused handler cannot return the root from an earlier parse.
      elementStack = null;
      try
      {
        SAXParserFactory saxParserFactory = newParserFactory();
        SAXParser saxParser = saxParserFactory.newSAXParser();

        // new File(uri) takes a plain path, which is why the "file:" prefix must not be given. If
        // no element was ever started, the stack stays null and null is returned.
        saxParser.parse(new File(uri), this);


        // finished
        if (elementStack != null)
          return (XMLElement)elementStack.firstElement();  //return root element of parsed element tree
        else
          return null;

      }
      catch (Exception e)
      {
        throw ServiceException.newRuntimeException("XMLDocumentParseHandler", "parse("+uri.toString()+")", e);
      }
    }
    
    
    
    /*
     * Parses the XML string and builds up the appropriate XMLElement tree structure.
     * 
     * @param   xmlString   the XML string to parse
     *
     * @return  the root <code>XMLElement</code> of the <code>XMLElement</code> tree structure
     *
     * @exception ServiceException a I/O error occured
     */
    XMLElement parseString(String xmlString) throws ServiceException
    {
      elementStack = null;
      try
      {
        SAXParser saxParser = newParserFactory().newSAXParser();

        // The string is read as characters, so neither the platform charset nor a declared encoding applies.
        saxParser.parse(new InputSource(new StringReader(xmlString)), this);

        // finished
        return (XMLElement)elementStack.firstElement();  //return root element of parsed element tree
        
      }
      catch (Exception e)
      {
        throw ServiceException.newRuntimeException("XMLDocumentParseHandler", "parse(String)", e);
      }
    }
    

    
    
    /**
     * Every element is pushed here and attached to its parent only in endElement. The top of the
     * stack is therefore always the innermost open element.
     */
    public void startElement(String namespaceURI, String sName,
                              // simpleName (= name without namespace prefix)
                              String qName,
                              // qualified name (= name with namespace prefix), used if
                              // sName is empty (not namespace aware parsing)
                              Attributes attrs)      //attributes associated with element
    throws SAXException
    {
      String eName = sName; // element name
      // sName is empty when the factory is not namespace aware, which is the factory default, so
      // the qualified name is used instead.
      if (eName.length() == 0)
        eName = qName;             // not namespace aware
      
      // create XMLElement using the used name
      XMLElement xmlElement = new XMLElement(eName);
      
      if (attrs != null)
      {
        String aName;  // attribute name
        for (int i = 0; i < attrs.getLength(); i++)
        {
          aName = attrs.getLocalName(i); // attributes name

          // Attributes follow the same rule as elements: the qualified name is used when there is
          // no local name.
          if (aName.length() == 0)
            aName = attrs.getQName(i);

          xmlElement.setAttribute(aName, attrs.getValue(i));
        }
        
      }
      
      // push the new XMLElement onto elementStack
      if (elementStack == null)
        elementStack = new Vector();
      elementStack.addElement(xmlElement);
  }
    


  /**
   * SAX may deliver one text run in several calls, so each chunk is appended to the value
   * collected so far. Text around child elements also accumulates on the parent. For example,
   * "<a>x<b/>y</a>" gives element a the value "xy".
   */
  public void characters(char buf [], int offset, int len)
  throws SAXException
  {
    XMLElement current = (XMLElement)elementStack.lastElement();
    String value = current.getValue();
    // value (TEXT) of this element collected so far
      StringBuffer valueBuffer = (value == null)? new StringBuffer(): new StringBuffer(value);
    valueBuffer.append(new String(buf, offset, len));
    current.setValue(valueBuffer.toString());
  }
    

  
  
  public void endElement(String namespaceURI, String sName, String qName)
  throws SAXException
  {
    // A whitespace-only value becomes null. Any other value is kept as is, including its leading
    // and trailing whitespace.
    XMLElement current = (XMLElement)elementStack.lastElement();
    
    // set optional TEXT (value)
    String value = current.getValue();    // value (TEXT) of this element
      // normalize value: whitespace-only text becomes null
      if (value == null || value.trim().length() == 0)
        current.setValue(null);
      else
        current.setValue(value); // keep whitespace
            
    // The root element is never popped, so the parse methods can return it as firstElement().
    if (elementStack.size() > 1)  // except root element
    {
      // This pops the finished element and appends it to its parent, which is now the top of the
      // stack, so children keep their document order.
      elementStack.remove(current);
      ((XMLElement)elementStack.lastElement()).addElement(current);
    }
  }

  
  }


}

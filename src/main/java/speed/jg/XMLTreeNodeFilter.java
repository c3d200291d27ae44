package speed.jg;

import speed.util.XMLElement;

/**
 * Decides which elements an XMLTreeModel shows.
 */
public interface XMLTreeNodeFilter
{
  /** true when the element is shown in the tree */
  boolean isVisibleXMLTreeNode(XMLElement element);
}

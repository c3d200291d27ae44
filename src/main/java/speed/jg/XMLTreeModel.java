package speed.jg;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import speed.util.XMLElement;

/**
 * TreeModel over an XMLElement tree: the nodes are the elements themselves, and a node shows only
 * the children that the filter accepts.
 */
public class XMLTreeModel implements TreeModel
{
  private XMLElement root;
  private XMLTreeNodeFilter filter;

  public XMLTreeModel(final XMLElement root, final XMLTreeNodeFilter filter)
  {
    this.root   = root;
    this.filter = filter;
  }

  /**
   * The filtered list is rebuilt on every call. Indexes from getChild, getChildCount and
   * getIndexOfChild agree only while the element tree is unchanged. A hidden element hides its
   * whole subtree, since its children are never visited.
   */
  private Vector getVisibleChildren(final Object parent)
  {
    final Vector children = ((XMLElement) parent).getElements();
    final Vector visible  = new Vector();
    for (int i = 0; i < children.size(); i++)
    {
      if (filter.isVisibleXMLTreeNode((XMLElement) children.get(i))) visible.add(children.get(i));
    }
    return visible;
  }

  public Object getRoot()
  {
    return root;
  }

  public Object getChild(final Object parent, final int index)
  {
    // The index counts visible children only. An index outside that list throws from Vector.get.
    return getVisibleChildren(parent).get(index);
  }

  public int getChildCount(final Object parent)
  {
    return getVisibleChildren(parent).size();
  }

  public boolean isLeaf(final Object node)
  {
    // A node whose children are all filtered out counts as a leaf.
    return getChildCount(node) == 0;
  }

  public int getIndexOfChild(final Object parent, final Object child)
  {
    // Returns -1 when the child is hidden by the filter or is not a child of parent.
    return getVisibleChildren(parent).indexOf(child);
  }

  /** the tree is not edited in place */
  public void valueForPathChanged(final TreePath path, final Object newValue)
  {
  }

  /** the shown structure does not change while the tree shows it, so there is nothing to tell */
  public void addTreeModelListener(final TreeModelListener listener)
  {
  }

  /**
   * No listeners are kept, so there is nothing to remove.
   */
  public void removeTreeModelListener(final TreeModelListener listener)
  {
  }
}

/*
 * Callers build one with an attribute name and a group size, feed ids through addToList, then read
 * getQuery. idLists maps each group index to a list, and pos marks the group being filled.
 */
package com.quaretec.common.email.extension.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

// Collects ids in groups of at most max and builds "attr IN (...) OR attr IN (...)" from them
public class QueryObject
{
  private HashMap idLists = new HashMap();
  private long max = 1L;
  private int pos = 0;
  private String bioAttribute;

  public QueryObject(String bioAttribute, long max)
  {
    this.bioAttribute = bioAttribute;
    this.max = max;
  }

  public void addToList(String id)
  {
    Object obj = this.idLists.get(new Integer(this.pos));

    if (obj == null)
    {
      obj = new ArrayList();
      this.idLists.put(new Integer(this.pos), obj);
    }

    ArrayList list = (ArrayList)obj;

    // When the current group is full, pos advances and the id starts a new list. With max 2,
    // adding 1, 2, 3 gives group 0 [1,2] and group 1 [3].
    if (list.size() < this.max)
    {
      list.add(id);
    }
    else
    {
      this.pos += 1;
      list = new ArrayList();
      list.add(id);
      this.idLists.put(new Integer(this.pos), list);
    }
  }

  public void setMax(long max)
  {
    this.max = max;
  }

  public String getQuery()
  {
    StringBuffer sb = new StringBuffer();

    // Groups come out in HashMap order, not necessarily by index. Ids are written verbatim, so
    // with attribute "id" the example gives "id IN (1,2) OR id IN (3)" or the reverse, and with no
    // adds the result is "".
    Set keys = this.idLists.keySet();

    for (Iterator iter = keys.iterator(); iter.hasNext(); )
    {
      ArrayList ids = (ArrayList)this.idLists.get(iter.next());
      if (ids.size() > 0)
      {
        sb.append(this.bioAttribute + " IN " + "(");

        for (Iterator listIter = ids.iterator(); listIter.hasNext(); )
        {
          sb.append(listIter.next());
          if (listIter.hasNext())
            sb.append(",");
          else {
            sb.append(")");
          }
        }
      }

      if (iter.hasNext())
      {
        sb.append(" OR ");
      }
    }

    return sb.toString();
  }

  public void setBioAttribute(String bioAttribute)
  {
    this.bioAttribute = bioAttribute;
  }
}

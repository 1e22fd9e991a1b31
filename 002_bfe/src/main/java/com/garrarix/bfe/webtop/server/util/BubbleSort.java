package com.garrarix.bfe.webtop.server.util;

import java.util.Vector;

/**
 * Sorts a Vector of Strings in place, in ascending order. The admin pages use it to list user
 * names and bus components alphabetically.
 */
public class BubbleSort
{
  private BubbleSort()
  {
  }

  /** Sort the Strings of v in place (String.compareTo order). */
  public static void sort(Vector v)
  {
    for (int end = v.size() - 1; end > 0; end--)
    {
      boolean swapped = false;
      for (int i = 0; i < end; i++)
      {
        String a = (String) v.elementAt(i);
        String b = (String) v.elementAt(i + 1);
        if (a.compareTo(b) > 0)
        {
          v.setElementAt(b, i);
          v.setElementAt(a, i + 1);
          swapped = true;
        }
      }
      if (!swapped)
      {
        return;
      }
    }
  }
}

/*
 * Keeps string items with matching extra objects and a cursor, like a browser's back and forward
 * list. setItem stores after the cursor and discards everything beyond it; back and forward move
 * the cursor only when the target entry exists; getHistory and getFuture read outward from the
 * cursor.
 */
package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.util.ArrayableVector;

import java.util.Enumeration;
import java.util.Vector;

/** manages history of string-items. The getters gets info same way
    an iexplorer-history-menu behaves */
public class History {
        private ArrayableVector m_history = new ArrayableVector();
        private ArrayableVector m_extraInfos = new ArrayableVector();
        /**
         * Index of the active item, -1 while empty; m_size counts the valid entries, and any
         * entries stored at m_size or beyond are stale.
         */
        private int m_current = -1;
        private int m_size = 0;
        private int m_max;

        /**
         * Trims at most one entry per call, so at most m_max+1 items are kept: the active one plus
         * m_max behind it. Example with max 2: after A, B, C, adding D drops A and leaves B, C, D
         * with the cursor on D.
         */
        public void setItem(String item,Object extra) {
                ++m_current;
                        m_size = m_current+1;
                m_history.setElementAt(item,m_current);
                m_extraInfos.setElementAt(extra,m_current);
                if (m_size > m_max+1) {
                        m_history.removeElementAt(0);
                        m_extraInfos.removeElementAt(0);
                        --m_current;
                        --m_size;
                }
        }
        public History(int max) {
                m_max = max;
        }
        /**
         * Walks backwards from the entry before the active one, nearest first; a max of 0 or less
         * never equals the size after an add, so every earlier item is returned.
         */
        public Enumeration getHistory(int max) {
                Vector v = new Vector();
                for (int i = m_current-1; i >= 0; --i) {
                        v.addElement(m_history.getElementAt(i));
                        if (v.size() == max) break;
                }
                return v.elements();

        }
        public Enumeration getFuture(int max) {
                Vector v = new Vector();
                for (int i = m_current+1; i < m_size; ++i) {
                        v.addElement(m_history.getElementAt(i));
                        if (v.size() == max) break;
                }
                return v.elements();
        }
        public String getActiveItem() {
                if (m_current == -1) return null;
                return (String)m_history.getElementAt(m_current);
        }
        /**
         * True when index m_current+max is still a valid entry.
         */
        public boolean hasFuture(int max) {
                if (m_current+max >= m_size) return false;
                return true;
        }
        public boolean hasFuture() {
                return hasFuture(1);
        }
        /**
         * True when index m_current-max is still 0 or more; with the cursor at 0, or on an empty
         * history, it is false.
         */
        public boolean hasHistory(int max) {
                if (m_current-max+1 <= 0) return false;
                return true;
        }
        public boolean hasHistory() {
                return hasHistory(1);
        }
        public void forward(int max) {
                if (hasFuture(max)) {
                        m_current+=max;
                }
        }
        public void forward() {
                forward(1);
        }
        public void back(int max) {
                if (hasHistory(max)) {
                        m_current-=max;
                }
        }
        public void back() {
                back(1);
        }
        public Object getActiveExtraInfo() {
                if (m_current == -1) return null;
                return m_extraInfos.getElementAt(m_current);
        }
}

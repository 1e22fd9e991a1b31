/*
 * Tab collection for static sessions that builds a single tab directly or several tabs inside a
 * tabbed container.
 */
package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;

import java.util.Enumeration;

import org.w3c.dom.Element;

class StaticTabCollection extends TabCollection {

  final void initialize(SessionDefinition sessDef) {
    setSessDefReference(sessDef);
  }

  final void buildUnder(Element tabTarget) throws FormParseException {

    // With contracts enabled, an empty collection is a contract violation.
    Contract.require(!Contract.isOff() && hasNoTabs() ? "a tab collection must always have at least one tab" : null);
    if (hasSingleTab())
      buildSingleTab(tabTarget);
    else
      buildMultipleTabs(tabTarget);
  }

  final void buildMultipleTabs(Element tabTarget) throws FormParseException {
    // Each tab is built, in getTabs order, under the tabbed element returned here.
    Element tabsOf = buildTabbedUnder(tabTarget);
    Enumeration tabs = getTabs();
    while (tabs.hasMoreElements()) {
      TabInfo tabInfo = (TabInfo)tabs.nextElement();
      buildOneMultiTabUnder(tabsOf, tabInfo);
    }
  }

}

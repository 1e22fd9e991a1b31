package com.garrarix.bfe.webtop.server.fom.compiler.dhtml;

/**
 * Separator object for FE command trees.
 */
public class DHTMLCommandSeparator extends DHTMLCommandTree {
  /**
   * Visitor accept method.
   */
  public void accept(IDHTMLCommandTreeVisitor a_visitor) {
    // Separators carry no label, so addTree gives them no access key.
    a_visitor.visitCommandSeparator(this);
  }

}

package com.garrarix.bfe.fom.compiler.dhtml;

/**
 * This class represents a command.
 */
public class DHTMLCommand
    extends DHTMLCommandTree
    implements IDHTMLCommandHandler {

  /** The handler that is composed in. */
  private final DHTMLCommandHandler m_handler = new DHTMLCommandHandler(this);

  /**
   * Sets whether this command is visible as button or as lines.
   * @param showAsButton
   *        Describes whether this command will be shown as button.
   */
  public void setAsButton(boolean showAsButton) {

    // The show-as-button choice is kept by the handler, not by this object.
    this.m_handler.setAsButton(showAsButton);
  }

  /**
   * Gets whether this command is visible as button or as lines.
   * @return boolean <code>true</code> when this command is shown as button
   */
  public boolean showAsButton() {

    return this.m_handler.showAsButton();
  }

  /**
   * Checks whether this command is a standard command
   * @return <code>true</code> when the command is a standard command.
   */
  public boolean isStandardCommand() {

    return this.m_handler.isStandardCommand();
  }

  /**
   * Constructor for postponed initialization.
   */
  public DHTMLCommand() {
  }

  /**
   * Constructor
   *
   * @param label String
   * @param actionID String
   */
  public DHTMLCommand(String label, String actionID) {

    // m_handler is initialised before this body runs, so these setters can delegate to it.
    this.setLabel(label);
    this.setActionID(actionID);
  }

  /**
* Executes a command method on the appropriate builder for this command.
 *
 * @param visitor IDHTMLCommandTreeVisitor
 */
  @Override
public void accept(IDHTMLCommandTreeVisitor visitor) {
    // Dispatches to visitCommand.
    visitor.visitCommand(this);
  }

  /**
   * get the label that is attached to the command
   *
   * @return String
   */
  public String getActionLabel() {
    return this.m_handler.getActionLabel();
  }

  /**
   * get the string that is attached to the action
   *
   * @return String the action id of this command
   */
  public String getActionID() {
    return this.m_handler.getActionID();
  }

  /**
   * Sets the Action ID (identification to the server)
   * @param actionID
   *        Action ID of this command
   */
  public void setActionID(String actionID) {

    this.m_handler.setActionID(actionID);
  }

  /**
   * Sets the Action Label (user friendly name)
   * @param label
   *        Label of this command
   */
  public void setLabel(String label) {

    // The label is stored as the handler's action label, so getLabel and getActionLabel return the
    // same value.
    this.m_handler.setActionLabel(label);
  }

  /**
   * get the action label attached to the action
   *
   * @return String
   */
  public String getLabel() {
    return this.m_handler.getActionLabel();
  }
}

/*
 * Base for webtop backends. It tracks the forms a backend has opened and remembers the last active
 * one. It also lazily builds its node providers and icon store, and turns its id into resource
 * keys. openForm asks the subclass's createForm for a form, tags it with arguments and appends it
 * to the open list; closeForm removes and destroys it. Subclasses supply createForm and override
 * the feature flags, provider factories and initIcons.
 */
package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.util.Messagebox;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.ImageStore;
import com.garrarix.bfe.webtop.client.widgets.ie.MenuBarMenu;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
<p>
    This class is the abstract or basic implementation for a backend to the webtop.
    For a backend to deliver usefull forms, it needs a class that inherits this class
    and implements createForm(). Opened forms derive of AbstractFormWidget.
</p>
 */
public abstract class AbstractBackend extends FrameworkChild {

  /**
   * Uppercased to build resource keys such as "ABC_NAME" for id "abc", and shown in error
   * messages.
   */
  private String m_id;
  /**
   * Null until a form is opened, toggled or selected, and reset to null once the last open form
   * closes.
   */
  private AbstractFormWidget m_lastActiveForm;
  /**
   * Open forms in opening order; getBackendFormsAsVector hands out this same Vector.
   */
  private Vector m_openForms;
  private INodeProvider m_nodeProvider;
  private INodeProvider m_helpNodeProvider;
  private ImageStore m_backendIcons;
  private boolean m_isHidden;

  public final String getId() {
    return m_id;
  }

  public final void onSelectForm(AbstractFormWidget iForm) {
    m_lastActiveForm = iForm;
  }

  public AbstractFormWidget getLastActiveForm() {
    return m_lastActiveForm;
  }

  protected abstract AbstractFormWidget createForm(String iFormCode, Hashtable iArguments, int iId);

  /**
	 * Opens the start page of this backend through the internet backend.
	 */
  public void showStartPage() {
    Hashtable args = new Hashtable(1);

    // For id "abc" the key is "ABC_STARTPAGE". If that resource is missing, "STARTPAGE_DEFAULT" is
    // used.
    String startPageRes = getId().toUpperCase() + "_STARTPAGE";
    if(!getFramework().resourceExists(startPageRes))
    	startPageRes = "STARTPAGE_DEFAULT";
    args.put("title", getFramework().getResource(startPageRes));
    args.put("icon", "tabs/tabs-home.gif");
    args.put("close", new Boolean(false));
    args.put("relative", new Boolean(true));

    // The internet backend opens the page with form code "<id>/startpage.htm" and relative set to
    // true.
    getFramework().startApplication("internet", getId() + "/" + "startpage.htm", args);
  }

  public AbstractFormWidget checkFormAlreadyOpen(String iFormCode) {
    AbstractFormWidget ret = null;
    // The scan never stops early, so when several forms share a code the last one wins; null means
    // no form matches.
    for(Enumeration e=m_openForms.elements(); e.hasMoreElements(); ) {
      AbstractFormWidget form = (AbstractFormWidget)e.nextElement();
      if(form.getFormCode().equals(iFormCode)) {
        ret = form;
      }
    }
    return ret;
  }

  /**
   * @return whether this backend is hidden.
   */
  public final boolean isHidden()
  {
    return m_isHidden;
  }

  /**
  Does nothing by default.
   */
  public void sync(String iDirection) {}

  public boolean hasRunProgram() {
    return true;
  }

  /**
   * Delegates to recognizedAsProgram, which is false unless a subclass overrides it.
   */
  public boolean isValidProgram(String iCommand) {
    return recognizedAsProgram(iCommand);
  }

  /**
	 * Get all forms opened in this backend
	 *
	 * @return all forms opened
	 */
  public final Enumeration getBackendForms() {
    return m_openForms.elements();
  }

  public final INodeProvider getHelpNodeProvider() {
    // A null from the factory is not cached, so each call retries it and then throws.
    if (m_helpNodeProvider == null) {
      m_helpNodeProvider = createHelpNodeProvider();
    }
    if (m_helpNodeProvider==null) {
      throw new RuntimeException("Backend " + getId()
              + " should implement a (valid) createNodeProvider() method");
    }
    return m_helpNodeProvider;
  }

  public String getModeDefault() {
	  return "";  
  }
  
  /**
	 * Removes the form from the open forms and destroys it.
	 *
	 * @param iForm
	 *            The form to close
	 */
  public final void closeForm(AbstractFormWidget iForm) {
    // m_lastActiveForm is cleared only when no forms remain; otherwise it is left unchanged.
    m_openForms.removeElement(iForm);
    iForm.destroy();
    if(m_openForms.size()==0) {
      m_lastActiveForm = null;
    }
  }

  public boolean hasNavigationHelpNodes() {
    return false;
  }

  public boolean hasStartPage() {
    return false;
  }

  public boolean hasCloseMessage() {
    return false;
  }

  public boolean onlyStartIfExistInNavigationTree() {
    return false;
  }

  public boolean ownStyleSheetTree() {
    return false;
  }

  public final String getApplicationDefault() {
    return getFramework().getResource(getId().toUpperCase() + "_" + "ACTION_EXAMPLE");
  }

  public final AbstractFormWidget openForm(String iFormCode, Hashtable iArguments, int iId, boolean iToggle) {
    AbstractFormWidget form = null;
    if (iToggle) {
      form = checkFormAlreadyOpen(iFormCode);
    }

    // When a form with this code is reselected, null is returned, the same as on failure.
    if(iToggle && (form!=null)) {
      // Don't open new form since we can toggle this form
      m_lastActiveForm = form;
      form.select();
      return null;
    } else {
      try {
        getFramework().traceTime("Creating form ");
        form = createForm(iFormCode, iArguments, iId);
        // A null from createForm adds nothing to the list.
        if (form==null) {return null;}
        // Absent arguments reach these setters as null.
        form.setTreePath((String)iArguments.get("treepath"));
        form.setActionType((String)iArguments.get("actiontype"));
        form.setOriginalBackend((String)iArguments.get("originalbackend"));

        m_openForms.addElement(form);
        m_lastActiveForm = form;
      } catch(Throwable e) {
        e.printStackTrace();
        form = null;
        String message = e.getMessage();
        if(message==null) {
          message = getFramework().getResource("WT_APPS.unknown");
		}
		Messagebox.showError(this, message, getFramework().getResource("WT_APPS.formfailed") + " " + iFormCode + " (" + getId() + ")", true);
	}
	  }
	  return form;
	}

  public final boolean selectForm(AbstractFormWidget iForm) {
    return iForm.select();
  }
  
  public final String getApplicationName() {
    return getFramework().getResource(getId().toUpperCase() + "_" + "NAME");
  }

  public Enumeration getDefaultShortcuts() {
    return new Vector().elements();
  }

  public String getLargeApplicationIcon(String This, boolean isOpen) {
    ImageStore store = getImageStoreApplicationIcons();
    // The large and small icon lookups differ only in the flag passed here.
    return store.getImageName(This, true, isOpen);
  }

  public String getSmallApplicationIcon(String This, boolean isOpen) {
    ImageStore store = getImageStoreApplicationIcons();
    return store.getImageName(This, false, isOpen);
  }

  public ImageStore getImageStoreApplicationIcons() {
    if (m_backendIcons==null)
    {
      // The field is set before initIcons runs, so code that calls this getter gets the new store
      // instead of recursing.
      m_backendIcons = new ImageStore(this, m_id);
      initIcons();
    }
    return m_backendIcons;
  }

  public String getDefaultType() {
    return getId();
  }

  public String translateNavigationPathFromNode(String iNodePath)
  {
    return "";      
  }

  /**
	 * @param iHidden
	 *            whether this backend is hidden.
	 */
  public final void setHidden(boolean iHidden)
  {
    m_isHidden = iHidden;
  }

  public final String getApplicationHelpLabel() {
    return getFramework().getResource(getId().toUpperCase() + "_" + "HELP");
  }

  protected void addMenuItems(MenuBarMenu menu) {}
  
  protected void initIcons() {
    // Reads the field directly, so this must run only after the store exists, as it does when
    // called from the getter.
    m_backendIcons.addImage("folderclosed", "folder16.gif", "folder32.gif", "folder16_mo.gif", "folder32_mo.gif");
    m_backendIcons.addAlias("folderclosed", "folder");
    m_backendIcons.addImage("folderopen", "folder16_open.gif", "folder32.gif");
    }

  public void close() {
  }

  public AbstractBackend(IFrameworkChild iParent, String iId) {
    super(iParent);
    m_openForms = new Vector();
    m_nodeProvider = null;
	m_helpNodeProvider = null;
    m_backendIcons = null;
    m_lastActiveForm = null;
    m_id = iId;
  }

  /**
	Whether help is available for this backend*/

  public boolean hasHelp() {
      return false;
  }

  public boolean hasHelpPage() {
    return false;
  }

  public boolean canChangeSkin() {
    return true;
  }

  public final INodeProvider getNodeProvider()
  {
    if (m_nodeProvider==null)
    {
      m_nodeProvider = createNodeProvider();
    }
    if (m_nodeProvider==null)
    {
      throw new RuntimeException("Backend " + getId() + " should implement a (valid) createNodeProvider() method");
    }
    return m_nodeProvider;
  }

  protected INodeProvider createHelpNodeProvider() {
    return null;
  }

  public boolean hasNavigationNodes() {
    return true;
  }

  public boolean hasIndex() {
    return false;
  }

  public boolean addHelpFeedback() {
    return true;
  }

  protected INodeProvider createNodeProvider() {
    return null;
  }

  public boolean hasSearch() {
    return false;
  }

  /**
   * Determine if given command could run this backend.
   */
  public boolean recognizedAsProgram(String iCommand)
  {
    return false;
  }

  public final String getApplicationLabel() {
    return getFramework().getResource(getId().toUpperCase() + "_" + "ACTION_LABEL");
  }

  /**
   * Return a vector of all open form object in this backend
   */
  public final Vector getBackendFormsAsVector() {
    // Returns the live list, so a caller's changes alter this backend's open forms.
    return m_openForms;
  }

  /*
	* Close all forms
	*/
  public void closeAllForms() {
    Vector toClose = new Vector();
    // A clone is walked so that forms leaving m_openForms while they close do not disturb the
    // enumeration.
    Enumeration e = ((Vector)getBackendFormsAsVector().clone()).elements();
    while(e.hasMoreElements()) {
      AbstractFormWidget form = (AbstractFormWidget)e.nextElement();
      form.close();
    }
  }
}

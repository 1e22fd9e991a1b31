/*
 * Shows one page, from eboks or another backend, as a tab: a toolbar row of EBoksButtons above an
 * InternetWidget that fills the rest. The constructor normalizes the form code with its backend
 * and version and picks what to load. Word or RTF documents are loaded straight through
 * DispatchServlet's HtmlServlet. Anything else loads eboks.htm, and its HTML is fetched ahead of
 * time to read the title and the version the server really delivered. The toolbar reads navigation
 * state back through getEBoksBackend, getFromBackend and getTreePath, and setTreePath refreshes it
 * once a tree path is found.
 */
package com.garrarix.bfe.eboks.client;

import com.garrarix.bfe.eboks.util.GeneralUtil;
import com.garrarix.bfe.webtop.client.AbstractBackend;
import com.garrarix.bfe.webtop.client.Command;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.communication.Request;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.Url;
import com.garrarix.bfe.webtop.client.widgets.IFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.AbstractFormWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.DynamicMenuItem;
import com.garrarix.bfe.webtop.client.widgets.ie.InternetWidget;
import com.garrarix.bfe.webtop.client.widgets.ie.PopUpMenu;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.net.URL;

import netscape.javascript.JSObject;

/**
 * Class provides the main interface between the dialog html, the dialog html can call the methods of this class
 */
public class EBoksForm extends AbstractFormWidget {
   private String m_formCode;
   private String m_fromBackend;
   private InternetWidget m_widget;
   private EBoksButtons m_buttons;
   private String m_titleForHeader;
   /**
    * -1 means no fixed position, so scroll falls back to the anchor.
    */
   private int m_scrollPosition = -1;
   private boolean m_wordDocument = false;
   /**
    * Page HTML fetched in the constructor; it stays null for Word documents and when the request
    * returns nothing.
    */
   private String m_pageHtml;
   private String m_version;
   /**
    * Key passed to getContentDescription for the tab title: the backend id from the form code for
    * eboks forms, otherwise the name of the source backend.
    */
   private String m_content;
   
   /**
    * When the frame is loaded and the form scrolled it is not possible to know the
    * scroll position. With this method we can use hardcoded scroll positions.
    * @param scrollPosition int, scroll position
    */
   public void scrollToPositionPriorToBuild(int scrollPosition) {
      m_scrollPosition = scrollPosition;
   }

   public boolean getDisableCurrent(){
      return false;
   }
   
   public boolean getEnableClose() {
      return false;    // disables the close button (x) in the tab
   }

   public void changeButtonsState(){
      m_buttons.changeState();
   }
   
   private Backend m_eboksBackend;
   
   public void open(){
      // The inner widget is loaded before the base open and update run.
      m_widget.load();
      super.open();
      update();
   }
   
   /**
    * When no tree path is given, the source backend translates one from the form code. If that
    * succeeds the buttons are refreshed, because sync becomes possible once a tree path is known.
    */
   public void setTreePath(String treePath){
      m_treePath = treePath;
      if(m_treePath == null && m_fromBackend != null){
         m_treePath = getFramework().getBackend(m_fromBackend).translateNavigationPathFromNode(m_formCode);
         if(m_treePath != null){
            changeButtonsState();
         }
      }
   }
   
   /**
    * Constructor create a new dialog opened from the eboks backend
    * @param parent IFrameworkChild, reference to the parent
    * @param backme AbstractBackend, reference to the backend
    * @param formCode String, code of the form that should be opened
    */
	public EBoksForm(IFrameworkChild parent, AbstractBackend backme, String formCode, String version, int elementItemCount) {
		this(parent, backme, formCode, version, elementItemCount, "eboks");
	}

   /**
    * Constructor create a new dialog
    * @param parent IFrameworkChild, reference to the parent
    * @param backme AbstractBackend, reference to the backend
    * @param formCode String, code of the form that should be opened
    */
   public EBoksForm(IFrameworkChild parent, AbstractBackend backme, String formCode, String version, int elementItemCount, String fromBackend) {
      super(parent, backme, formCode, elementItemCount);
      m_eboksBackend = (Backend)backme;
      
      m_formCode = formCode;
      m_fromBackend = fromBackend;
      // Without an explicit version, the version is taken only from a form code that already
      // carries backend and version; otherwise m_version stays null.
      if(version == null){
         if(GeneralUtil.containsBackendAndVersion(formCode)){
            m_version = GeneralUtil.getIncludedVersion(formCode);   // the version of the form we're opening, not the backend version
         }
      } else {
         m_version = version;
         if(m_fromBackend.equals("eboks")){
            if(!GeneralUtil.containsBackendAndVersion(formCode)) {
               String id = GeneralUtil.getBackendViaID(m_formCode);
               m_formCode = GeneralUtil.includeBackendAndVersion(m_formCode, id, m_version);
            }
         }
      }      
      // Runs after the code may have gained its backend and version, so those parts are converted
      // too.
      m_formCode = m_formCode.replace('^', '#');

      if(m_fromBackend.equals("eboks")){
         m_content = GeneralUtil.getBackendViaID(m_formCode);
      } else {
         m_content = m_fromBackend;
      }

      // Help pages are recognized by "<demhelp" anywhere in the lower-cased code, and they are
      // never treated as Word documents even if they contain ".doc" or ".rtf".
      boolean help = (m_formCode.toLowerCase().indexOf("<demhelp") == -1 ? false : true);
      m_wordDocument = !help && (m_formCode.toLowerCase().indexOf(".doc") != -1 ||
                                 m_formCode.toLowerCase().indexOf(".rtf") != -1);
      Url url = null;
      if(m_wordDocument){
         URL base = getFramework().getDocumentBase();
         String baseString = base.getProtocol() + "://" + base.getHost();
         // getPort returns -1 when the document URL has no explicit port, so the port is appended
         // only when there is one.
         if(base.getPort() != -1){
            baseString += ":" + base.getPort();
         }
         baseString += getFramework().getCommLib().getServletMapping();
         baseString += "/com.garrarix.bfe.webtop.servlet.DispatchServlet?";
         String servletUrl = baseString + "service=HtmlServlet&target=" + m_fromBackend + "&id=" + m_formCode;
         // Only spaces are encoded; the form code goes into the id parameter otherwise unchanged.
         servletUrl = StringUtil.replace(servletUrl, " ", "%20");

        url = new Url(servletUrl, false);
      } else {
         url = new Url(getFramework().getWebtopRelativeBase() + "eboks/eboks.htm", true);
      }
      
      m_widget = new InternetWidget(this, "jsEBoksForm", url);
      if(help){
         m_widget.addStyle("apps.css");
         m_widget.addStyle("helpfiles.css");
      }
      
      // The toolbar row is added first and kept 20 pixels high; the page widget added at the end
      // takes the remaining space.
      m_buttons = new EBoksButtons(this, this);
      m_buttons.setParent(this);
      addWidget(m_buttons);
      setRowStyle("height=20px");
      m_titleForHeader = m_formCode;
      
      if(!m_wordDocument){
         // Must follow m_widget's creation, because getHelpHtml prefixes the response with
         // m_widget's style links.
         m_pageHtml = getHelpHtml(m_formCode, version, m_fromBackend);
         if(m_pageHtml == null){
            m_titleForHeader = m_formCode;
         } else { // replace title
            int begin  = m_pageHtml.indexOf("<title>");
            int end    = m_pageHtml.indexOf("</title>");
            if(begin != -1 && end != -1){
               // 7 is the length of "<title>", so "<title>Orders</title>" gives "Orders". The tag
               // match is case-sensitive, and without both tags the header keeps the form code.
               m_titleForHeader = m_pageHtml.substring(begin+7, end);
            }
            
            int vbegin = m_pageHtml.indexOf("<VERSION>");
            int vend = m_pageHtml.indexOf("</VERSION>");
            String versionInfo = "?";
            if(vbegin != -1 && vend != -1){
               // 9 is the length of "<VERSION>". If the page reports a version different from the
               // requested one, the form code is rebuilt with the delivered version so later
               // reopening and mail links point to the page actually shown.
               versionInfo = m_pageHtml.substring(vbegin + 9, vend);
               if(!versionInfo.equals(m_version)){
                  String id = GeneralUtil.getBackendViaID(m_formCode);
                  m_formCode = GeneralUtil.excludeBackendAndVersion(m_formCode);
                  m_formCode = GeneralUtil.includeBackendAndVersion(m_formCode, id, versionInfo);
                  m_version = versionInfo;
               }
               int lcbegin = m_pageHtml.indexOf("<LC>");
               int lcend   = m_pageHtml.indexOf("</LC>");
               String lcinfo = "";
               if(lcbegin != -1 && lcend != -1){
                  lcinfo = m_pageHtml.substring(lcbegin + 4, lcend);
               }
            }            
            
         }         
      }

      addWidget(m_widget);
      setRowStyle("style='width:100%; height:100%'");
   }
   
   /**
    * @return null, this form has no parent form
   */
   public IFormWidget getParent() {
      return null;
   }
   
   public String getFromBackend(){
      return m_fromBackend;
   }

   protected String getTitleForShortcut() {
      return getTitleForHeader();
   }

   public short getShowCurrent() {
      return 4;
   }
   
   /**
    * When null, the action type is read from the form code between index 1 and the first space, so
    * "xhelp abc" gives "help". A code without a space gives the text from index 1 to the end.
    */
   public void setActionType(String action){
      m_actionType = action;
      if( m_actionType == null){
         int index = m_formCode.indexOf(" ");
         if(index == -1)
            index = m_formCode.length();
         m_actionType = m_formCode.substring(1, index);
      }
   }

   public void setOriginalBackend(String originalBackend){
      m_originalBackend = originalBackend;
      if(m_originalBackend == null){
         m_originalBackend = m_fromBackend;
      }
   }

   public Backend getEBoksBackend(){
      return m_eboksBackend;
   }
   
   public String getTitleForHeader() {
      return m_titleForHeader;
   }
   
   public String getTitleForTab() {
      // Example: content description plus a space plus the WT_APPL_BAANERP.text resource.
      return m_eboksBackend.getContentDescription(m_content, m_version) + ' ' + getFramework().getResource("WT_APPL_BAANERP" + ".text");
   }
   
   public void scroll(){
      if(!m_wordDocument){
         // A hardcoded position set by scrollToPositionPriorToBuild takes precedence. Since
         // getAnchor returns "" here, the anchor branch runs only when a subclass returns a
         // non-empty anchor.
         if(m_scrollPosition != -1){
            BrowserVersion.setMember(m_widget.getBody(), "scrollTop", m_scrollPosition);
         } else {        
            String anchor = getAnchor();
            if(!"".equals(anchor)){
               internalScrollToAnchor(anchor);
            }
         }
       }  
   }
   
   public int getScrollPosition(){
      // Word documents are not read through the widget's body, and report 0.
      if(!m_wordDocument){   
         return BrowserVersion.getMember(m_widget.getBody(), "scrollTop");    
      }      
      return 0;
   }
   
   public String getVersion(){
      return m_version;
   }
   
   public void onMailLink(){
      // The link uses the form code without backend and version. Spaces, '&' and '?' are
      // percent-encoded so the URL cannot end the mailto body or start new parameters.
      String url = getFramework().getEboksUrl(GeneralUtil.excludeBackendAndVersion(m_formCode), m_version);
      url = StringUtil.replace(url, " ", "%20");
      url = StringUtil.replace(url, "&", "%26");
      url = StringUtil.replace(url, "?", "%3F");
      String html = "<iframe src=\"mailto:?subject=" + getFramework().getResource("WT_MAIL_LINK.text") + "&body=" + url + "\"></iframe>";
      String[] args = new String[]{"beforeEnd", html};
      // Appending an iframe whose source is the mailto URL to the end of the framework body makes
      // the browser start the mail client.
      getFramework().getBody().call("insertAdjacentHTML", args);
   }
   
   public String getFormCode(){
      return m_formCode;
   }
   
   public String getFormHtml(){
	  return m_pageHtml;
   }

   public String getHelpHtml(String id, String version, String fromBackend){      
      Request request = new Request(getFramework().getCommLib(), "HtmlServlet", fromBackend);
      request.setArg("id", id);
      request.setArg("version", version);
      request.setArg("skin", getFramework().getSkin());

      // A null response is passed on as null, which makes isShowable false for non-Word forms.
      String inner = request.submit( false );
      if(inner == null){
         return null;
      }      
      return m_widget.buildStyleLinks() + "\n" + inner;
   }
   
   public void print(){
      JSObject iframe = (JSObject)m_widget.getDOMObject();
      // The iframe gets focus first so that print applies to its content.
      iframe.call("focus", null);
      iframe.call("print", null);
   }
   
   /**
    * Opens this form again at the given anchor
    * @param value String, name of the anchor
    */
   public void scrollToAnchor(String value) {
      if(!m_wordDocument){
         // A leading '#' is stripped because the separator is added again when the code is built.
         if(value.startsWith("#")){
            value = value.substring(1, value.length());
         }
         // Scrolling is done by asking the backend to open this form code plus '#' and the anchor,
         // with the current version; Word documents are ignored.
         m_eboksBackend.startApplicationWithVersion(m_formCode + '#' + value, m_version, "eboks");
      }
   }
   
   public void printHtml(){
      System.out.println(m_pageHtml);
   }

   protected void internalScrollToAnchor(String anchor) {
      try{
         // escape the anchor so it stays inside the JavaScript string literal
         String safeAnchor = anchor == null ? null : StringUtil.replace(StringUtil.replace(anchor, "\\", "\\\\"), "'", "\\'");
         // Scrolls the body so the element with that id is at the top; if no such element exists,
         // nothing happens.
         m_widget.getDOMObject().eval("var element = document.getElementById('" + safeAnchor + "'); if (element != null) document.body.scrollTop = element.offsetTop;");
      } catch(Exception e){
         // Failures are printed and swallowed, so a failed scroll never reaches the caller.
         e.printStackTrace();
      }          
   }
   
   public String getAnchor(){
      return "";
   }

   protected void addAdditionalPopupMenuItems(PopUpMenu popupMenu, DynamicMenuItem menuItem){

      // The mail-link entry is offered only for forms that came from eboks, since onMailLink
      // builds an eboks URL.
      if(m_fromBackend.equals("eboks")){
         DynamicMenuItem mailLink = new DynamicMenuItem(this, popupMenu, getFramework().getResource("WT_MAIL_LINK.text"), getFramework().getResource("WT_MAIL_LINK.description"), null);
         mailLink.enableEventPriorToBuild((short)1, new Command(this, this, "onMailLink"));
      }
      
   }   
   
   public boolean isShowable(){
      // Word documents are loaded directly by URL and are always showable; other forms need
      // fetched HTML.
      return (m_wordDocument || getFormHtml() != null);
   }
   
}

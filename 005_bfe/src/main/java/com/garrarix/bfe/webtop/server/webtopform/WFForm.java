/*
 * Holds one Form from the form object model together with the backends and canvases that feed it,
 * and serializes them to XML. getInstance(Positioning, WFBackend) has to run first: it fixes the
 * positioning and creates a new instance whose first backend becomes the default, and
 * getInstance() then returns that instance. Canvases made through creaddWFCanvas register their
 * controls with the Form and are kept for toXML. Data sources are attached to or detached from the
 * SelectedView found among the dependents of a backend's storage. The instance, the positioning
 * and the debug counter are static, so all code using this class shares them.
 */
package com.garrarix.bfe.webtop.server.webtopform;

import com.garrarix.bfe.webtop.server.fom.DataSourceView;
import com.garrarix.bfe.webtop.server.fom.DataSources;
import com.garrarix.bfe.webtop.server.fom.Form;
import com.garrarix.bfe.webtop.server.fom.IControlOrGroupContainer;
import com.garrarix.bfe.webtop.server.fom.IDataSourceVisitor;
import com.garrarix.bfe.webtop.server.fom.IDataTypeVisitor;
import com.garrarix.bfe.webtop.server.fom.IFormSource;
import com.garrarix.bfe.webtop.server.fom.SelectedView;
import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.util.EnumeratedType;
import com.ibm.xml.dom.DocumentImpl;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The WFForm class is the view that can be seen by the user
 */
public class WFForm extends WFBasicFormElement
                    implements IFormSource, IDataSourceVisitor, IDataTypeVisitor

{
  //******************************* SECTION: TYPES ******************************

  /**
   * It is a type class to give a type for the positioning of the controls
   */
  public static class Positioning extends EnumeratedType
  {
    /**
     * UNKNOWN means no positioning has been chosen yet. Both getInstance(Positioning, WFBackend)
     * and setPositioning hand a message to Contract.require if it is given as the new value.
     */
    public   final static Positioning   UNKNOWN  = new Positioning ( "unknown" );
    public   final static Positioning   ABSOLUTE = new Positioning ( "absolute" );
    public   final static Positioning   RELATIVE = new Positioning ( "relative" );

    public   final static Info info = new Info( Positioning.class );

    private Positioning (String a_representation)
    {
      super(a_representation);
    }
  }

  //******************************** SECTION: DATA *****************************

  private static WFForm m_instance = null;

  private static int    m_debugId;

  private Form                       m_form = null;    // the webtop form

  /**
   * Index 0 holds the backend given to the constructor, which getDefaultWFBackend treats as the
   * default.
   */
  private Vector                     m_backends = new Vector();    // associated backends
  /**
   * Canvases in creation order; toXML writes them in this order.
   */
  private Vector                     m_wfCanvasCollection = new Vector();

  /**
   * Set by toXML to the DATASOURCES element before the backends write into it.
   */
  private Element               m_targetElement;
  private Element               m_newElement;

  /**
   * Static, so every call to getInstance(Positioning, WFBackend) overwrites it; it stays UNKNOWN
   * until that method first runs.
   */
  private static Positioning    m_positioning = Positioning.UNKNOWN;

  //********************************* SECTION: METHODS ************************

  public static WFForm getInstance()
  {
    // The message is non-null, and so a contract failure, only when contracts are on and no
    // instance exists yet.
    Contract.require(
      ! Contract.isOff() && m_instance == null ? "no WFForm instance present yet" : null
    );
    Contract.require(! Contract.isOff() && m_positioning.equals( Positioning.UNKNOWN ) ?
      "a getInstance( Positioning a_positioning ) should be executed first" : null
    );
    return m_instance;
  }


  /**
   * The form is the top element, so it has no enclosing container.
   */
  final IControlOrGroupContainer getContainer()
  {
     return null;
  }


  public static boolean hasInstance()
  {
    // True once getInstance(Positioning, WFBackend) has run at least once.
    if( m_instance == null )
    {
      return false;
    }
    return true;
  }

  final boolean isWFBaseGroup()
  {
    return true;
  }


  private DataSourceView getDefaultDataSourceView(WFBackend a_backend)
  {
    // Returns the last SelectedView among the storage dependents, or null when there is none, for
    // example when only the compound default view is attached. The callers below use the result
    // without a null check, so they throw NullPointerException in that case.
    DataSourceView defaultView = null;
    // when only the default view is attached to the storage, this view is a compound view,
    // But we are interested in a selected view
    Enumeration storageDependents = a_backend.getBackendStorage().getDependents();
    while( storageDependents.hasMoreElements() )
     {
      DataSourceView view = (DataSourceView) storageDependents.nextElement();
      if( view instanceof SelectedView )
        defaultView = view;
     }
    return defaultView;
  }

  /**
   * Constructor
   */
  private WFForm( WFBackend a_backend )
  {
    // The superclass gets null for both arguments because the form sits at the root.
    super( null, null );
    m_backends.addElement( a_backend );
    // The Form gets a fresh DataSources holding the backend's storage, the same storage that
    // getDefaultDataSourceView searches.
    m_form = new Form();
    DataSources a_dataSources = new DataSources();
    m_form.setDataSources( a_dataSources );
    a_dataSources.add( a_backend.getBackendStorage() );
  }


  public final Document getFomStructure()
  {
    return m_form.getFormStructure();
  }

  public WFCanvas creaddWFCanvas( String a_canvasId, String a_title )
  {
    // The canvas gets a null container. Only its controls go into the Form; the canvas object
    // itself is kept here for toXML.
    WFCanvas wfCanvas = new WFCanvas( null, a_canvasId, a_title );
    Contract.require( ! Contract.isOff() && wfCanvas == null ? "Unable to create WFControls object" : null );
    m_form.addControls ( wfCanvas.getControls() );
    m_wfCanvasCollection.addElement( wfCanvas );
    return wfCanvas;
  }


  final boolean hasWFDataSource( WFDataSource a_WFDataSource )
  {
    DataSourceView defaultView = getDefaultDataSourceView( getDefaultWFBackend() );
    if( defaultView.hasDependent( a_WFDataSource.getPropertyView() ) )
      return true;
    else
      return false;
  }

  final void removeWFDataSource( WFDataSource a_WFDataSource )
  {
    getDefaultDataSourceView( getDefaultWFBackend() ).
      removeDependent( a_WFDataSource.getPropertyView() );
  }

  final void removeWFDataSource( WFDataSource a_WFDataSource, WFBackend a_backend)
  {
    getDefaultDataSourceView( a_backend ).
      removeDependent( a_WFDataSource.getPropertyView() );
  }

  final WFBackend getDefaultWFBackend()
  {
    // The backend passed to the constructor sits at index 0.
    return ( WFBackend ) m_backends.elementAt( 0 );
  }

  public Positioning getPositioning()
  {
     return m_positioning;
  }

  public final void setPositioning( Positioning a_positioning)
  {
     Contract.require( ! Contract.isOff() && a_positioning.equals( Positioning.UNKNOWN ) ?
        "Positioning cannot be set to UNKNOWN" : null );

     // Example: with ABSOLUTE already set, setPositioning(ABSOLUTE) changes nothing, while
     // setPositioning(RELATIVE) hands a message to Contract.require and also leaves the value as
     // it is.
     if ( this.m_positioning.equals( Positioning.UNKNOWN )  )
        this.m_positioning = a_positioning;
     else
     {
        Contract.require( ! Contract.isOff() && ! a_positioning.equals( this.m_positioning ) ?
        "Once determined positioning cannot be altered. Mixed-mode positioning is not allowed" : null );
     }

  }

  public Form getForm()
  {
     Contract.require( ! Contract.isOff() && m_form == null ?
        "No Form object present" : null );
     return m_form;
  }


  final void addWFDataSource( WFDataSource a_WFDataSource )
  {
    getDefaultDataSourceView( getDefaultWFBackend() ).
      addDependent( a_WFDataSource.getPropertyView() );
  }

  final void addWFDataSource( WFDataSource a_WFDataSource, WFBackend a_backend )
  {
    getDefaultDataSourceView( a_backend ).
      addDependent( a_WFDataSource.getPropertyView() );
  }


  int getDebugId()
  {
    // Post-increment returns 0, 1, 2 and so on for successive calls; because the counter is
    // static, the ids keep counting across instances.
    return m_debugId++;
  }



  final Vector getWFBackends()
  {
    return m_backends;
  }


  public final Node toXML()
  {
    // A new document is built on each call, so separate calls do not share output.
    DocumentImpl xmlDoc = new DocumentImpl();

    Element rootElement = xmlDoc.createElement( "FORM" );
    xmlDoc.appendChild( rootElement );

    for(int wfCanvasindex=0;wfCanvasindex<m_wfCanvasCollection.size();wfCanvasindex++ )
    {
      WFCanvas a_wfCanvas = (WFCanvas)m_wfCanvasCollection.elementAt( wfCanvasindex );
      a_wfCanvas.toXML(rootElement);
    }

    // DATASOURCES is appended after all the canvas elements under FORM, and every backend writes
    // its data into this one element.
    Element dataSourcesElement = xmlDoc.createElement( "DATASOURCES" );
    rootElement.appendChild( dataSourcesElement );

    m_targetElement = dataSourcesElement;
    for(int i=0;i<m_backends.size();i++ )
    {
      WFBackend a_backend = (WFBackend)m_backends.elementAt( i );
      a_backend.toXML(m_targetElement);
    }


    return xmlDoc;
  }

  public static WFForm getInstance(
     Positioning    a_positioning,
     WFBackend      a_backend )
  {
     // Each call replaces the static instance and positioning with a new form, so getInstance() no
     // longer returns any earlier instance.
     Contract.require( ! Contract.isOff() && a_positioning.equals( Positioning.UNKNOWN ) ?
        "only Positioning.RELATIVE or Positioning.ABSOLUTE allowed" : null );

     m_positioning = a_positioning;
     m_instance = new WFForm( a_backend );
     return m_instance;
  }
}

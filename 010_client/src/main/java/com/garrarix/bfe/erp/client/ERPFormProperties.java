package com.garrarix.bfe.erp.client;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains the settings of a baan ERP form.
 *
 */
public class ERPFormProperties
{
	//static fields
	//---------------------------------------------------------
	/**
	 * Default value.
	 */
	public static final int DEFAULT = -1;

	/**
	 * Mode identifier.
	 */
	public static final int OVERVIEW_FORM = 0;

	/**
	 * Mode identifier.
	 */
	public static final int ZOOM_FORM = 1;

	/**
	 * Mode identifier.
	 */
	public static final int DETAIL_FORM = 2;

	/**
	 * Mode identifier.
	 */
	public static final int FIND_FORM = 3;

	/**
	 * Mode identifier.
	 */
	public static final int TEXT_FORM = 4;

	/**
	 * Mode identifier.
	 */
	public static final int GBF_FORM = 5;

	/**
	 * Names of modes.
	 */
	public final String[] modes =
		{
			"OVERVIEW",
			"ZOOM",
			"DETAIL",
			"FIND",
			"TM",
			"GBF",
			};


	/**
	 * Indicates the state of a session.
	 */
	public static final int MODAL = 0;

	/**
	 * Indicates the state of a session.
	 */
	public static final int MODELESS = 1;

	/**
	 * Indicates the state of a session.
	 */
	public static final int CLOSED = 2;

	/**
	 * Indicates the type of a session.
	 */
	public static final int PRIMARY = 0;

	/**
	 * Indicates the type of a session.
	 */
	public static final int SECONDARY = 1;

	/**
	 * Indicates the type of a session.
	 */
	public static final int COMBINED = 2;

	/**
	 * Menu identifier.
	 */
	public static final int MENU_NONE=0;

	/**
	 * Menu identifier.
	 */
	public static final int MENU_DETAIL=1;

	/**
	 * Menu identifier.
	 */
	public static final int MENU_OVERVIEW=2;

  /**
	 * Menu identifier.
	 */
	public static final int MENU_COMBINED=3;

  //instance fields
  //-----------------------------------------------------------------
  /**
   * Indicates the form mode.
   */
  public int mode;

  /**
   * Form index.
   */
  public String index;

  /**
   * The session state.
   */
  public int state;

  /**
   * The session type.
   */
  public int type;

  /**
   * Additional argument for some of the baan applications.
   */
  public String argument;

  /**
   * The session key connected to the form.
   */
  public String PID;

  /**
   * The tuple count is an information element from baan.
   */
  public int tupleCount;

  /**
   * The parent PID.
   */
  public String parentPID;

  /**
   * The session passed in the properties.
   */
  public Session session;

  /**
   * All properties of this object are contained in the Hashtable.
   */
  public Hashtable nameValues;

	//construction
	public ERPFormProperties(Hashtable nameValues)
	{
		// Parsing happens at construction, so an unknown mode, state or type string makes the
		// constructor throw RuntimeException.
		setProperties(nameValues);
	}

  /**
   * Answers the form mode as a string, or null for the default mode.
   */
  public String modeToString()
  {
  	// DEFAULT (-1) has no entry in modes and must be caught before indexing; any other value
  	// outside 0..5 throws ArrayIndexOutOfBoundsException.
  	if (mode==-1) return null;
    return modes[mode];
  }

	/**
	 * Set properties in this object.
	 */
  public void setProperties(Hashtable nameValues)
  {
    // The table is kept as given, not copied. It is assigned before parsing, so it stays set even
    // if parsing below throws.
    this.nameValues = nameValues;

    //tuple information
    //-------------------------------------------------------------------

    String modeStr = (String)nameValues.get("mode");
    this.index = (String)nameValues.get("index");
	  String stateStr = (String)nameValues.get("state");
	  String typeStr = (String)nameValues.get("type");
	  Vector argsVec = (Vector)nameValues.get("arguments");
	  // Only the first element is used; an empty Vector throws ArrayIndexOutOfBoundsException.
	  if (argsVec!=null) argument = (String)argsVec.elementAt(0);
    this.session = (Session)nameValues.get("session");
	  this.PID = (String)nameValues.get("pid");
	  Integer i = (Integer)nameValues.get("tuplecount");
	  // A missing, zero or negative count is stored as 0.
	  if (i!=null && i.intValue()>0)
  	  this.tupleCount = i.intValue();
	  else this.tupleCount = 0;
	  this.parentPID = (String)nameValues.get("parent");

  	//analyze mode
  	//---------------------------------------------------
  	if (modeStr==null || modeStr.equals("") || modeStr.equals("UNKNOWN"))
		{
      mode = DEFAULT;
		}
	  else
	  {
	  	     // Names match ignoring case, but the "UNKNOWN" test above does not, so "unknown"
	  	     // throws. The text form is named "TM".
	  	     if (modeStr.equalsIgnoreCase(modes[OVERVIEW_FORM])) mode = OVERVIEW_FORM;
	  	else if (modeStr.equalsIgnoreCase(modes[DETAIL_FORM])) mode = DETAIL_FORM;
	  	else if (modeStr.equalsIgnoreCase(modes[ZOOM_FORM]))   mode = ZOOM_FORM;
	  	else if (modeStr.equalsIgnoreCase(modes[FIND_FORM]))   mode = FIND_FORM;
	  	else if (modeStr.equalsIgnoreCase(modes[TEXT_FORM]))   mode = TEXT_FORM;
	  	else if (modeStr.equalsIgnoreCase(modes[GBF_FORM]))    mode = GBF_FORM;
	  	else throw new RuntimeException("Unknown Baan ERP session mode: "+modeStr);
	  }

	  //analyze state
	  //---------------------------------------------------
	  if (stateStr==null || stateStr.equals("") || stateStr.equals("UNKNOWN"))
		{
			// -1 marks an absent state; there is no named constant for it.
			state = -1;
		}
    else if (stateStr.equalsIgnoreCase("MODAL"))
		{
	    state = MODAL;
		}
	  else if (stateStr.equalsIgnoreCase("MODELESS"))
	  {
	    state = MODELESS;
	  }
     else if (stateStr.equalsIgnoreCase("CLOSED"))
	  {
	    state = CLOSED;
	  }
	  else
	  {
	    throw new RuntimeException("Unknown Baan ERP session state: "+stateStr);
	  }

		//analyze type
		//---------------------------------------------------
		if (typeStr==null || typeStr.equals("") || typeStr.equals("UNKNOWN"))
		{
				// Type is parsed after mode because a missing type is derived from it. ZOOM, FIND
				// and TM give SECONDARY, DEFAULT gives -1, and OVERVIEW, DETAIL and GBF give
				// PRIMARY.
				if (mode == ZOOM_FORM || mode == FIND_FORM || mode == TEXT_FORM) type = SECONDARY;
				else if (mode == -1) type = -1;
				else type = PRIMARY;
		}
		else if (typeStr.equalsIgnoreCase("PRIMARY"))
		{
	    type = PRIMARY;
		}
	  else if (typeStr.equalsIgnoreCase("SECONDARY"))
	  {
	    type = SECONDARY;
	  }
	  else if (typeStr.equalsIgnoreCase("COMBINED"))
	  {
	    type = COMBINED;
	  }
	  else
	  {
	    throw new RuntimeException("Unknown Baan ERP session type: "+typeStr);
	  }

	} // setProperties.

	/**
	 * Answers which menu style exists.
	 */
	public int getMenuType()
	{
		// Type is checked before mode. SECONDARY never gets a menu and COMBINED always gets
		// MENU_COMBINED, whatever the mode.
		if (type == SECONDARY) return MENU_NONE;
		else if (type == COMBINED) return MENU_COMBINED;
  	else if (mode == OVERVIEW_FORM) return MENU_OVERVIEW;
		else if (mode == DETAIL_FORM) return MENU_DETAIL;
		else // all other modes.
		{
			// Reached by ZOOM, FIND, TM, GBF and DEFAULT modes.
			return MENU_NONE;
		}
	} // getMenuType.
} // class ERPFormProperties

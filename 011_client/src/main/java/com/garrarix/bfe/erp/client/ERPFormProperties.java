/*
 * Parses a name/value table describing an ERP form into typed fields: mode, state and type codes
 * plus PID, parent PID, index, session, activity name, tuple count and first argument. Mode, state
 * and type strings are matched case-insensitively. Null, empty or "UNKNOWN" values become DEFAULT,
 * and any other unrecognized value throws RuntimeException. A missing type is derived from the
 * mode, and getMenuType combines type and mode to choose a menu kind.
 */
package com.garrarix.bfe.erp.client;

import java.util.Hashtable;
import java.util.Vector;

public class ERPFormProperties {

  public final static int DEFAULT = -1;

  // mode parameter values
  public final static int OVERVIEW_FORM = 0;
  public final static int ZOOM_FORM = 1;
  public final static int DETAIL_FORM = 2;
  public final static int FIND_FORM = 3;
  public final static int TEXT_FORM = 4;  // "TM"
  public final static int GBF_FORM = 5;
  public final static int MMT_FORM = 6;

  /**
   * Indexed by the mode constants, so the order must match OVERVIEW_FORM through MMT_FORM; for
   * example, mode 4 maps to "TM".
   */
  public final String[] modes =
      {"OVERVIEW",
      "ZOOM",
      "DETAIL",
      "FIND",
      "TM",
      "GBF",
      "MMT"
  };

  // state parameter values
  public static final int MODAL = 0;
  public static final int MODELESS = 1;
  public static final int CLOSED = 2;

  // type parameter values
  public static final int PRIMARY = 0;
  public static final int SECONDARY = 1;
  public static final int COMBINED = 2;

  // menu type constants
  public static final int MENU_NONE = 0;
  public static final int MENU_DETAIL = 1;
  public static final int MENU_OVERVIEW = 2;
  public static final int MENU_COMBINED = 3;
  public static final int MENU_MMT = 4;

  public int tupleCount;
  public String argument;
  public int mode;
  public int state;
  public String PID;
  public String parentPID;
  public int type;
  public String index;
  public Session session;
  public String sessionTitleDEM;  // activityname
  /**
   * The same Hashtable that was passed in; ERPApplication removes entries from it.
   */
  public Hashtable nameValues;

  /**
   * DEFAULT returns null rather than indexing the array with -1.
   */
  public String modeToString() {
    if (mode == DEFAULT)
      return null;
    return modes[mode];
  }


  public ERPFormProperties(Hashtable p_nameValues) {
    setProperties(p_nameValues);
  } // ERPFormProperties


  /**
   * Can be called again to reparse. argument is assigned only when "arguments" is present, so a
   * later call without it keeps the earlier value.
   */
  public void setProperties(Hashtable p_nameValues) {
    String modeStr;
    String stateStr;
    String typeStr;

    nameValues = p_nameValues;
    modeStr = (String) p_nameValues.get("mode");
    index = (String) p_nameValues.get("index");
    stateStr = (String) p_nameValues.get("state");
    typeStr = (String) p_nameValues.get("type");
    Vector v = (Vector) p_nameValues.get("arguments");
    // Only the first element is used, and the Vector must hold at least one.
    if (v != null)
      argument = (String) v.elementAt(0);

    session = (Session) p_nameValues.get("session");
    sessionTitleDEM = (String) p_nameValues.get("activityname");
    PID = (String) p_nameValues.get("pid");
    Integer tupleCnt = (Integer) p_nameValues.get("tuplecount");
    // A missing, zero or negative count becomes 0.
    if (tupleCnt != null && tupleCnt.intValue() > 0)
      tupleCount = tupleCnt.intValue();
    else
      tupleCount = 0;
    parentPID = (String) p_nameValues.get("parent");

    // mode
    if (modeStr == null || modeStr.equals("") || modeStr.equals("UNKNOWN"))
      mode = DEFAULT;
    else if (modeStr.equalsIgnoreCase("overview"))
      mode = OVERVIEW_FORM;
    else if (modeStr.equalsIgnoreCase("detail"))
      mode = DETAIL_FORM;
    else if (modeStr.equalsIgnoreCase("zoom"))
      mode = ZOOM_FORM;
    else if (modeStr.equalsIgnoreCase("find"))
      mode = FIND_FORM;
    else if (modeStr.equalsIgnoreCase("tm"))
      mode = TEXT_FORM;
    else if (modeStr.equalsIgnoreCase("gbf"))
      mode = GBF_FORM;
    else if (modeStr.equalsIgnoreCase("mmt"))
      mode = MMT_FORM;
    else
      throw new RuntimeException("Unknown Baan ERP session mode: " + modeStr);


    //state
    if (stateStr == null || stateStr.equals("") || stateStr.equals("UNKNOWN")) {
      state = DEFAULT;
    }
    else if (stateStr.equalsIgnoreCase("MODAL")) {
      state = MODAL;
    }
    else if (stateStr.equalsIgnoreCase("MODELESS"))
      state = MODELESS;
    else if (stateStr.equalsIgnoreCase("CLOSED"))
      state = CLOSED;
    else
      throw new RuntimeException("Unknown Baan ERP session state: " + stateStr);


    // type
    if (typeStr == null || typeStr.equals("") || typeStr.equals("UNKNOWN")) {
      // With no type given, the type follows the mode. For example, "zoom" gives SECONDARY, "gbf"
      // gives PRIMARY, and DEFAULT mode gives DEFAULT type.
      switch (mode) {
        case DEFAULT:
          type = DEFAULT;
          break;
        case OVERVIEW_FORM:
        case DETAIL_FORM:
        case GBF_FORM:
        case MMT_FORM:
          type = PRIMARY;
          break;
        case ZOOM_FORM:
        case FIND_FORM:
        case TEXT_FORM:
          type = SECONDARY;
          break;
      }
    }
    else if (typeStr.equalsIgnoreCase("PRIMARY")) {
      type = PRIMARY;
    }
    else if (typeStr.equalsIgnoreCase("SECONDARY"))
      type = SECONDARY;
    else if (typeStr.equalsIgnoreCase("COMBINED"))
      type = COMBINED;
    else
      throw new RuntimeException("Unknown Baan ERP session type: " + typeStr);
  }  // setProperties


  /**
   * Type is checked before mode: secondary forms get no menu and combined forms get the combined
   * menu. Otherwise only the overview, detail and MMT modes have menus, so a primary GBF form
   * returns MENU_NONE.
   */
  public int getMenuType(){
    if (type == SECONDARY)
      return MENU_NONE;
    if (type == COMBINED)
      return MENU_COMBINED;
    switch (mode) {
      case OVERVIEW_FORM:
        return MENU_OVERVIEW;
      case DETAIL_FORM:
        return MENU_DETAIL;
      case MMT_FORM:
        return MENU_MMT;
      default:
        return MENU_NONE;
    }
  }
}

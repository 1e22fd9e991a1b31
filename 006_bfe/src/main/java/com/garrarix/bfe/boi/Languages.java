package com.garrarix.bfe.boi;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

/** This class represents the methods and members of the Business Object */
public class Languages extends BusinessObject {
  /**
   * Business object tag handed to the superclass by the constructor. It must stay equal to the
   * first entry of the name array registered in the static block, which repeats the same literal.
   */
  static final String _TAG_NAME = "ttaad110";

  /**********************
   * BusinessObject part
   *********************/

  /** Maps business element tag names to their member indexes. */
  private static final Dictionary s_elementsByTagName;	// Hashtable <String, int[]>

  /** The method index for the biDirectional member. */
  private static final int m_biDirectional = 0;

  /** The method index for the language member. */
  private static final int m_language = 1;

  /** The method index for the description member. */
  private static final int m_description = 2;

  /** The method index for the decimalSign member. */
  private static final int m_decimalSign = 3;

  /** The method index for the dateFormat member. */
  private static final int m_dateFormat = 4;

  /**
   * The collection index for the embedded dateFormat collection element.
   * ==== ATTENTION =====
   * THIS CONSTANT IS DIFFERENT TO THE OTHER CONSTANTS!
   * The constant defined below starts from value 0 and points
   * to the index in the element array.
   **/
  private static final int c_dateFormat = 0;

  /** The method index for the dateSeparator member. */
  private static final int m_dateSeparator = 5;

  /** The method index for the timeSeparator member. */
  private static final int m_timeSeparator = 6;

  /** The method index for the thousandSign member. */
  private static final int m_thousandSign = 7;

  /** The method index for the characterSet member. */
  private static final int m_characterSet = 8;

  /** The method index for the descriptionAM member. */
  private static final int m_descriptionAM = 9;

  /** The method index for the descriptionPM member. */
  private static final int m_descriptionPM = 10;

  /** The number of members of this business object */
  private static final int s_memberCount = 11;

  /** The number of element collection members of this business object */
  private static final int s_vectorCount = 0;

  /** The tag name that identifies the business element. */
  private static final String TAG_biDirectional = "bidi";

  /** The tag name that identifies the business element. */
  private static final String TAG_language = "clan";

  /** The tag name that identifies the business element. */
  private static final String TAG_description = "dsca";

  /** The tag name that identifies the business element. */
  private static final String TAG_decimalSign = "dsgn";

  /** The tag name that identifies the business element. */
  private static final String TAG_dateFormat = "dtfm";

  /** The tag name that identifies the business element. */
  private static final String TAG_dateSeparator = "dtsp";

  /** The tag name that identifies the business element. */
  private static final String TAG_timeSeparator = "tmsp";

  /** The tag name that identifies the business element. */
  private static final String TAG_thousandSign = "tsgn";

  /** The tag name that identifies the business element. */
  private static final String TAG_characterSet = "tssloc";

  /** The tag name that identifies the business element. */
  private static final String TAG_descriptionAM = "za_deam";

  /** The tag name that identifies the business element. */
  private static final String TAG_descriptionPM = "za_depm";

  /** The Class objects of the Business Element Collection Members */
  private static final Class [] s_classElements = new Class[1];

  static {
    // This call is made for its side effect. Calling any static method of a class makes Java run
    // that class's static initializer first. So dateFormat is fully initialized before
    // putBusinessObjectInfo names it below as this object's element class. Moving the call after
    // the registration would reverse that order.
    dateFormat.initializeClass();
    // Registers this class under three names together with the class of its one embedded element.
    // The names are the tag (equal to _TAG_NAME), the short name and the fully qualified name.
    putBusinessObjectInfo(
      Languages.class,
      new String[]{"ttaad110", "Languages", "com.garrarix.bfe.boi.Languages"},
      new Class[]{
        dateFormat.class
      }
    );

    /*
     * Preset the list of extensible member tags.
     */
    s_elementsByTagName = new Hashtable(11);
    // Each entry is {member index, -1, collection index}. The first slot must match the m_
    // constant and the position of the member in allMembers in retrieveMetadata. The third slot is
    // -1 for every primal member. The keys repeat the TAG_ literals and must change together with
    // them. The table was created with capacity 11, one per member.
    s_elementsByTagName.put( "bidi", new int[]{m_biDirectional, -1, -1} );
    s_elementsByTagName.put( "clan", new int[]{m_language, -1, -1} );
    s_elementsByTagName.put( "dsca", new int[]{m_description, -1, -1} );
    s_elementsByTagName.put( "dsgn", new int[]{m_decimalSign, -1, -1} );
    // This is the only entry with a collection slot. c_dateFormat (0) is an index into
    // s_classElements, not a member index, so the array holds {4, -1, 0}. Another embedded element
    // would need its own c_ constant, a longer s_classElements and an entry shaped like this one.
    s_elementsByTagName.put( "dtfm", new int[]{m_dateFormat, -1, c_dateFormat} );
    // Fills slot c_dateFormat of the one-element array that every instance receives through the
    // constructor.
    s_classElements[c_dateFormat] = dateFormat.class;
    s_elementsByTagName.put( "dtsp", new int[]{m_dateSeparator, -1, -1} );
    s_elementsByTagName.put( "tmsp", new int[]{m_timeSeparator, -1, -1} );
    s_elementsByTagName.put( "tsgn", new int[]{m_thousandSign, -1, -1} );
    s_elementsByTagName.put( "tssloc", new int[]{m_characterSet, -1, -1} );
    s_elementsByTagName.put( "za_deam", new int[]{m_descriptionAM, -1, -1} );
    s_elementsByTagName.put( "za_depm", new int[]{m_descriptionPM, -1, -1} );
  }

  /**
   * Called by other classes to make sure this class has been initialized.
   */
  static void initializeClass(){
  }

  /**
   * Creates an instance of this business object and initializes the corresponding
   * member element collections.
   */
  public Languages() {
    // Every instance gets the same static class array and tag table, so neither may be changed for
    // a single instance. The counts are s_memberCount (11) and s_vectorCount (0).
    super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
  }

  /** Cache for the business object metadata. */
  private static IBusinessObjectMetadata s_metadata = null;

  /**
   * Creates and returns the instance of the metadata object for this business object.
   *
   * @return the metadata for this business object. Type: IBusinessObjectMetadata.
   */
  public static IBusinessObjectMetadata retrieveMetadata() {
    // Built on the first request and cached, so later calls return the same object. Nothing here
    // reads instance state, so the metadata is available before any Languages is constructed.
    if (s_metadata == null) {
      // Three methods per member, always in the order get, has, set. Member k takes slots 3k, 3k+1
      // and 3k+2. With 11 members that makes 33, and descriptionPM (k = 10) fills slots 30, 31 and
      // 32. Adding a member means growing this array by three and keeping the order.
      IMethodMetadata[] allMethods = new IMethodMetadata[33];
      // One entry per member, indexed like the m_ constants. The length must equal s_memberCount.
      IMemberMetadata[] allMembers = new IMemberMetadata[11];

      IMetadataFactory factory = getMetadataFactory();
      // primal0 and retVal0 are reassigned in every block below. Reassigning a variable does not
      // change an object already passed to the factory, so no block depends on what an earlier one
      // left here.
      IPrimalObjectMetadata primal0 = null;
      IParameterMetadata retVal0 = null;
      // Holds only the String metadata of the language member further down.
      IPrimalObjectMetadata primal1 = null;


      {
        // Methods without parameters get a zero-length array, not null.
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        // Pairs the Java type "short" with the type name "ui1". The biDirectional member metadata
        // further down uses the same pairing, and getBiDirectional returns a short.
        primal0 = factory.createPrimalObjectMetadata("short", "ui1", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "biDirectional",				// name
                    primal0,						// metadata
                    null);
        // Every primal getter in this class uses operation 18. Its operands are {member index,
        // type code}. The type code 2 matches the one getBiDirectional passes to
        // getMemberElementPrimal. The String members use 7 in both places, and the two sides must
        // agree.
        allMethods[0] = factory.createMethodMetadata(
                          "getBiDirectional",		// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{0,2},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasBiDirectional",				// name
                    primal0,						// metadata
                    null);
        // Every "has" adapter uses operation 19 and carries only the member index, with no type
        // code.
        allMethods[1] = factory.createMethodMetadata(
                          "hasBiDirectional",		// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{0},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("short", "ui1", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "biDirectional",			// name
                        primal0,					// metadata
                        null);
        // Every primal setter uses operation 22 with the same operands as its getter. It also
        // names the member's tag as the variable, the same tag the Java setter passes to
        // setMemberBusinessElementPrimal.
        allMethods[2] = factory.createMethodMetadata(
                          "setBiDirectional",		// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{0,2},			// operands
                            new String[]{TAG_biDirectional},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "language",						// name
                    primal0,						// metadata
                    null);
        // Same shape as the biDirectional getter, but with String metadata and type code 7.
        allMethods[3] = factory.createMethodMetadata(
                          "getLanguage",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{1,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasLanguage",	// name
                    primal0,						// metadata
                    null);
        allMethods[4] = factory.createMethodMetadata(
                          "hasLanguage",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{1},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "language",			// name
                        primal0,					// metadata
                        null);
        // The variable must be the member's tag, TAG_language, which s_elementsByTagName maps to
        // member 1.
        allMethods[5] = factory.createMethodMetadata(
                          "setLanguage",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{1,7},			// operands
                            new String[]{TAG_language},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "description",						// name
                    primal0,						// metadata
                    null);
        allMethods[6] = factory.createMethodMetadata(
                          "getDescription",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{2,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasDescription",	// name
                    primal0,						// metadata
                    null);
        allMethods[7] = factory.createMethodMetadata(
                          "hasDescription",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{2},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "description",			// name
                        primal0,					// metadata
                        null);
        allMethods[8] = factory.createMethodMetadata(
                          "setDescription",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{2,7},			// operands
                            new String[]{TAG_description},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "decimalSign",						// name
                    primal0,						// metadata
                    null);
        allMethods[9] = factory.createMethodMetadata(
                          "getDecimalSign",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{3,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasDecimalSign",	// name
                    primal0,						// metadata
                    null);
        allMethods[10] = factory.createMethodMetadata(
                          "hasDecimalSign",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{3},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "decimalSign",			// name
                        primal0,					// metadata
                        null);
        allMethods[11] = factory.createMethodMetadata(
                          "setDecimalSign",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{3,7},			// operands
                            new String[]{TAG_decimalSign},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        // A business object return type is given by its fully qualified class name instead of
        // primal metadata. The name must match dateFormat.class.
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "dateFormat",						// name
                    "com.garrarix.bfe.boi.dateFormat",	// metadata
                    null);
        // The embedded element uses its own codes. The operation is 16 instead of 18. The second
        // operand is c_dateFormat (0), the element-array index, not a type code. The dateFormat
        // Class goes in the return value slot, where the primal getters pass null.
        allMethods[12] = factory.createMethodMetadata(
                          "getDateFormat",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            16,						// operation
                            new int[]{4,0},			// operands
                            null,					// variable
                            dateFormat.class	// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasDateFormat",	// name
                    primal0,						// metadata
                    null);
        // The "has" adapter for the embedded element has the same shape as those for primal
        // members: operation 19, member index only.
        allMethods[13] = factory.createMethodMetadata(
                          "hasDateFormat",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{4},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        // The parameter type is again named by class name and must match the return type of
        // getDateFormat.
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "dateFormat",		// name
                        "com.garrarix.bfe.boi.dateFormat",			// type
                        null);
        // Uses operation 20 rather than 22, and no tag variable. This matches setDateFormat, which
        // calls setMemberBusinessElement without a tag.
        allMethods[14] = factory.createMethodMetadata(
                          "setDateFormat",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            20,						// operation
                            new int[]{4,0},			// operands
                            null,					// variable
                            dateFormat.class		// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "dateSeparator",						// name
                    primal0,						// metadata
                    null);
        allMethods[15] = factory.createMethodMetadata(
                          "getDateSeparator",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{5,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasDateSeparator",	// name
                    primal0,						// metadata
                    null);
        allMethods[16] = factory.createMethodMetadata(
                          "hasDateSeparator",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{5},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "dateSeparator",			// name
                        primal0,					// metadata
                        null);
        allMethods[17] = factory.createMethodMetadata(
                          "setDateSeparator",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{5,7},			// operands
                            new String[]{TAG_dateSeparator},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "timeSeparator",						// name
                    primal0,						// metadata
                    null);
        allMethods[18] = factory.createMethodMetadata(
                          "getTimeSeparator",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{6,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasTimeSeparator",	// name
                    primal0,						// metadata
                    null);
        allMethods[19] = factory.createMethodMetadata(
                          "hasTimeSeparator",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{6},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "timeSeparator",			// name
                        primal0,					// metadata
                        null);
        allMethods[20] = factory.createMethodMetadata(
                          "setTimeSeparator",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{6,7},			// operands
                            new String[]{TAG_timeSeparator},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "thousandSign",						// name
                    primal0,						// metadata
                    null);
        // In {7,7} the first 7 is the member index m_thousandSign and the second is the String
        // type code. They mean different things even though the values are equal here.
        allMethods[21] = factory.createMethodMetadata(
                          "getThousandSign",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{7,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasThousandSign",	// name
                    primal0,						// metadata
                    null);
        allMethods[22] = factory.createMethodMetadata(
                          "hasThousandSign",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "thousandSign",			// name
                        primal0,					// metadata
                        null);
        allMethods[23] = factory.createMethodMetadata(
                          "setThousandSign",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{7,7},			// operands
                            new String[]{TAG_thousandSign},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "characterSet",						// name
                    primal0,						// metadata
                    null);
        allMethods[24] = factory.createMethodMetadata(
                          "getCharacterSet",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{8,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasCharacterSet",	// name
                    primal0,						// metadata
                    null);
        allMethods[25] = factory.createMethodMetadata(
                          "hasCharacterSet",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{8},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "characterSet",			// name
                        primal0,					// metadata
                        null);
        allMethods[26] = factory.createMethodMetadata(
                          "setCharacterSet",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{8,7},			// operands
                            new String[]{TAG_characterSet},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "descriptionAM",						// name
                    primal0,						// metadata
                    null);
        allMethods[27] = factory.createMethodMetadata(
                          "getDescriptionAM",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{9,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasDescriptionAM",	// name
                    primal0,						// metadata
                    null);
        allMethods[28] = factory.createMethodMetadata(
                          "hasDescriptionAM",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{9},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "descriptionAM",			// name
                        primal0,					// metadata
                        null);
        allMethods[29] = factory.createMethodMetadata(
                          "setDescriptionAM",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{9,7},			// operands
                            new String[]{TAG_descriptionAM},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "descriptionPM",						// name
                    primal0,						// metadata
                    null);
        allMethods[30] = factory.createMethodMetadata(
                          "getDescriptionPM",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            18,						// operation
                            new int[]{10,7},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] zeroParams = new IParameterMetadata[0];
        primal0 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
        retVal0 = factory.createParameterMetadata(
                    IParameterMetadata.SCOPE_OUT,	// scope
                    "hasDescriptionPM",	// name
                    primal0,						// metadata
                    null);
        allMethods[31] = factory.createMethodMetadata(
                          "hasDescriptionPM",	// name
                          zeroParams,				// parameters
                          retVal0,					// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            19,						// operation
                            new int[]{10},			// operands
                            null,					// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      {
        IParameterMetadata[] oneParam = new IParameterMetadata[1];
        primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
        oneParam[0] = factory.createParameterMetadata(
                        IParameterMetadata.SCOPE_IN,	// scope
                        "descriptionPM",			// name
                        primal0,					// metadata
                        null);
        allMethods[32] = factory.createMethodMetadata(
                          "setDescriptionPM",	// name
                          oneParam,					// parameters
                          null,						// return value
                          createBoMethodAdapter(
                            Languages.class, // business object class
                            22,						// operation
                            new int[]{10,7},			// operands
                            new String[]{TAG_descriptionPM},		// variable
                            null					// return value
                          ),
                          null); // attribute metadata
      }
      // Member metadata follows the m_ order. For primal members the accessor's collection index
      // equals the member index (0 here), and the element index is -1, as in the tag table. The
      // parent type 2 is the same code the biDirectional adapters and getter use for short.
      primal0 = factory.createPrimalObjectMetadata("short", "ui1", null);
      allMembers[0] = factory.createPrimalMemberMetadata(
                        "biDirectional",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          2,						// parent type
                          1, 1,			// min occurs, max occurs
                          0,						// collection index
                          -1,						// element index
                          TAG_biDirectional		// business element tag name
                        ),
                        null);				// attribute metadata
      // The same object serves as both the member metadata and the accessor's member type. The
      // parent type 7 matches the String type code used by the language adapters.
      primal1 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[1] = factory.createPrimalMemberMetadata(
                        "language",		// name
                        primal1,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal1,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          1,						// collection index
                          -1,						// element index
                          TAG_language		// business element tag name
                        ),
                        null);				// attribute metadata
      primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[2] = factory.createPrimalMemberMetadata(
                        "description",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          2,						// collection index
                          -1,						// element index
                          TAG_description		// business element tag name
                        ),
                        null);				// attribute metadata
      primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[3] = factory.createPrimalMemberMetadata(
                        "decimalSign",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          3,						// collection index
                          -1,						// element index
                          TAG_decimalSign		// business element tag name
                        ),
                        null);				// attribute metadata
      // dateFormat uses a business object accessor identified by class name. Its collection index
      // is the member index 4, not c_dateFormat. "is vector" is false, which agrees with
      // s_vectorCount of 0 and with min and max occurs of 1.
      allMembers[4] = factory.createMemberMetadata(
                        "dateFormat",		// name
                        "com.garrarix.bfe.boi.dateFormat",				// metadata
                        1, 1,						// min occurs, max occurs
                        createBoMemberAccessor(
                          Languages.class,				// business object class
                          "com.garrarix.bfe.boi.dateFormat",  // member type
                          1, 1,			// min occurs, max occurs
                          4,						// collection index
                          -1,						// element index
                          false				// is vector
                        ),
                        null);					// attribute metadata
      primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[5] = factory.createPrimalMemberMetadata(
                        "dateSeparator",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          5,						// collection index
                          -1,						// element index
                          TAG_dateSeparator		// business element tag name
                        ),
                        null);				// attribute metadata
      primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[6] = factory.createPrimalMemberMetadata(
                        "timeSeparator",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          6,						// collection index
                          -1,						// element index
                          TAG_timeSeparator		// business element tag name
                        ),
                        null);				// attribute metadata
      primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[7] = factory.createPrimalMemberMetadata(
                        "thousandSign",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          7,						// collection index
                          -1,						// element index
                          TAG_thousandSign		// business element tag name
                        ),
                        null);				// attribute metadata
      primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[8] = factory.createPrimalMemberMetadata(
                        "characterSet",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          8,						// collection index
                          -1,						// element index
                          TAG_characterSet		// business element tag name
                        ),
                        null);				// attribute metadata
      primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[9] = factory.createPrimalMemberMetadata(
                        "descriptionAM",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          9,						// collection index
                          -1,						// element index
                          TAG_descriptionAM		// business element tag name
                        ),
                        null);				// attribute metadata
      primal0 = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
      allMembers[10] = factory.createPrimalMemberMetadata(
                        "descriptionPM",		// name
                        primal0,						// metadata
                        1, 1,						// min occurs, max occurs
                        createPrimalMemberAccessor(
                          Languages.class,		// business object class
                          primal0,						// member type
                          7,						// parent type
                          1, 1,			// min occurs, max occurs
                          10,						// collection index
                          -1,						// element index
                          TAG_descriptionPM		// business element tag name
                        ),
                        null);				// attribute metadata

      // The cache is set only after all 33 methods and 11 members are built. If a factory call
      // throws first, s_metadata stays null and the next call starts over.
      s_metadata = factory.createBusinessObjectMetadata(
                     "com.garrarix.bfe.boi.Languages", // fully qualified class name
                     "Languages",	// name
                     allMethods,		// methods
                     allMembers,		// members
                     null);					// attribute metadata
    }
    return s_metadata;
  }

  /**
   * Returns true if the biDirectional is instantiated
   */
  public boolean hasBiDirectional(){
    // The argument is the member index m_biDirectional. The tag table and the hasBiDirectional
    // adapter use the same value.
    return hasMethod( m_biDirectional );
  }

  /**
   * Gets the current value of the biDirectional element.
   * ATTENTION
   * If the value of the biDirectional element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasBiDirectional function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the biDirectional element.
   */
  public short getBiDirectional(){
		// Type code 2 must match the operand in the get adapter and the parent type in this
		// member's accessor.
		return getMemberElementPrimal(m_biDirectional, 2).getShort();
  }

  /**
   * Sets a new value for the biDirectional element.
   *
   * @param v	the new value of the biDirectional element.
   */
  public void setBiDirectional(short v) {
    // TAG_biDirectional must be the key that s_elementsByTagName maps to member 0. A tag mapped to
    // another index would point at a different member.
    setMemberBusinessElementPrimal( m_biDirectional, PrimalVal.getInstance( v ), TAG_biDirectional );
  }

  /**
   * Returns true if the language is instantiated
   */
  public boolean hasLanguage(){
    return hasMethod( m_language );
  }

  /**
   * Gets the current value of the language element.
   * ATTENTION
   * If the value of the language element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasLanguage function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the language element.
   */
  public String getLanguage(){
		// 7 is the type code used for every String member, here and in the metadata.
		return getMemberElementPrimal(m_language, 7).getString();
  }

  /**
   * Sets a new value for the language element.
   *
   * @param v	the new value of the language element.
   */
  public void setLanguage(String v) {
    // The tag passed here is the same one named as the variable in the setLanguage adapter.
    setMemberBusinessElementPrimal( m_language, PrimalVal.getInstance( v ), TAG_language );
  }

  /**
   * Returns true if the description is instantiated
   */
  public boolean hasDescription(){
    return hasMethod( m_description );
  }

  /**
   * Gets the current value of the description element.
   * ATTENTION
   * If the value of the description element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasDescription function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the description element.
   */
  public String getDescription(){
		return getMemberElementPrimal(m_description, 7).getString();
  }

  /**
   * Sets a new value for the description element.
   *
   * @param v	the new value of the description element.
   */
  public void setDescription(String v) {
    setMemberBusinessElementPrimal( m_description, PrimalVal.getInstance( v ), TAG_description );
  }

  /**
   * Returns true if the decimalSign is instantiated
   */
  public boolean hasDecimalSign(){
    return hasMethod( m_decimalSign );
  }

  /**
   * Gets the current value of the decimalSign element.
   * ATTENTION
   * If the value of the decimalSign element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasDecimalSign function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the decimalSign element.
   */
  public String getDecimalSign(){
		return getMemberElementPrimal(m_decimalSign, 7).getString();
  }

  /**
   * Sets a new value for the decimalSign element.
   *
   * @param v	the new value of the decimalSign element.
   */
  public void setDecimalSign(String v) {
    setMemberBusinessElementPrimal( m_decimalSign, PrimalVal.getInstance( v ), TAG_decimalSign );
  }

  /**
   * Returns true if the dateFormat is instantiated
   */
  public boolean hasDateFormat(){
    return hasMethod( m_dateFormat );
  }

  /**
   * Gets the current value of the dateFormat element.
   * ATTENTION
   * If the value of the dateFormat element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasDateFormat function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the dateFormat element.
   */
  public dateFormat getDateFormat(){
		// The element is stored as a business object, not a primal. So it is read with
		// getMemberElement and cast, with no type code.
		return (dateFormat)getMemberElement(m_dateFormat);
  }

  /**
   * Sets a new value for the dateFormat element.
   *
   * @param v	the new value of the dateFormat element.
   */
  public void setDateFormat(dateFormat v) {
    // Unlike the primal setters, no tag name is passed. The element is addressed by member index
    // alone, as in the operation 20 adapter.
    setMemberBusinessElement( m_dateFormat, v );
  }

  /**
   * Returns true if the dateSeparator is instantiated
   */
  public boolean hasDateSeparator(){
    return hasMethod( m_dateSeparator );
  }

  /**
   * Gets the current value of the dateSeparator element.
   * ATTENTION
   * If the value of the dateSeparator element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasDateSeparator function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the dateSeparator element.
   */
  public String getDateSeparator(){
		return getMemberElementPrimal(m_dateSeparator, 7).getString();
  }

  /**
   * Sets a new value for the dateSeparator element.
   *
   * @param v	the new value of the dateSeparator element.
   */
  public void setDateSeparator(String v) {
    setMemberBusinessElementPrimal( m_dateSeparator, PrimalVal.getInstance( v ), TAG_dateSeparator );
  }

  /**
   * Returns true if the timeSeparator is instantiated
   */
  public boolean hasTimeSeparator(){
    return hasMethod( m_timeSeparator );
  }

  /**
   * Gets the current value of the timeSeparator element.
   * ATTENTION
   * If the value of the timeSeparator element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasTimeSeparator function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the timeSeparator element.
   */
  public String getTimeSeparator(){
		return getMemberElementPrimal(m_timeSeparator, 7).getString();
  }

  /**
   * Sets a new value for the timeSeparator element.
   *
   * @param v	the new value of the timeSeparator element.
   */
  public void setTimeSeparator(String v) {
    setMemberBusinessElementPrimal( m_timeSeparator, PrimalVal.getInstance( v ), TAG_timeSeparator );
  }

  /**
   * Returns true if the thousandSign is instantiated
   */
  public boolean hasThousandSign(){
    return hasMethod( m_thousandSign );
  }

  /**
   * Gets the current value of the thousandSign element.
   * ATTENTION
   * If the value of the thousandSign element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasThousandSign function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the thousandSign element.
   */
  public String getThousandSign(){
		// The member index and the type code are both 7 here, but only the first comes from
		// m_thousandSign.
		return getMemberElementPrimal(m_thousandSign, 7).getString();
  }

  /**
   * Sets a new value for the thousandSign element.
   *
   * @param v	the new value of the thousandSign element.
   */
  public void setThousandSign(String v) {
    // TAG_thousandSign is mapped to member 7 in s_elementsByTagName. Both must change together.
    setMemberBusinessElementPrimal( m_thousandSign, PrimalVal.getInstance( v ), TAG_thousandSign );
  }

  /**
   * Returns true if the characterSet is instantiated
   */
  public boolean hasCharacterSet(){
    return hasMethod( m_characterSet );
  }

  /**
   * Gets the current value of the characterSet element.
   * ATTENTION
   * If the value of the characterSet element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasCharacterSet function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the characterSet element.
   */
  public String getCharacterSet(){
		return getMemberElementPrimal(m_characterSet, 7).getString();
  }

  /**
   * Sets a new value for the characterSet element.
   *
   * @param v	the new value of the characterSet element.
   */
  public void setCharacterSet(String v) {
    setMemberBusinessElementPrimal( m_characterSet, PrimalVal.getInstance( v ), TAG_characterSet );
  }

  /**
   * Returns true if the descriptionAM is instantiated
   */
  public boolean hasDescriptionAM(){
    return hasMethod( m_descriptionAM );
  }

  /**
   * Gets the current value of the descriptionAM element.
   * ATTENTION
   * If the value of the descriptionAM element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasDescriptionAM function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the descriptionAM element.
   */
  public String getDescriptionAM(){
		return getMemberElementPrimal(m_descriptionAM, 7).getString();
  }

  /**
   * Sets a new value for the descriptionAM element.
   *
   * @param v	the new value of the descriptionAM element.
   */
  public void setDescriptionAM(String v) {
    setMemberBusinessElementPrimal( m_descriptionAM, PrimalVal.getInstance( v ), TAG_descriptionAM );
  }

  /**
   * Returns true if the descriptionPM is instantiated
   */
  public boolean hasDescriptionPM(){
    return hasMethod( m_descriptionPM );
  }

  /**
   * Gets the current value of the descriptionPM element.
   * ATTENTION
   * If the value of the descriptionPM element is undefined or not yet loaded,
   * the value returned from this getter function is undefined.
   * Use the appropriate hasDescriptionPM function for
   * checking whether this element is in a well defined state.
   *
   * @return	a value of the descriptionPM element.
   */
  public String getDescriptionPM(){
		// descriptionPM is the last member (index 10). A new member would take index 11 and raise
		// s_memberCount and the metadata array sizes.
		return getMemberElementPrimal(m_descriptionPM, 7).getString();
  }

  /**
   * Sets a new value for the descriptionPM element.
   *
   * @param v	the new value of the descriptionPM element.
   */
  public void setDescriptionPM(String v) {
    setMemberBusinessElementPrimal( m_descriptionPM, PrimalVal.getInstance( v ), TAG_descriptionPM );
  }
} // end of class

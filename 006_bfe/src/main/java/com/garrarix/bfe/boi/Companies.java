/*
 * Defines a business object registered under the tag ttaad100 that holds six scalar fields, four
 * strings and two shorts, each kept in a base-class slot chosen by an index. Every typed get, set
 * and has method forwards to a BusinessObject call keyed by one of the m_ index constants, and
 * setters also pass that field's tag. retrieveMetadata builds a description of the eighteen
 * accessor methods and six members through the metadata factory once, then caches it in
 * s_metadata. Static blocks register the class by tag and names and fill the tag-to-index table
 * that the constructor hands to the base class.
 */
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

/**
 * Instances declare no vectors and no nested element classes, because s_vectorCount is 0 and
 * s_classElements is empty, so all state lives in the six scalar slots 0 to 5.
 */
public 
class Companies extends BusinessObject
{
    /**
     * Default constructor.
     */
    public Companies()
    {
        // Every instance shares the same static layout tables. Java finishes the class's static
        // initializers, including the block that fills s_elementsByTagName, before any constructor
        // runs, so the table is complete by this point.
        super(_TAG_NAME,s_memberCount,s_vectorCount,s_classElements,s_elementsByTagName, false);
    }

    public String getDefaultCurrency()
    {
        // Reads slot 0 with type code 7 and converts it with getString. The getters for the other
        // string members also pass 7, and the two short members pass 2, matching the type codes
        // given to each member accessor in retrieveMetadata.
        return getMemberElementPrimal(m_defaultCurrency, 7).getString();
    }

    public void setDefaultCurrency( String ccur )
    {
        // Wraps the value with PrimalVal.getInstance and stores it in slot 0 along with its tag;
        // s_elementsByTagName maps that same tag to index 0.
        setMemberBusinessElementPrimal(m_defaultCurrency,
                                       PrimalVal.getInstance(ccur),TAG_defaultCurrency);
    }
    public boolean hasDefaultCurrency()
    {
        // Asks the base class about slot 0 through hasMethod; each has method follows this pattern
        // with its own index.
        return hasMethod(m_defaultCurrency);
    }
    public String getName()
    {
        // Name uses slot 2, between company (1) and packageCombination (3). The slot comes from
        // the index constant, not from the order of methods in this class.
        return getMemberElementPrimal(m_name, 7).getString();
    }

    public void setName( String cpnm )
    {
        setMemberBusinessElementPrimal(m_name,
                                       PrimalVal.getInstance(cpnm),TAG_name);
    }
    public boolean hasName()
    {
        return hasMethod(m_name);
    }
    public String getPackageCombination()
    {
        // packageCombination and packageCombination2 are separate slots, 3 and 4, with separate
        // tags, opac and pacc.
        return getMemberElementPrimal(m_packageCombination, 7).getString();
    }

    public void setPackageCombination( String opac )
    {
        setMemberBusinessElementPrimal(m_packageCombination,
                                       PrimalVal.getInstance(opac),TAG_packageCombination);
    }
    public boolean hasPackageCombination()
    {
        return hasMethod(m_packageCombination);
    }
    public short getCompany()
    {
        // Company is a short member, so it is read with code 2 and getShort, matching the accessor
        // declared for member 1.
        return getMemberElementPrimal(m_company, 2).getShort();
    }

    public void setCompany( short comp )
    {
        // The short argument selects the short overload of PrimalVal.getInstance.
        setMemberBusinessElementPrimal(m_company,
                                       PrimalVal.getInstance(comp),TAG_company);
    }
    public boolean hasCompany()
    {
        return hasMethod(m_company);
    }
    public String getPackageCombination2()
    {
        return getMemberElementPrimal(m_packageCombination2, 7).getString();
    }

    public void setPackageCombination2( String pacc )
    {
        setMemberBusinessElementPrimal(m_packageCombination2,
                                       PrimalVal.getInstance(pacc),TAG_packageCombination2);
    }
    public boolean hasPackageCombination2()
    {
        return hasMethod(m_packageCombination2);
    }
    public short getFirstDayOfTheWeek()
    {
        // The value is read as a Java short even though its metadata type name is ui1 rather than
        // the i2 used for company.
        return getMemberElementPrimal(m_firstDayOfTheWeek, 2).getShort();
    }

    public void setFirstDayOfTheWeek( short wday )
    {
        // Any short is accepted; nothing in this class limits the range of the value.
        setMemberBusinessElementPrimal(m_firstDayOfTheWeek,
                                       PrimalVal.getInstance(wday),TAG_firstDayOfTheWeek);
    }
    public boolean hasFirstDayOfTheWeek()
    {
        return hasMethod(m_firstDayOfTheWeek);
    }
    /**
     * Returns the metadata of this business object.
     */
    public  static IBusinessObjectMetadata retrieveMetadata() 
    {
        // The first call builds the metadata; every later call returns the cached object without
        // touching the factory.
        if ( s_metadata!=null ) return s_metadata;
        // 18 entries means one get, one has and one set method for each of the six members; the
        // indices used below run from 0 to 17 with none skipped.
        IMethodMetadata[] methods = new IMethodMetadata[18];
        IMemberMetadata[] members = new IMemberMetadata[6];
        // These three locals are reused for every entry. parameters is replaced before each
        // method, and setters pass null as their return value explicitly rather than reading
        // returnvalue.
        IPrimalObjectMetadata primalType = null;
        IParameterMetadata[] parameters = null;
        IParameterMetadata returnvalue = null;
        IMetadataFactory mdf = getMetadataFactory();
        
//method(s):
        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"defaultCurrency",primalType,null);
        // Each getter adapter uses code 18 and an int array of {member index, type code}. Has
        // adapters use 19 with only the index, and setters use 22 with the same pair plus a
        // one-element array holding the member's tag.
        methods[0] = mdf.createMethodMetadata("getDefaultCurrency",parameters,returnvalue,createBoMethodAdapter(
                                              Companies.class,18, new int[]{0,7},null,null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("boolean","boolean",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasDefaultCurrency",primalType,null);
        methods[1] = mdf.createMethodMetadata("hasDefaultCurrency",parameters,returnvalue,createBoMethodAdapter(
                                              Companies.class,19, new int[]{0},null,null),null);

        // A setter has one SCOPE_IN parameter named after the member and no return value.
        parameters = new IParameterMetadata[1];
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        parameters[0] = mdf.createParameterMetadata(IParameterMetadata.SCOPE_IN,"defaultCurrency",primalType,null);
        methods[2] = mdf.createMethodMetadata("setDefaultCurrency",parameters,null,createBoMethodAdapter(
                                              Companies.class,22, new int[]{0,7},new String[]{TAG_defaultCurrency},null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("short","i2",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"company",primalType,null);
        // Method entries run defaultCurrency, company, name, and so on, which differs from the
        // order of the getters in the class. The first number in each int array, here 1, ties the
        // entry to its slot.
        methods[3] = mdf.createMethodMetadata("getCompany",parameters,returnvalue,createBoMethodAdapter(
                                              Companies.class,18, new int[]{1,2},null,null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("boolean","boolean",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasCompany",primalType,null);
        methods[4] = mdf.createMethodMetadata("hasCompany",parameters,returnvalue,createBoMethodAdapter(
                                              Companies.class,19, new int[]{1},null,null),null);

        parameters = new IParameterMetadata[1];
        primalType = mdf.createPrimalObjectMetadata("short","i2",null);
        parameters[0] = mdf.createParameterMetadata(IParameterMetadata.SCOPE_IN,"company",primalType,null);
        methods[5] = mdf.createMethodMetadata("setCompany",parameters,null,createBoMethodAdapter(
                                              Companies.class,22, new int[]{1,2},new String[]{TAG_company},null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"name",primalType,null);
        methods[6] = mdf.createMethodMetadata("getName",parameters,returnvalue,createBoMethodAdapter(
                                              Companies.class,18, new int[]{2,7},null,null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("boolean","boolean",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasName",primalType,null);
        methods[7] = mdf.createMethodMetadata("hasName",parameters,returnvalue,createBoMethodAdapter(
                                              Companies.class,19, new int[]{2},null,null),null);

        parameters = new IParameterMetadata[1];
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        parameters[0] = mdf.createParameterMetadata(IParameterMetadata.SCOPE_IN,"name",primalType,null);
        methods[8] = mdf.createMethodMetadata("setName",parameters,null,createBoMethodAdapter(
                                              Companies.class,22, new int[]{2,7},new String[]{TAG_name},null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"packageCombination",primalType,null);
        methods[9] = mdf.createMethodMetadata("getPackageCombination",parameters,returnvalue,createBoMethodAdapter(
                                              Companies.class,18, new int[]{3,7},null,null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("boolean","boolean",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasPackageCombination",primalType,null);
        methods[10] = mdf.createMethodMetadata("hasPackageCombination",parameters,returnvalue,createBoMethodAdapter(
                                               Companies.class,19, new int[]{3},null,null),null);

        parameters = new IParameterMetadata[1];
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        parameters[0] = mdf.createParameterMetadata(IParameterMetadata.SCOPE_IN,"packageCombination",primalType,null);
        methods[11] = mdf.createMethodMetadata("setPackageCombination",parameters,null,createBoMethodAdapter(
                                               Companies.class,22, new int[]{3,7},new String[]{TAG_packageCombination},null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"packageCombination2",primalType,null);
        methods[12] = mdf.createMethodMetadata("getPackageCombination2",parameters,returnvalue,createBoMethodAdapter(
                                               Companies.class,18, new int[]{4,7},null,null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("boolean","boolean",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasPackageCombination2",primalType,null);
        methods[13] = mdf.createMethodMetadata("hasPackageCombination2",parameters,returnvalue,createBoMethodAdapter(
                                               Companies.class,19, new int[]{4},null,null),null);

        parameters = new IParameterMetadata[1];
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        parameters[0] = mdf.createParameterMetadata(IParameterMetadata.SCOPE_IN,"packageCombination2",primalType,null);
        methods[14] = mdf.createMethodMetadata("setPackageCombination2",parameters,null,createBoMethodAdapter(
                                               Companies.class,22, new int[]{4,7},new String[]{TAG_packageCombination2},null),null);

        parameters = new IParameterMetadata[0];
        // For firstDayOfTheWeek, the Java type is short and the schema name is ui1, in both the
        // getter, setter and member entries.
        primalType = mdf.createPrimalObjectMetadata("short","ui1",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"firstDayOfTheWeek",primalType,null);
        methods[15] = mdf.createMethodMetadata("getFirstDayOfTheWeek",parameters,returnvalue,createBoMethodAdapter(
                                               Companies.class,18, new int[]{5,2},null,null),null);

        parameters = new IParameterMetadata[0];
        primalType = mdf.createPrimalObjectMetadata("boolean","boolean",null);
        returnvalue = mdf.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasFirstDayOfTheWeek",primalType,null);
        methods[16] = mdf.createMethodMetadata("hasFirstDayOfTheWeek",parameters,returnvalue,createBoMethodAdapter(
                                               Companies.class,19, new int[]{5},null,null),null);

        parameters = new IParameterMetadata[1];
        primalType = mdf.createPrimalObjectMetadata("short","ui1",null);
        parameters[0] = mdf.createParameterMetadata(IParameterMetadata.SCOPE_IN,"firstDayOfTheWeek",primalType,null);
        methods[17] = mdf.createMethodMetadata("setFirstDayOfTheWeek",parameters,null,createBoMethodAdapter(
                                               Companies.class,22, new int[]{5,2},new String[]{TAG_firstDayOfTheWeek},null),null);

//member(s):
        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        // Each member accessor receives its type code (7 here), then 1, 1, the member index
        // matching its m_ constant, -1, and the tag. members[i] always describes the member whose
        // index is i.
        members[0] = mdf.createPrimalMemberMetadata("defaultCurrency",primalType,1,1,createPrimalMemberAccessor(Companies.class,primalType,7,1,1,0,-1,TAG_defaultCurrency),null);

        primalType = mdf.createPrimalObjectMetadata("short","i2",null);
        // Company is member 1 with type code 2, the same code getCompany passes to
        // getMemberElementPrimal.
        members[1] = mdf.createPrimalMemberMetadata("company",primalType,1,1,createPrimalMemberAccessor(Companies.class,primalType,2,1,1,1,-1,TAG_company),null);

        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        members[2] = mdf.createPrimalMemberMetadata("name",primalType,1,1,createPrimalMemberAccessor(Companies.class,primalType,7,1,1,2,-1,TAG_name),null);

        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        members[3] = mdf.createPrimalMemberMetadata("packageCombination",primalType,1,1,createPrimalMemberAccessor(Companies.class,primalType,7,1,1,3,-1,TAG_packageCombination),null);

        primalType = mdf.createPrimalObjectMetadata("java.lang.String","string",null);
        members[4] = mdf.createPrimalMemberMetadata("packageCombination2",primalType,1,1,createPrimalMemberAccessor(Companies.class,primalType,7,1,1,4,-1,TAG_packageCombination2),null);

        primalType = mdf.createPrimalObjectMetadata("short","ui1",null);
        // The sixth and last member, index 5, fills the members array exactly; s_memberCount is
        // also 6.
        members[5] = mdf.createPrimalMemberMetadata("firstDayOfTheWeek",primalType,1,1,createPrimalMemberAccessor(Companies.class,primalType,2,1,1,5,-1,TAG_firstDayOfTheWeek),null);

        // Uses the same qualified and short class names as the registration block, so lookups by
        // either name resolve to this metadata.
        s_metadata = mdf.createBusinessObjectMetadata("com.garrarix.bfe.boi.Companies","Companies",methods,members,null);
        return s_metadata;
    }
    /**
     * This tag is passed to the base constructor and also registered as the first of the class's
     * three names.
     */
    static final String _TAG_NAME ="ttaad100";
    /**
     * The body is empty, but calling this static method still forces Java to run the class's
     * static initializers if they have not run yet.
     */
    static void initializeClass() {
    }
    static {
        // Registers this class under its tag, short name and qualified name, and declares no
        // further classes in the trailing empty array.
        putBusinessObjectInfo(Companies.class,
                              new String[]{_TAG_NAME,"Companies","com.garrarix.bfe.boi.Companies"},new Class[0]);
    }
    /**
     * This field is assigned null after the registration block above runs, because Java runs
     * static initializers in textual order. retrieveMetadata fills it on its first call.
     */
    private static IBusinessObjectMetadata s_metadata = null;
    private static final String TAG_defaultCurrency = "ccur";
    /**
     * Each m_ index must agree with the member index in retrieveMetadata and with the first
     * element of that tag's entry in s_elementsByTagName; a mismatch would send reads and writes
     * to different slots.
     */
    private static final int m_defaultCurrency = 0;
    private static final String TAG_company = "comp";
    private static final int m_company = 1;
    private static final String TAG_name = "cpnm";
    private static final int m_name = 2;
    private static final String TAG_packageCombination = "opac";
    private static final int m_packageCombination = 3;
    private static final String TAG_packageCombination2 = "pacc";
    private static final int m_packageCombination2 = 4;
    private static final String TAG_firstDayOfTheWeek = "wday";
    private static final int m_firstDayOfTheWeek = 5;
    /**
     * Passed to the base constructor as the slot count and used as the initial capacity of the tag
     * table.
     */
    private static final int s_memberCount = 6;
    private static final int s_vectorCount = 0;
    /**
     * Keys are the tag strings, and values are three-element int arrays filled in the static block
     * below.
     */
    private static final Dictionary s_elementsByTagName = new Hashtable(s_memberCount);
    private static final Class[] s_classElements = {};
    static {
        // In each entry, the first element is the member index and the other two are -1. All six
        // entries here follow that form, one per tag.
        s_elementsByTagName.put(TAG_defaultCurrency,new int[]{0,-1,-1});
        s_elementsByTagName.put(TAG_company,new int[]{1,-1,-1});
        s_elementsByTagName.put(TAG_name,new int[]{2,-1,-1});
        s_elementsByTagName.put(TAG_packageCombination,new int[]{3,-1,-1});
        s_elementsByTagName.put(TAG_packageCombination2,new int[]{4,-1,-1});
        s_elementsByTagName.put(TAG_firstDayOfTheWeek,new int[]{5,-1,-1});
    }
}

/*
 * Models a record of six string fields that the BusinessObject base class stores in numbered
 * member slots, keyed by the element tags "e0" to "e5". When the class loads, the static block
 * registers its identifiers with BusinessObject and fills a shared tag-to-slot map, which every
 * instance receives through the constructor. Each field k has a setter that wraps the string in a
 * PrimalVal and stores it under slot k with its tag, a getter that reads slot k back as a string,
 * and a has-method that passes k to the inherited hasMethod. retrieveMetadata builds, on its first
 * call, and then caches a description of these eighteen methods and six members, so each accessor
 * is described a second time by its slot index.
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
 * Holds no instance fields of its own; all six values live in the base class's member slots, which
 * the base class sizes from the counts passed in the constructor.
 */
public class role extends BusinessObject {

/* Type Identifiers */

   static final String _TAG_NAME = "crol";

   /**
    * Element tags for the six members; each is the key in s_elementsByTagName and is passed by the
    * matching setter, so a value set through setRole_3 is stored under tag "e3".
    */
   private static final String TAG_role_0 = "e0";
   private static final String TAG_role_1 = "e1";
   private static final String TAG_role_2 = "e2";
   private static final String TAG_role_3 = "e3";
   private static final String TAG_role_4 = "e4";
   private static final String TAG_role_5 = "e5";

   /**
    * Slot indexes for the six members, running 0 to 5 in step with the tags; m_role_k is used by
    * setRole_k and in the map entry for TAG_role_k.
    */
   private static final int m_role_0 = 0;
   private static final int m_role_1 = 1;
   private static final int m_role_2 = 2;
   private static final int m_role_3 = 3;
   private static final int m_role_4 = 4;
   private static final int m_role_5 = 5;


/* class metadata definitions */

   private static final int s_memberCount = 6;
   /**
    * No vector members are declared, so zero is passed to the base constructor alongside
    * s_memberCount of 6.
    */
   private static final int s_vectorCount = 0;
   /**
    * Shared by every instance, filled once in the static block and sized for the six entries it
    * receives; it maps a tag string to an int array whose first element is the slot index.
    */
   private static final Dictionary s_elementsByTagName = new Hashtable(s_memberCount); 
   /**
    * Empty because no member is typed by a nested business-object class, matching the empty
    * elementClasses passed at registration.
    */
   private static final Class s_classElements[] = new Class[0];
   /**
    * Stays null until the first retrieveMetadata call builds and stores the metadata object.
    */
   private static IBusinessObjectMetadata s_metadata = null; 

static {

    // Order is tag, short name, fully qualified name. The last entry must name this class.
    String[] identifiers = new String[]{_TAG_NAME, "role", "com.garrarix.bfe.boi.role"};
    // An empty element-class array, as no member of this class refers to another business-object
    // class.
    Class[] elementClasses = new Class[0];
    // Runs during class initialization, which Java completes before any constructor or static
    // method of the class runs, so the class is registered before the first instance exists.
    BusinessObject.putBusinessObjectInfo(role.class, identifiers, elementClasses);
    // The first element of each array is the slot index, and the other two are -1 for every entry;
    // for example, looking up "e3" yields {3,-1,-1}, which points to slot 3, the same slot that
    // getRole_3 reads.
    s_elementsByTagName.put(TAG_role_0, new int[]{m_role_0,-1,-1}); 
    s_elementsByTagName.put(TAG_role_1, new int[]{m_role_1,-1,-1}); 
    s_elementsByTagName.put(TAG_role_2, new int[]{m_role_2,-1,-1}); 
    s_elementsByTagName.put(TAG_role_3, new int[]{m_role_3,-1,-1}); 
    s_elementsByTagName.put(TAG_role_4, new int[]{m_role_4,-1,-1}); 
    s_elementsByTagName.put(TAG_role_5, new int[]{m_role_5,-1,-1}); 
}

/* Default Constructor */

   public role()
   {
      // Hands the base class the shared static tables rather than per-instance copies, so all
      // instances share one tag map, one member count and one element-class array.
      super(_TAG_NAME, s_memberCount,s_vectorCount,s_classElements, 
            s_elementsByTagName, false);
   }

/* Class specific methods */
   public void setRole_0( String value)
   {
       // Wraps the raw string in the base class's primal value type before storage, since the
       // base-class setter takes a PrimalVal rather than a String.
       BusinessObject.PrimalVal val = BusinessObject.PrimalVal.getInstance(value);
       // Passes both the slot index and the tag, and these have to agree with the pair registered
       // for this tag in s_elementsByTagName.
       this.setMemberBusinessElementPrimal(m_role_0,val, TAG_role_0);
   }

   public String getRole_0( )
   {
         // Uses the literal slot 0 instead of m_role_0; the values match, but changing the
         // constant alone would leave this getter reading the old slot. The 7 is the same code
         // given for every string member in retrieveMetadata.
         return this.getMemberElementPrimal(0, 7).getString();
   }


   public boolean hasRole_0()
    {
        // Passes the same slot index used by the getter and setter; what hasMethod reports for
        // that slot is decided by the base class.
        return hasMethod(0);
    }
    public void setRole_1( String value)
   {
       BusinessObject.PrimalVal val = BusinessObject.PrimalVal.getInstance(value);
       this.setMemberBusinessElementPrimal(m_role_1,val, TAG_role_1);
   }

   public String getRole_1( )
   {
         // Reads slot 1 with the same literal-index pattern as getRole_0, so it must stay in step
         // with m_role_1 by hand.
         return this.getMemberElementPrimal(1, 7).getString();
   }


   public boolean hasRole_1()
    {
        return hasMethod(1);
    }
    public void setRole_2( String value)
   {
       BusinessObject.PrimalVal val = BusinessObject.PrimalVal.getInstance(value);
       this.setMemberBusinessElementPrimal(m_role_2,val, TAG_role_2);
   }

   public String getRole_2( )
   {
         return this.getMemberElementPrimal(2, 7).getString();
   }


   public boolean hasRole_2()
    {
        return hasMethod(2);
    }
    public void setRole_3( String value)
   {
       BusinessObject.PrimalVal val = BusinessObject.PrimalVal.getInstance(value);
       this.setMemberBusinessElementPrimal(m_role_3,val, TAG_role_3);
   }

   public String getRole_3( )
   {
         // Slot 3 here matches m_role_3 and the {3,-1,-1} entry stored for "e3".
         return this.getMemberElementPrimal(3, 7).getString();
   }


   public boolean hasRole_3()
    {
        return hasMethod(3);
    }
    public void setRole_4( String value)
   {
       BusinessObject.PrimalVal val = BusinessObject.PrimalVal.getInstance(value);
       this.setMemberBusinessElementPrimal(m_role_4,val, TAG_role_4);
   }

   public String getRole_4( )
   {
         return this.getMemberElementPrimal(4, 7).getString();
   }


   public boolean hasRole_4()
    {
        return hasMethod(4);
    }
    public void setRole_5( String value)
   {
       BusinessObject.PrimalVal val = BusinessObject.PrimalVal.getInstance(value);
       this.setMemberBusinessElementPrimal(m_role_5,val, TAG_role_5);
   }

   public String getRole_5( )
   {
         // Last slot, 5, which is the highest index allowed by s_memberCount of 6.
         return this.getMemberElementPrimal(5, 7).getString();
   }


   public boolean hasRole_5()
    {
        return hasMethod(5);
    }

   /**
    * Builds the metadata the first time it is called, then returns the same cached object on later
    * calls; the class name given to the factory has to match the one registered in the static
    * block.
    */
   public static IBusinessObjectMetadata retrieveMetadata() {
      if (s_metadata == null) {
         // Three entries for each of the six members (get, has, set), so member k occupies
         // methods[3k], methods[3k+1] and methods[3k+2]; for example, member 4 uses slots 12, 13
         // and 14.
         IMethodMetadata[] methods = new IMethodMetadata[18];
         // One entry per member slot, so the size has to equal s_memberCount.
         IMemberMetadata[] members = new IMemberMetadata[6];

         IMetadataFactory mdFactory = getMetadataFactory();
     // These four locals are reused for every method; each is reassigned before use, so no value
     // carries over from one method's metadata into the next.
     IPrimalObjectMetadata primalTypeMDHA = null;
     IParameterMetadata paramValuesHA[] = null;
     IParameterMetadata paramResultHA = null;
     IParameterMetadata paramInputHA = null;

          // A fresh empty array for each no-argument method, so a later setter writing
          // paramValuesHA[0] into its own new one-element array never changes an array already
          // passed to the factory.
          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      // The getter's result parameter takes the member name, here "role_0", while the has-method's
      // result is named after the method itself.
      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "role_0",primalTypeMDHA, null);

  
      // The getter adapter gets code 18 and the pair {slot, 7}, which are the same two arguments
      // getRole_0 passes to getMemberElementPrimal.
      methods[0] = mdFactory.createMethodMetadata("getRole_0", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              18, new int[]{0,7}, null ,null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("boolean", "boolean", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasRole_0",primalTypeMDHA, null);

  
      // The has-method adapter gets code 19 and only the slot index, as hasRole_0 passes only the
      // index to hasMethod.
      methods[1] = mdFactory.createMethodMetadata("hasRole_0", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              19, new int[]{0}, null ,null), null);

          // A one-element array, because the setter takes one string argument that is described as
          // an input parameter.
          paramValuesHA = new IParameterMetadata[1];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramInputHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "role_0",primalTypeMDHA, null);
   
   // Fills the single input slot only after the parameter has been built, so the array is complete
   // before it reaches createMethodMetadata.
   paramValuesHA[0] = paramInputHA;

      // The setter has a null result, and only setter adapters receive a tag array, here holding
      // TAG_role_0, which is the tag setRole_0 passes when it stores the value.
      methods[2] = mdFactory.createMethodMetadata("setRole_0", paramValuesHA, null,
             createBoMethodAdapter(role.class,
                              22, new int[]{0,7}, new String[]{TAG_role_0},null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "role_1",primalTypeMDHA, null);

  
      // Member 1 starts at methods[3], repeating the get, has and set pattern with slot 1 in every
      // index array.
      methods[3] = mdFactory.createMethodMetadata("getRole_1", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              18, new int[]{1,7}, null ,null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("boolean", "boolean", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasRole_1",primalTypeMDHA, null);

  
      methods[4] = mdFactory.createMethodMetadata("hasRole_1", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              19, new int[]{1}, null ,null), null);

          paramValuesHA = new IParameterMetadata[1];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramInputHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "role_1",primalTypeMDHA, null);
   
   paramValuesHA[0] = paramInputHA;

      methods[5] = mdFactory.createMethodMetadata("setRole_1", paramValuesHA, null,
             createBoMethodAdapter(role.class,
                              22, new int[]{1,7}, new String[]{TAG_role_1},null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "role_2",primalTypeMDHA, null);

  
      methods[6] = mdFactory.createMethodMetadata("getRole_2", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              18, new int[]{2,7}, null ,null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("boolean", "boolean", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasRole_2",primalTypeMDHA, null);

  
      methods[7] = mdFactory.createMethodMetadata("hasRole_2", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              19, new int[]{2}, null ,null), null);

          paramValuesHA = new IParameterMetadata[1];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramInputHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "role_2",primalTypeMDHA, null);
   
   paramValuesHA[0] = paramInputHA;

      methods[8] = mdFactory.createMethodMetadata("setRole_2", paramValuesHA, null,
             createBoMethodAdapter(role.class,
                              22, new int[]{2,7}, new String[]{TAG_role_2},null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "role_3",primalTypeMDHA, null);

  
      methods[9] = mdFactory.createMethodMetadata("getRole_3", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              18, new int[]{3,7}, null ,null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("boolean", "boolean", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasRole_3",primalTypeMDHA, null);

  
      // The has-method for member 3 sits at 3*3+1 = 10, following the 3k+1 rule.
      methods[10] = mdFactory.createMethodMetadata("hasRole_3", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              19, new int[]{3}, null ,null), null);

          paramValuesHA = new IParameterMetadata[1];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramInputHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "role_3",primalTypeMDHA, null);
   
   paramValuesHA[0] = paramInputHA;

      methods[11] = mdFactory.createMethodMetadata("setRole_3", paramValuesHA, null,
             createBoMethodAdapter(role.class,
                              22, new int[]{3,7}, new String[]{TAG_role_3},null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "role_4",primalTypeMDHA, null);

  
      methods[12] = mdFactory.createMethodMetadata("getRole_4", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              18, new int[]{4,7}, null ,null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("boolean", "boolean", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasRole_4",primalTypeMDHA, null);

  
      methods[13] = mdFactory.createMethodMetadata("hasRole_4", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              19, new int[]{4}, null ,null), null);

          paramValuesHA = new IParameterMetadata[1];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramInputHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "role_4",primalTypeMDHA, null);
   
   paramValuesHA[0] = paramInputHA;

      methods[14] = mdFactory.createMethodMetadata("setRole_4", paramValuesHA, null,
             createBoMethodAdapter(role.class,
                              22, new int[]{4,7}, new String[]{TAG_role_4},null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "role_5",primalTypeMDHA, null);

  
      methods[15] = mdFactory.createMethodMetadata("getRole_5", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              18, new int[]{5,7}, null ,null), null);

          paramValuesHA = new IParameterMetadata[0];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("boolean", "boolean", null);

      paramResultHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasRole_5",primalTypeMDHA, null);

  
      methods[16] = mdFactory.createMethodMetadata("hasRole_5", paramValuesHA, paramResultHA,
             createBoMethodAdapter(role.class,
                              19, new int[]{5}, null ,null), null);

          paramValuesHA = new IParameterMetadata[1];
      
             primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);

      paramInputHA = mdFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "role_5",primalTypeMDHA, null);
   
   paramValuesHA[0] = paramInputHA;

      // The last method slot, 17, is the setter of member 5 (3*5+2), which fills the
      // eighteen-entry array.
      methods[17] = mdFactory.createMethodMetadata("setRole_5", paramValuesHA, null,
             createBoMethodAdapter(role.class,
                              22, new int[]{5,7}, new String[]{TAG_role_5},null), null);
    // Member entries are built after all methods, and the string type metadata is requested again
    // from the factory for each one.
    primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);
    // The accessor receives code 7, slot 0 and the literal "e0", which has the same value as
    // TAG_role_0; these have to stay equal to the map entry and to the setter's tag, or the member
    // metadata and the instance methods would address different storage.
    members[0] = mdFactory.createPrimalMemberMetadata("role_0", primalTypeMDHA, 1, 1,
                 createPrimalMemberAccessor(role.class,
                                            primalTypeMDHA, 7, 1, 1, 0, -1, "e0"), null);
    primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);
    members[1] = mdFactory.createPrimalMemberMetadata("role_1", primalTypeMDHA, 1, 1,
                 createPrimalMemberAccessor(role.class,
                                            primalTypeMDHA, 7, 1, 1, 1, -1, "e1"), null);
    primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);
    members[2] = mdFactory.createPrimalMemberMetadata("role_2", primalTypeMDHA, 1, 1,
                 createPrimalMemberAccessor(role.class,
                                            primalTypeMDHA, 7, 1, 1, 2, -1, "e2"), null);
    primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);
    members[3] = mdFactory.createPrimalMemberMetadata("role_3", primalTypeMDHA, 1, 1,
                 createPrimalMemberAccessor(role.class,
                                            primalTypeMDHA, 7, 1, 1, 3, -1, "e3"), null);
    primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);
    members[4] = mdFactory.createPrimalMemberMetadata("role_4", primalTypeMDHA, 1, 1,
                 createPrimalMemberAccessor(role.class,
                                            primalTypeMDHA, 7, 1, 1, 4, -1, "e4"), null);
    primalTypeMDHA = mdFactory.createPrimalObjectMetadata("java.lang.String", "string", null);
    // The final member uses slot 5 and tag "e5", the same pair as m_role_5 and TAG_role_5.
    members[5] = mdFactory.createPrimalMemberMetadata("role_5", primalTypeMDHA, 1, 1,
                 createPrimalMemberAccessor(role.class,
                                            primalTypeMDHA, 7, 1, 1, 5, -1, "e5"), null);
    // The full class name must match the one registered in the static block.
    s_metadata = mdFactory.createBusinessObjectMetadata("com.garrarix.bfe.boi.role","role",
                                                  methods, members, null);
      }
      // After the first call, this returns the same stored object without rebuilding any metadata.
      return s_metadata;
   }

   /**
    * Has an empty body; calling any static method makes the JVM initialize the class first if it
    * has not yet done so, which runs the static block that registers the class and fills the tag
    * map.
    */
   static void initializeClass() {
   }
}

/*
 * Defines a business object that holds four short-valued members, dateFormat_0 through
 * dateFormat_3. Each member is reached both by an index from 0 to 3 and by a tag from e0 to e3.
 * The static initializer registers the class and fills a tag-to-index table, and the constructor
 * passes that table to the BusinessObject base so that the base uses the same indices as the
 * accessors. retrieveMetadata builds a descriptor of twelve methods and four members on its first
 * call and caches it in s_metadata. The has, get and set methods pass the member index, and for
 * setters also the tag, to helpers in the base class.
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

public class dateFormat
    extends BusinessObject
{
    /**
     * The same literal "dtfm" is also written out in functionInfo and in the constructor rather
     * than read from this constant, so a rename has to change all three places.
     */
    static final String _TAG_NAME = "dtfm";
    /**
     * The tags e0 to e3 are the keys of s_elementsByTagName, and the setters and member accessors
     * pass them again, so each tag has to stay paired with its index.
     */
    private static final String TAG_dateFormat_0 = "e0";
    private static final String TAG_dateFormat_1 = "e1";
    private static final String TAG_dateFormat_2 = "e2";
    private static final String TAG_dateFormat_3 = "e3";
    /**
     * These values match the member indices that the rest of the class writes as literals 0 to 3.
     */
    private static final int m_dateFormat_0 = 0;
    private static final int m_dateFormat_1 = 1;
    private static final int m_dateFormat_2 = 2;
    private static final int m_dateFormat_3 = 3;
    /**
     * The constructor passes the literals 4 and 0, which equal s_memberCount and s_vectorCount.
     */
    private static final int s_vectorCount = 0;
    private static final int s_memberCount = 4;
    /**
     * Maps each tag string to an int array whose first element is the member index, for example e2
     * to {2, -1, -1}.
     */
    private static final Dictionary s_elementsByTagName;
    /**
     * Left empty and handed to the base constructor, while every member is described by primal
     * short metadata rather than by an element class.
     */
    private static final Class s_classElements[];
    /**
     * Stays null until the first call to retrieveMetadata, which fills it; later calls return the
     * same object.
     */
    private static IBusinessObjectMetadata s_metadata = null;

    static 
    {
        // The third entry must match this class's fully qualified name, which is also the name
        // given to createBusinessObjectMetadata at the end of retrieveMetadata.
        String functionInfo[] = {
            "dtfm", "dateFormat", "com.garrarix.bfe.boi.dateFormat"
        };
        // Registers the tag, short name and full class name.
        putBusinessObjectInfo(dateFormat.class, functionInfo, new Class[0]);
        // The initial capacity of 4 matches the four tags put below.
        s_elementsByTagName = new Hashtable(4);
        s_classElements = (new Class[] {
        });
        // The leading 0 ties e0 to index 0, the index that getDateFormat_0 and setDateFormat_0
        // pass, so the tag and the index name the same member.
        s_elementsByTagName.put(TAG_dateFormat_0, new int[] {
            0, -1, -1
        });
        s_elementsByTagName.put(TAG_dateFormat_1, new int[] {
            1, -1, -1
        });
        s_elementsByTagName.put(TAG_dateFormat_2, new int[] {
            2, -1, -1
        });
        s_elementsByTagName.put(TAG_dateFormat_3, new int[] {
            3, -1, -1
        });
    }

    public dateFormat()
    {
        // Passes the type tag, the member count of 4, a count of 0, and the two static tables
        // built in the static block.
        super("dtfm", 4, 0, s_classElements, s_elementsByTagName, false);
    }

    public static IBusinessObjectMetadata retrieveMetadata()
    {
        // The metadata is built only on the first call and reused afterwards.
        if(s_metadata == null)
        {
            // Twelve slots hold three method descriptors (has, get, set) for each of the four
            // members, and four slots hold the member descriptors.
            IMethodMetadata a_methodMetadata[] = new IMethodMetadata[12];
            IMemberMetadata a_memberMetadata[] = new IMemberMetadata[4];
            IMetadataFactory metadataFactory = getMetadataFactory();
            com.garrarix.b3.boi1.metadata.IMethodAdapter adapter = null;
            IParameterMetadata parameterMetadataIn = null;
            IParameterMetadata parameterMetadataOut = null;
            IPrimalObjectMetadata a_parameterMetadata = null;
            com.garrarix.b3.boi1.metadata.IMemberAccessor memberAccessor = null;
            IPrimalObjectMetadata a_primalMetadata = null;
            Class a_class = null;
            // This empty array serves the no-argument getter; a fresh array is assigned before
            // each later descriptor, because a setter's array already holds a parameter in slot 0.
            IParameterMetadata a_parameterMetadata1[] = new IParameterMetadata[0];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            parameterMetadataOut = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "dateFormat_0", a_parameterMetadata, null);
            a_class = dateFormat.class;
            // Getter adapters use code 18 with {index, 2}; the 2 matches the second argument that
            // getDateFormat_0 passes to getMemberElementPrimal.
            adapter = createBoMethodAdapter(a_class, 18, new int[] {
                0, 2
            }, null, null);
            a_methodMetadata[0] = metadataFactory.createMethodMetadata("getDateFormat_0", a_parameterMetadata1, parameterMetadataOut, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[0];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("boolean", "boolean", null);
            parameterMetadataOut = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDateFormat_0", a_parameterMetadata, null);
            a_class = dateFormat.class;
            // Has-adapters use code 19 and carry only the member index.
            adapter = createBoMethodAdapter(a_class, 19, new int[] {
                0
            }, null, null);
            a_methodMetadata[1] = metadataFactory.createMethodMetadata("hasDateFormat_0", a_parameterMetadata1, parameterMetadataOut, adapter, null);
            // A setter takes one SCOPE_IN short parameter and has no output descriptor, so null is
            // passed where getters pass parameterMetadataOut.
            a_parameterMetadata1 = new IParameterMetadata[1];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            parameterMetadataIn = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "dateFormat_0", a_parameterMetadata, null);
            a_parameterMetadata1[0] = parameterMetadataIn;
            a_class = dateFormat.class;
            // Setter adapters use code 22 with the same {index, 2} pair as the getter and add the
            // member's tag, matching what setDateFormat_0 passes at run time.
            adapter = createBoMethodAdapter(a_class, 22, new int[] {
                0, 2
            }, new String[] {
                TAG_dateFormat_0
            }, null);
            a_methodMetadata[2] = metadataFactory.createMethodMetadata("setDateFormat_0", a_parameterMetadata1, null, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[0];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            parameterMetadataOut = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "dateFormat_1", a_parameterMetadata, null);
            a_class = dateFormat.class;
            // The same get, has, set triple repeats for member 1; the method for member i and kind
            // k (0 get, 1 has, 2 set) goes to slot 3*i+k, so setDateFormat_2 lands in slot 3*2+2 =
            // 8.
            adapter = createBoMethodAdapter(a_class, 18, new int[] {
                1, 2
            }, null, null);
            a_methodMetadata[3] = metadataFactory.createMethodMetadata("getDateFormat_1", a_parameterMetadata1, parameterMetadataOut, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[0];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("boolean", "boolean", null);
            parameterMetadataOut = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDateFormat_1", a_parameterMetadata, null);
            a_class = dateFormat.class;
            adapter = createBoMethodAdapter(a_class, 19, new int[] {
                1
            }, null, null);
            a_methodMetadata[4] = metadataFactory.createMethodMetadata("hasDateFormat_1", a_parameterMetadata1, parameterMetadataOut, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[1];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            parameterMetadataIn = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "dateFormat_1", a_parameterMetadata, null);
            a_parameterMetadata1[0] = parameterMetadataIn;
            a_class = dateFormat.class;
            adapter = createBoMethodAdapter(a_class, 22, new int[] {
                1, 2
            }, new String[] {
                TAG_dateFormat_1
            }, null);
            a_methodMetadata[5] = metadataFactory.createMethodMetadata("setDateFormat_1", a_parameterMetadata1, null, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[0];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            parameterMetadataOut = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "dateFormat_2", a_parameterMetadata, null);
            a_class = dateFormat.class;
            // Member 2: the getter's adapter pair is {2, 2}; the first 2 is the member index and
            // the second is the same constant that every getter passes.
            adapter = createBoMethodAdapter(a_class, 18, new int[] {
                2, 2
            }, null, null);
            a_methodMetadata[6] = metadataFactory.createMethodMetadata("getDateFormat_2", a_parameterMetadata1, parameterMetadataOut, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[0];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("boolean", "boolean", null);
            parameterMetadataOut = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDateFormat_2", a_parameterMetadata, null);
            a_class = dateFormat.class;
            adapter = createBoMethodAdapter(a_class, 19, new int[] {
                2
            }, null, null);
            a_methodMetadata[7] = metadataFactory.createMethodMetadata("hasDateFormat_2", a_parameterMetadata1, parameterMetadataOut, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[1];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            parameterMetadataIn = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "dateFormat_2", a_parameterMetadata, null);
            a_parameterMetadata1[0] = parameterMetadataIn;
            a_class = dateFormat.class;
            adapter = createBoMethodAdapter(a_class, 22, new int[] {
                2, 2
            }, new String[] {
                TAG_dateFormat_2
            }, null);
            a_methodMetadata[8] = metadataFactory.createMethodMetadata("setDateFormat_2", a_parameterMetadata1, null, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[0];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            parameterMetadataOut = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "dateFormat_3", a_parameterMetadata, null);
            a_class = dateFormat.class;
            // Member 3 fills the last triple, slots 9 to 11, which is why the array has 12
            // entries.
            adapter = createBoMethodAdapter(a_class, 18, new int[] {
                3, 2
            }, null, null);
            a_methodMetadata[9] = metadataFactory.createMethodMetadata("getDateFormat_3", a_parameterMetadata1, parameterMetadataOut, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[0];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("boolean", "boolean", null);
            parameterMetadataOut = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDateFormat_3", a_parameterMetadata, null);
            a_class = dateFormat.class;
            adapter = createBoMethodAdapter(a_class, 19, new int[] {
                3
            }, null, null);
            a_methodMetadata[10] = metadataFactory.createMethodMetadata("hasDateFormat_3", a_parameterMetadata1, parameterMetadataOut, adapter, null);
            a_parameterMetadata1 = new IParameterMetadata[1];
            a_parameterMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            parameterMetadataIn = metadataFactory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "dateFormat_3", a_parameterMetadata, null);
            a_parameterMetadata1[0] = parameterMetadataIn;
            a_class = dateFormat.class;
            adapter = createBoMethodAdapter(a_class, 22, new int[] {
                3, 2
            }, new String[] {
                TAG_dateFormat_3
            }, null);
            a_methodMetadata[11] = metadataFactory.createMethodMetadata("setDateFormat_3", a_parameterMetadata1, null, adapter, null);
            // Builds one member descriptor per index; each accessor gets 2, 1, 1, then the member
            // index, -1 and the member's tag, so index and tag must agree with
            // s_elementsByTagName.
            a_primalMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            a_class = dateFormat.class;
            memberAccessor = createPrimalMemberAccessor(a_class, a_primalMetadata, 2, 1, 1, 0, -1, TAG_dateFormat_0);
            // Each member descriptor reuses the primal metadata and accessor built just above it
            // and passes 1, 1 as the same two counts for all four members.
            a_memberMetadata[0] = metadataFactory.createPrimalMemberMetadata("dateFormat_0", a_primalMetadata, 1, 1, memberAccessor, null);
            a_primalMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            a_class = dateFormat.class;
            memberAccessor = createPrimalMemberAccessor(a_class, a_primalMetadata, 2, 1, 1, 1, -1, TAG_dateFormat_1);
            a_memberMetadata[1] = metadataFactory.createPrimalMemberMetadata("dateFormat_1", a_primalMetadata, 1, 1, memberAccessor, null);
            a_primalMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            a_class = dateFormat.class;
            memberAccessor = createPrimalMemberAccessor(a_class, a_primalMetadata, 2, 1, 1, 2, -1, TAG_dateFormat_2);
            a_memberMetadata[2] = metadataFactory.createPrimalMemberMetadata("dateFormat_2", a_primalMetadata, 1, 1, memberAccessor, null);
            a_primalMetadata = metadataFactory.createPrimalObjectMetadata("short", "ui1", null);
            a_class = dateFormat.class;
            memberAccessor = createPrimalMemberAccessor(a_class, a_primalMetadata, 2, 1, 1, 3, -1, TAG_dateFormat_3);
            a_memberMetadata[3] = metadataFactory.createPrimalMemberMetadata("dateFormat_3", a_primalMetadata, 1, 1, memberAccessor, null);
            // Combines the method and member arrays under the full class name and the short name,
            // the same pair registered in the static block.
            s_metadata = metadataFactory.createBusinessObjectMetadata("com.garrarix.bfe.boi.dateFormat", "dateFormat", a_methodMetadata, a_memberMetadata, null);
        }
        return s_metadata;
    }

    public boolean hasDateFormat_0()
    {
        // Passes member index 0 to the base hasMethod; the result comes entirely from the base
        // class.
        return hasMethod(0);
    }

    public short getDateFormat_0()
    {
        // Reads the member at index 0 with the same second argument 2 as the getter adapter, then
        // unwraps the value as a short.
        return getMemberElementPrimal(0, 2).getShort();
    }

    public void setDateFormat_0(short tnt)
    {
        // Wraps the short in a PrimalVal and stores it at index 0 together with tag e0, the same
        // index and tag used by the setter adapter and the tag table.
        setMemberBusinessElementPrimal(0, PrimalVal.getInstance(tnt), TAG_dateFormat_0);
    }

    public boolean hasDateFormat_1()
    {
        // Same pattern as hasDateFormat_0, using index 1.
        return hasMethod(1);
    }

    public short getDateFormat_1()
    {
        // Reads index 1; the 2 matches the getter adapter pair {1, 2}.
        return getMemberElementPrimal(1, 2).getShort();
    }

    public void setDateFormat_1(short tnt)
    {
        // Stores at index 1 under tag e1, matching the setter adapter for member 1.
        setMemberBusinessElementPrimal(1, PrimalVal.getInstance(tnt), TAG_dateFormat_1);
    }

    public boolean hasDateFormat_2()
    {
        // Same pattern as hasDateFormat_0, using index 2.
        return hasMethod(2);
    }

    public short getDateFormat_2()
    {
        // Reads index 2; the adapter pair {2, 2} uses the same two values.
        return getMemberElementPrimal(2, 2).getShort();
    }

    public void setDateFormat_2(short tnt)
    {
        // Stores at index 2 under tag e2, matching the setter adapter for member 2.
        setMemberBusinessElementPrimal(2, PrimalVal.getInstance(tnt), TAG_dateFormat_2);
    }

    public boolean hasDateFormat_3()
    {
        // Same pattern as hasDateFormat_0, using index 3.
        return hasMethod(3);
    }

    public short getDateFormat_3()
    {
        // Reads index 3, the last member, whose getter descriptor is in slot 9.
        return getMemberElementPrimal(3, 2).getShort();
    }

    public void setDateFormat_3(short tnt)
    {
        // Stores at index 3 under tag e3, matching the setter descriptor in slot 11.
        setMemberBusinessElementPrimal(3, PrimalVal.getInstance(tnt), TAG_dateFormat_3);
    }

    /**
     * The body is empty, but under Java's class-initialization rules, calling a static method
     * first runs the static block that registers the class and fills the tag table.
     */
    static void initializeClass()
    {
    }

}

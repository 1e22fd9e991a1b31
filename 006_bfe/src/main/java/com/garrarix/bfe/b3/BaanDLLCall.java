/*
 * Wraps one remote DLL method call built through the connection's manager factory. The constructor
 * names the DLL and method, callers add parameters, and execute() sends the call through the
 * manager's retrieveData and keeps the returned DataSet. The getters then read values from the
 * first tuple's XML element by tag name. Primitive values are converted from text by a type code,
 * and XML values are returned as nodes. The m_executed flag drives the contract checks, so
 * parameters go in before execution, results come out after it, and the call runs once.
 */
package com.garrarix.bfe.b3;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.Log;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.exception.BusException;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BaanDLLCall {

    private static final Log LOG = Log.create( "BaanDLLCall" );

    private B3Connection               m_connection;
    private com.valmeren.co.BaanDLLCall   m_call;
    private String                     m_methodName;
    private String                     m_returnType;
    private DataSet                    m_callResult;
    /**
     * Set only after retrieveData returns without exception. A failed execute leaves it false, so
     * the getters keep refusing and execute may be called again.
     */
    private boolean                    m_executed   = false;

    public Node getXMLOutputParameter( String parameterName ) {
        Contract.require( ! Contract.isOff() && ! m_executed ? "call must be executed before retrieving output parameter" : null );
        Node result = null;
        try {
            // getElementsByTagName matches all descendants, so a nested element with the same name
            // also counts toward the exactly-one check.
            NodeList matchingNodes = ((Element)m_callResult.getFirstTuple().
                                      getOriginal()).getElementsByTagName( parameterName );
            Contract.check( ! Contract.isOff() && matchingNodes.getLength() != 1
                            ? "call result should contain exactly one element named " + parameterName : null );
            // The result is assigned before the attributes are stripped. An absent attribute is
            // skipped, and the node is still returned.
            result = matchingNodes.item( 0 );
            NamedNodeMap attributes = result.getAttributes();
            // This changes the node held in m_callResult. On a second call the attributes are
            // already gone and are skipped.
            if ( attributes.getNamedItem( "ct" ) != null ) attributes.removeNamedItem( "ct" );
            if ( attributes.getNamedItem( "scope" ) != null ) attributes.removeNamedItem( "scope" );
        } catch ( Throwable contractViolation ) {
            // Only contract violations escape. Any other failure, such as a missing tuple or a
            // non-Element original, is swallowed. It leaves result null, or holding the node if
            // the failure came after its assignment.
            if ( contractViolation instanceof Contract.Violation ) {
                throw (Contract.Violation)contractViolation;
            }
        }
        return result;
    }

    public void execute() throws B3Exception {
        Contract.require( ! Contract.isOff() && m_executed ? "call may only be executed once" : null );
        // The "dllCall" span opened here is closed on every path below, including both exception
        // branches before they rethrow.
        LOG.start( "dllCall", "starting BaanDLLCall.execute()" );

        LOG.logMessage( "B3", "(connId=" + m_connection.toString() + ") Calling method \"" + m_methodName + "\" of DLL \"" + m_call.getDLLName() + "\"" );
        try {
            // Sends m_call with every parameter added so far. Parameters added after this point
            // would never be sent, which is why the add methods require !m_executed.
            m_callResult = m_connection.getManager().retrieveData( m_call );
        } catch ( BusApplicationException exception ) {
            LOG.logMessage( "B3", "(connId=" + m_connection.toString() + ") Method \"" + m_methodName + "\" ended with BusApplicationException", exception );
            LOG.end( "dllCall", "BaanDLLCall.execute() caught BusApplicationException" );
            LOG.errorException( exception );
            // The bus exception is logged twice, once with context and once as an error, then
            // converted. m_executed stays false.
            throw B3Exception.createFromBusException( exception );
        } catch ( BusException exception ) {
            LOG.logMessage( "B3", "(connId=" + m_connection.toString() + ") Method \"" + m_methodName + "\" ended with BusException", exception );
            LOG.end( "dllCall", "BaanDLLCall.execute() caught BusException" );
            LOG.errorException( exception );
            throw B3Exception.createFromBusException( exception );
        }
        LOG.logMessage( "B3", "(connId=" + m_connection.toString() + ") Method \"" + m_methodName + "\" ended successfully" );
        m_executed = true;
        LOG.end( "dllCall", "successfully completed BaanDLLCall.execute()" );
    }

    public BaanDLLCall( B3Connection connection, String DLLName, String methodName,
                        String returnType ) {
        m_connection = connection;
        // The factory-created call object is filled in by setDLL and setMethod before any
        // parameter can be added to it.
        m_call = m_connection.getManager().getFactory().createBaanDLLCall();
        setDLL( DLLName );
        setMethod( methodName, returnType );
    }

    private Object extractPrimitiveObjectFromNode( Node parameterNode, String parameterType ) {
        Contract.require( ! Contract.isOff() && parameterType == null ? "extractObjectFromNode() expects a valid type" : null );
        Object result = null;
        // This runs outside the try. An empty element has no first child, so the
        // NullPointerException reaches the public getter, which swallows it and returns null.
        String stringValue = parameterNode.getFirstChild().getNodeValue();
        try {
            // Unsigned codes widen to the next larger type: "ui1" with "200" gives Short 200,
            // "ui2" gives Integer, "ui4" gives Long, and "ui8" gives BigInteger. Any unknown code
            // falls back to the raw string.
            if ( parameterType.equals( "string" ) ) {
                result = stringValue;
            } else if ( parameterType.equals( "int" ) || parameterType.equals( "i4" ) || parameterType.equals( "ui2" ) ) {
                result = new Integer( stringValue );
            } else if ( parameterType.equals( "i1" ) ) {
                result = new Byte( stringValue );
            } else if ( parameterType.equals( "i2" ) || parameterType.equals( "ui1" ) ) {
                result = new Short( stringValue );
            } else if ( parameterType.equals( "i8" ) || parameterType.equals( "ui4" ) ) {
                result = new Long( stringValue );
            } else if ( parameterType.equals( "number" ) ) {
                result = new BigDecimal( stringValue );
            } else if ( parameterType.equals( "ui8" ) ) {
                result = new BigInteger( stringValue );
            } else if ( parameterType.equals( "boolean" ) ) {
                result = new Boolean( stringValue );
            } else if ( parameterType.equals( "r4" ) ) {
                result = new Float( stringValue );
            } else if ( parameterType.equals( "r8" ) ) {
                result = new Double( stringValue );
            } else {
                result = stringValue;
            }
        } catch( Throwable typeException ) {
        }
        // A parse failure leaves result null. For example, "300" with type "i1" exceeds the byte
        // range, and "abc" with "int" is not a number.
        return result;
    }

    public Object getPrimitiveOutputParameter( String parameterName, String parameterType ) {
        Contract.require( ! Contract.isOff() && ! m_executed ? "call must be executed before retrieving output parameter" : null );
        Object result = null;
        try {
            NodeList matchingNodes = ((Element)m_callResult.getFirstTuple().
                                      getOriginal()).getElementsByTagName( parameterName );
            Contract.check( ! Contract.isOff() && matchingNodes.getLength() != 1
                            ? "call result should contain exactly one element named " + parameterName : null );
            // The first match is taken, since the check above rejects zero or several matches. For
            // example, an element holding "42" read with type "i4" yields Integer 42.
            result = extractPrimitiveObjectFromNode( matchingNodes.item( 0 ), parameterType );
        } catch ( Throwable contractViolation ) {
            if ( contractViolation instanceof Contract.Violation ) {
                throw (Contract.Violation)contractViolation;
            }
        }
        return result;
    }

    private void setMethod( String methodName, String returnType ) {
        m_methodName = methodName;
        m_returnType = returnType;
        String primitiveReturnType = null;
        String XMLReturnType = null;
        // "elements" denotes an XML return value; anything else is a primitive type
        if ( "elements".equals( returnType ) ) {
            XMLReturnType = returnType;
        } else {
            primitiveReturnType = returnType;
        }
        // Exactly one of the two types is non-null. A null returnType is passed as a null
        // primitive type.
        m_call.setMethod( methodName, primitiveReturnType, XMLReturnType );
    }

    public Object getReturnValue() {
        Contract.require( ! Contract.isOff() && ! m_executed ? "call must be executed before retrieving return value" : null );
        Object returnValue = null;
        // The return value is the output element named after the method itself. For "elements",
        // the element's first child is returned, not the wrapper. The lookup also strips the
        // wrapper's "ct" and "scope" attributes.
        if ( "elements".equals( m_returnType ) ) {
            try {
                Node xmlReturn = getXMLOutputParameter( m_methodName );
                if ( xmlReturn != null ) {
                    // An element with no children yields null here.
                    returnValue = xmlReturn.getFirstChild();
                }
            } catch ( Contract.Violation contractViolation ) {
            }
        } else if ( m_returnType != null ) {
            try {
                // Lookup violations, such as zero or several matches, are caught and turned into a
                // null return. The not-executed check above is outside these try blocks and still
                // throws.
                returnValue = getPrimitiveOutputParameter( m_methodName, m_returnType );
            } catch ( Contract.Violation contractViolation ) {
            }
        }
        // Null when m_returnType is null, because neither branch runs.
        return returnValue;
    }
    
    private void setDLL( String DLLName ) {
            m_call.setDLL( DLLName );
    }

    public void addXMLParameter( BusinessElement XMLelement, String parameterName ) {
        Contract.require( ! Contract.isOff() && m_executed ? "parameters can only be entered before call-execution" : null );
        // XML input parameters carry the business element itself under type "elements".
        m_call.addParameterElement( XMLelement, parameterName, null, "elements", null );
    }

    public void addXMLOutputParameter( String parameterName ) {
        Contract.require( ! Contract.isOff() && m_executed ? "parameters can only be entered before call-execution" : null );
        // Declares an "out" XML parameter with no value. Its result is read after execute()
        // through getXMLOutputParameter with the same name.
        m_call.addParameter( parameterName, "out", null, "elements", null, null );
    }

    public void addPrimitiveParameter( String parameterName, String parameterDirection,
                                       String parameterType, String parameterSubType,
                                       Object parameterValue ) {
        Contract.require( ! Contract.isOff() && m_executed ? "parameters can only be entered before call-execution" : null );
        // Direction, type and subtype are handed to the call object as given. The fourth argument
        // is always null from this wrapper.
        m_call.addParameter( parameterName, parameterDirection, parameterType, null, parameterSubType, parameterValue );
    }

    public void addPrimitiveParameter( String parameterName, String parameterDirection,
                                       String parameterType, Object parameterValue ) {
        // String parameters are refused here and must go through the five-argument overload with a
        // subtype. This overload delegates with a null subtype, so the not-executed check happens
        // in the delegate.
        Contract.require( ! Contract.isOff() && "string".equals( parameterType ) ? "this method can only be used for non-string primitive parameters" : null );
        addPrimitiveParameter( parameterName, parameterDirection, parameterType, null, parameterValue );
    }
    
}

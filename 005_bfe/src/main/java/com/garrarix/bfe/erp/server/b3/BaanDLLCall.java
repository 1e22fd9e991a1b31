package com.garrarix.bfe.erp.server.b3;

import com.garrarix.bfe.lang.Contract;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.exception.BusException;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps one DLL method call. Parameters are added first, then execute() runs the call once, and
 * then return and output values are read from the first tuple of the result.
 */
public class BaanDLLCall
{
  private static final Category LOG = Category.getInstance(BaanDLLCall.class);

  private B3Connection m_connection;
  
  private com.valmeren.co.BaanDLLCall m_call;
  
  private String m_methodName;
  
  private String m_returnType;
  
  private DataSet m_callResult;
  
  private boolean m_executed = false;
  
  
  public Node getXMLOutputParameter(String name)
  {
      // Each contract check passes a message only when violated and yields null otherwise, so it
      // does nothing when contracts are off.
      Contract.require(!Contract.isOff() && !m_executed ? "call must be executed before retrieving output parameter" : null);
      
      Node result = null;
      try
      {            
          Element element = (Element)m_callResult.getFirstTuple().getOriginal();
          // getElementsByTagName searches all descendants. With more than one match (contracts
          // off), the first one is used.
          NodeList outputParam = element.getElementsByTagName(name);
          Contract.check(!Contract.isOff() && outputParam.getLength() != 1 
                  ? "call result should contain exactly one element named " + name : null);
          result = outputParam.item(0);
          
          /*
           * remove all attributes that are not required
           */
          NamedNodeMap resultAttr = result.getAttributes();
          // This changes the call result in place. An absent attribute is skipped, and result is
          // still returned.
          if (resultAttr.getNamedItem("ct") != null) resultAttr.removeNamedItem("ct");
          if (resultAttr.getNamedItem("scope") != null) resultAttr.removeNamedItem("scope");
          
      }
      catch (Throwable t)
      {
          // happy to silence any exception here
          // if some exception was thrown due to a program logic error then it
          // is caught by the contract checker.
          if (t instanceof Contract.Violation)
          {
              throw (Contract.Violation)t;
          }
      }
      
      // Any failure other than a contract violation gives null, or the node found before the
      // failure.
      return result;
  }/* end of getXMLOutputParameter(String) */

  public void execute()
  throws B3Exception
  {
      // m_executed is set only after a successful call, so a call that threw B3Exception may be
      // executed again.
      Contract.require(!Contract.isOff() && m_executed ? "call may only be executed once" : null);
      LOG.info("[B3] (connId=" + m_connection.toString() +") Calling method \"" + m_methodName + "\" of DLL \"" + m_call.getDLLName() + "\"");
      try
      {
      m_callResult = this.m_connection.getManager().retrieveData(m_call);
      }/* end of try */
      catch (BusApplicationException bAppExc)
      {
          // BusApplicationException is caught on its own only for the log text. Both paths convert
          // through createFromBusException.
          LOG.warn("[B3] (connId=" + m_connection.toString() + ") Method \"" + m_methodName + "\" ended with BusApplicationException", bAppExc);
          B3Exception convertedException = B3Exception.createFromBusException(bAppExc);
          
          throw convertedException;
      }       
      catch (BusException bExc)
      {
          LOG.warn("[B3] (connId=" + m_connection.toString() + ") Method \"" + m_methodName + "\" ended with BusException", bExc);
          B3Exception convertedException = B3Exception.createFromBusException(bExc);
          
          throw convertedException;
      }
      LOG.info("[B3] (connId=" + m_connection.toString() + ") Method \"" + m_methodName + "\" ended successfully");
      m_executed = true;
  }/* end of execute() */

    public BaanDLLCall(B3Connection connection, String dllName, String method, String returnType)
    {
        m_connection = connection;
        // The manager's factory creates the underlying call before the DLL and method are set on
        // it.
        m_call =  m_connection.getManager().getFactory().createBaanDLLCall();
        setDLL(dllName);
        setMethod(method, returnType);
    }


    /**
    * Extract an XML Object from a Node. This is fetching the contents of a node and returns
    * this object in the correct type corresponding to the type String arg. The following
    * types are supported.
    *
    * <table border="1">
    * <TR><TD><b>Type</b></TD>          <TD><b>Description</b></TD></TR>
    * <TR><TD>string</TD>               <TD>Extract a node as a java.lang.String</TD></TR>
    * <TR><TD>int, i4, ui2</TD>         <TD>Extract a node as a java.lang.Integer</TD></TR>
    * <TR><TD>i2, ui1</TD>              <TD>Extract a node as a java.lang.Short</TD></TR>
    * <TR><TD>i1</TD>                   <TD>Extract a node as a java.lang.Byte</TD></TR>
    * <TR><TD>i8, ui4</TD>              <TD>Extract a node as a java.lang.Long</TD></TR>
    * <TR><TD>ui8</TD>                  <TD>Extract a node as a java.math.BigInteger</TD></TR>
    * <TR><TD>number</TD>               <TD>Extract a node as a java.math.BigDecimal </TD></TR>
    * <TR><TD>boolean</TD>              <TD>Extract a node as a java.lang.Boolean</TD></TR>
    * <TR><TD>r4</TD>                   <TD>Extract a node as a java.lang.Float</TD></TR>
    * <TR><TD>r8</TD>                   <TD>Extract a node as a java.lang.Double</TD></TR>
    * <TR><TD>any other</TD>            <TD>Extract a node as a java.lang.String</TD></TR>
    * </table>
    *
    * A node without content is read as "0"; a value that cannot be converted yields null.
    *
    * @param n the Node to be extracted
    * @param dataType the Type (one of the ones listed above).
    */
    private java.lang.Object extractPrimitiveObjectFromNode(Node n, String dataType)
    {
        Contract.require(!Contract.isOff() && dataType == null ? "extractObjectFromNode() expects a valid type" : null);
        java.lang.Object returnVal = null;
        java.lang.Object retVal = null;
        // This is the default for a node with no child. An empty element read as "number" gives
        // BigDecimal 0, as "boolean" gives false, and as "string" gives "0".
        String nodeValue = "0";
        Node child = n.getFirstChild();
        // Only the first child is read, so a value split over several text nodes is cut short.
        if(child != null)
            nodeValue = child.getNodeValue();
        //extract the object from the node
        try
        {
            // Malformed or out-of-range text throws and is caught, leaving null; for example,
            // "300" as i1 gives null. A null dataType (contracts off) also ends here as null.
            // Boolean never fails: anything but "true", ignoring case, gives false.
            if (dataType.equals("string")) returnVal = nodeValue;
            else if (dataType.equals("int") || dataType.equals("i4") ||
                dataType.equals("ui2")) returnVal = new java.lang.Integer(nodeValue);
            else if (dataType.equals("i2") || dataType.equals("ui1")) returnVal = new java.lang.Short(nodeValue);
            else if (dataType.equals("i1")) returnVal = new java.lang.Byte(nodeValue);
            else if (dataType.equals("i8") || dataType.equals("ui4")) returnVal = new java.lang.Long(nodeValue);
            else if (dataType.equals("number")) returnVal = new java.math.BigDecimal(nodeValue);
            else if (dataType.equals("ui8")) returnVal = new java.math.BigInteger(nodeValue);
            else if (dataType.equals("boolean")) returnVal = new Boolean(nodeValue);
            else if (dataType.equals("r4")) returnVal = new java.lang.Float(nodeValue);
            else if (dataType.equals("r8")) returnVal = new java.lang.Double(nodeValue);
            else returnVal = nodeValue; //in the absence of a type set default to String
        }
        catch (Throwable e)
        {
            // conversion failures leave the result null
        }
    return returnVal;
    }

    public Object getPrimitiveOutputParameter(String name, String type)
    {
        Contract.require(!Contract.isOff() && !m_executed ? "call must be executed before retrieving output parameter" : null);
        try
        {            
            Element element = (Element)m_callResult.getFirstTuple().getOriginal();
            NodeList outputParam = element.getElementsByTagName(name);
            Contract.check(!Contract.isOff() && outputParam.getLength() != 1 
                    ? "call result should contain exactly one element named " + name : null);
            
            // With zero matches and contracts off, null is passed here, and the resulting
            // exception is swallowed.
            return extractPrimitiveObjectFromNode(outputParam.item(0), type);
        }
        catch (Throwable e)
        {
            // happy to silence any exception here
            // if some exception was thrown due to a program logic error then it
            // is caught by the contract checker.
            if (e instanceof Contract.Violation)
            {
                throw (Contract.Violation)e;
            }
            // Any failure other than a contract violation becomes null.
            return null;
        }
    }

    private void setMethod(String method, String returnType)
    {
        m_methodName= method;
        m_returnType = returnType;
        String primitiveReturnType = null;
        String xmlReturnType = null;
        // Exactly one of the two return types is passed on. A null returnType passes both as null.
        if ("elements".equals(returnType))
        {
            xmlReturnType = returnType;
        }
        else
        {
            primitiveReturnType = returnType;
        }
        m_call.setMethod(method, primitiveReturnType, xmlReturnType);
    }


    public Object getReturnValue()
    {
        Contract.require(!Contract.isOff() && !m_executed ? "call must be executed before retrieving return value" : null);
        Object returnValue = null; 
        // The return value is read from the output element named after the method itself.
        if ("elements".equals(m_returnType))
        {
            try
            {
                // Violations are swallowed here, so a missing or ambiguous return element gives
                // null instead of failing.
                Node xmlReturn = getXMLOutputParameter(m_methodName);
                if (xmlReturn != null)
                {
                    returnValue = xmlReturn.getFirstChild();
                }
            }
            catch (Contract.Violation cv) {/*silence*/}
        }
        else if (m_returnType != null)
        {
            try
            {
                returnValue = getPrimitiveOutputParameter(m_methodName, m_returnType);
            }
            catch (Contract.Violation cv) {/*silence*/}
        }
        // Stays null when no return type was set.
        return returnValue;
    }
    /**
      * Set the name of the DLL to be invoked.
      *
      * @param dll is the name of the DLL .
      */
    private void setDLL(String dll)
    {
        m_call.setDLL(dll);
    }
    /**
     * Add an Element as an XML parameter to the call.
     * The type is "elements".
     *
     * @param element is the Element.
     * @param pname is the name of the parameter.
     */
    public void addXMLParameter(BusinessElement element, String pname)
    {
        Contract.require(!Contract.isOff() && m_executed ? "parameters can only be entered before call-execution" : null);
        // XML input parameters are passed with direction null and type "elements".
        m_call.addParameterElement(element, pname, null, "elements", null);
    }

    /**
     * Adds an XML output parameter to the call.
     * The type is "elements".
     *
     * @param pname is the name of the output parameter to be added.
     */
    public void addXMLOutputParameter(String pname)
    {
        Contract.require(!Contract.isOff() && m_executed ? "parameters can only be entered before call-execution" : null);
        m_call.addParameter(pname, "out", null, "elements", null, null);
    }
    

    
    public void addPrimitiveParameter(String pname, String direction, String type, String length, Object value)
    {
        Contract.require(!Contract.isOff() && m_executed ? "parameters can only be entered before call-execution" : null);
        // The third argument is the primitive type and the fourth the XML type, which is
        // "elements" for XML parameters.
        m_call.addParameter(pname, direction, type, null, length, value);
    }    
    
    public void addPrimitiveParameter(String pname, String direction, String type, Object value)
    {
        // String parameters must go through the overload that takes a length.
        Contract.require(!Contract.isOff() && "string".equals(type) ? "this method can only be used for non-string primitive parameters" : null);
        addPrimitiveParameter(pname, direction, type, null, value);
    }    

}/* end of BaanDLLCall */

package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.webtop.server.webtopform.WFCanvas;
import com.garrarix.bfe.webtop.server.webtopform.WFCommandArea;
import com.garrarix.bfe.webtop.server.webtopform.WFCommandGroup;
import com.garrarix.bfe.webtop.server.webtopform.WFForm;
import com.garrarix.bfe.webtop.server.webtopform.WFGroup;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Base class for all objects reogarnizing the session definition and 
 *  transforming it into a different structure. 
 *  
 *  This class contains a public contructor and a method setSessDefReference
 *  that has to be called before an InfoObject or one of its derives is ready to use.
 *  
 */
public class InfoObject 
{

/** 
 * 	Global switch: Switch on/off the run of a logical sanity
 *	test on the internal data structures.
 */
final boolean SanityCheckEnabled = true;


/**
 *	Reference to the session definition of the current session.
 *	The referenced session definition must be compatible with 
 *	session info, it must comply to the syntax rules
 *	defined by the data structures.
 *	The session definition cannot be changed or invalidated 
 *	from another module. 
 */
private SessionDefinition m_sessionDefinition = null;


/**
 *	Internal counter to generate DEBUG_ID  
 */
private static int m_debugID = 0;

/**
 *  Controls wether debug information is written to xml.
 */
private static boolean m_debugIsOn = false;


/**
 *	This variable controls in general the writing of comments to xml.
 */
private static boolean m_commentsInXml = false;



/**
 *	The purpose of this little function is to pass the reference 
 *  to a session definition through all data objects of the session info
 */
final SessionDefinition getSessDefReference()
{
	// Passes a message only when contracts are on and no reference is set. With contracts off,
	// null may be returned, and every shortcut below dereferences it.
	Contract.require( (! Contract.isOff() && m_sessionDefinition == null) ? 
						"SessionDefinitionReference not set" : null);
	return m_sessionDefinition;
}

/**
 *	Standard contructor. Does not initialize the object with references, this has to be done 
 * 	in another stage calling the setSessDefReference method for example.
 */
public InfoObject()
{
}

public WFCanvas createDummyCanvas(String title, String type)
{
	return WFForm.getInstance().creaddWFCanvas(title, type);
}



private boolean debugIsOn()
{
	return m_debugIsOn;
}



public WFCommandArea createDummyCommandArea(WFCommandArea.AreaType areatype)
{
	return WFForm.getInstance().creaddWFCanvas("Let's make things better", "detail").creaddWFCommandArea(areatype);
	
}


/**	
 * 	Simple shortcut to access the sessionDefinition. 
 *  @return <code>true</code> if edition is DYNAMIC and the conversion
 * 	of the session definition to XML is done for the DYNAMIC edition.
 */
final boolean isDynamic()
{
	// Like every shortcut in this class, this needs setSessDefReference to have been called first.
	return getSessDefReference().sessionIsDynamic();
}

/**
 * 	Simple shortcut to access the sessionDefinition. 
 *  @return <code>true</code> if edition is STATIC and the conversion
 * 	of the session definition to XML is done for the STATIC edition.
 */
final boolean isStatic()
{
	// Exactly the negation of isDynamic, so every session is treated as one edition or the other.
	return !isDynamic();
}


/**
 *  Check the active representation type for ZOOM 
 */
final boolean inZoom()
{
	// Code 3 is ZOOM. OptionSetFieldInfo tests the same codes: 3 for zoom, 2 for overview, and it
	// removes 1 for detail.
	return getSessDefReference().getRepresentationType().hasRepresentationType(3);
}


public WFCommandGroup createDummyCommandGroup()
{
	return WFForm.getInstance().creaddWFCanvas("Let's make things better", "detail").creaddWFCommandArea(WFCommandArea.AreaType.DUMMY).creaddWFCommandGroup();
}



/**
 *  Check the active representation type for OVERVIEW 
 */
final boolean inOverview()
{ 
	// Code 2 is OVERVIEW, matching the hasRepresentationType(2) test in
	// OptionSetFieldInfo.buildOneOverviewField.
	return getSessDefReference().getRepresentationType().hasRepresentationType(2);
}


/**	Internal function, mainly called from simpleEditInfo.buildOnexxxxField
 *	to notify the InfoObject-tree of a changed Index property
 *	@return true if the sessionDefinition forces dynamic index swichting
 */
boolean hasDynamicIndexSwitching()
{
	return getSessDefReference().getSessionInfo().hasDynamicIndexSwitching();
}


final void	addDebugID(Node node)
{
	// Only Elements can carry attributes, so other node types get no ID. Nothing is numbered
	// unless debug output is on.
	if ( (node != null) && debugIsOn() && (node instanceof Element) ) 
	{
		((Element) node).setAttribute("DEBUG_ID", String.valueOf(m_debugID++));
	}
}





























public WFGroup createDummyGroup()
{
	return WFForm.getInstance().creaddWFCanvas("Let's make things better", "detail").creaddWFGroup("","",WFGroup.Alignment.ALL_ALIGNED,WFGroup.Box.NOBOX);
}








void appendComment(Node node, String comment)
{
	// Comment nodes are written only when the static switch is set. Otherwise the node is left
	// untouched.
	if (m_commentsInXml)
	{
		Util.appendCommentNode (node, comment);
	}
}

boolean hasRichView()
{
	return getSessDefReference().hasRichView();
}


/**
 * 	@return the current active session type
 */
SessionType getSessionType()
{
	return getSessDefReference().getSessionInfo().getSessionType();
}

/**
 *	@return true, if this session definition contains repeating group.
 */
boolean hasRepeatingGroup()
{
	return getSessDefReference().hasRepeatingGroup();
}


public WFGroup createDummyGridGroup()
{
	return WFForm.getInstance().creaddWFCanvas("Let's make things better", "detail").creaddWFGrid("","").creaddWFGroup("");
}




/**
 *  Check the active representation type for DETAIL 
 */
final boolean inDetail()
{ 
	// Code 1 is DETAIL. OptionSetFieldInfo removes this code from enumerated fields.
	return getSessDefReference().getRepresentationType().hasRepresentationType(1);
}


/**
 *	The purpose of this little function is to pass the reference 
 *  to a session definition through all data objects of the session info.
 *  Must be called befor it can be used.
 */
final void setSessDefReference(SessionDefinition sessDef)
{
	// Null is rejected only while contracts are on. With contracts off, null is stored and later
	// shortcuts fail on it.
	Contract.require( (! Contract.isOff() && sessDef == null) ? 
						"setSessDefReference got a null pointer instead of a SessionDefinitionReference" : null);
	// Each call replaces any earlier reference.
	m_sessionDefinition = sessDef;
}




}

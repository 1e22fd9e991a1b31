/*
 * Adapts the SDK directory service obtained in the constructor to the IDirectory interface.
 * Lookups wrap each SDK BusComponent in a BusComponentImpl, while store and delete unwrap a
 * BusComponentImpl back to its inner SDK object. Failures are handled differently by direction:
 * lookups log and return an empty enumeration or null, store and delete rethrow as unchecked
 * RuntimeException, and null arguments are only logged.
 */
package com.garrarix.bfe.webtop.server.directory;

import com.garrarix.bfe.lang.Contract;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Implementation of the IDirectory interface
 *
 * <p>This class uses the directory service provided by the SDK.
 */
public class DirectoryImpl implements IDirectory {

    private static Category LOG = Category.getInstance(DirectoryImpl.class);
    
    /** directory object provided by the sdk */
    private Directory m_directory;
    
    /**
     * @see IDirectory
     */
    public Enumeration getAllBusComponents() {
        LOG.debug("Retrieving all buscomponents from directory service");
        Enumeration allUnderlyingBusTargets = null;
        Vector result = new Vector();
        try {
            // On failure an empty enumeration is returned rather than null, so callers can always
            // iterate the result without a null check.
            allUnderlyingBusTargets = m_directory.findAllBusComponents(0);
        } catch (DirectoryException e) {
            LOG.error("Unable to retrieve any buscomponents", e);
            return result.elements();
        }
        while (allUnderlyingBusTargets.hasMoreElements()) {
            // Each element is cast to BusComponent before wrapping; an element of any other type
            // would raise ClassCastException out of this method.
            BusComponent busTarget = (BusComponent) allUnderlyingBusTargets.nextElement();
            result.addElement( new BusComponentImpl(busTarget));
        }
        // The enumeration runs over a local Vector filled before returning, so it does not depend
        // on the SDK enumeration after this point.
        return result.elements();        
    }

    /**
     * @see IDirectory
     */
    public IBusComponent getBusComponent(String busTargetId) {
        LOG.debug("Retrieving buscomponent " + busTargetId);
        BusComponent busTarget = null;
        try {
            busTarget = m_directory.retrieveBusComponent(busTargetId);
        } catch (DirectoryException e) {
            // After logging, busTarget is still null, so a failed lookup and a missing entry both
            // reach the same null return below.
            LOG.error("Unable to retrieve buscomponent " + busTargetId, e);
        }
        if (busTarget != null) {
            return new BusComponentImpl(busTarget);
        } else {
            LOG.debug("Buscomponent " + busTargetId + " could not be found");
            return null;
        }
    }

    /**
     * Constructor
     *
     */
    public DirectoryImpl() {
	try {
	    // The service is fetched once per instance; turning the checked DirectoryException into a
	    // RuntimeException means no instance exists with m_directory unset.
	    m_directory = new DirectoryServiceProvider().getDirectoryService();
	} catch (DirectoryException e) {
	    LOG.error("Unable to retrieve the directory service", e);
	    throw new RuntimeException("Failed to retrieve directory service: " + e.getMessage());
	}
    }

    /**
     * @see IDirectory
     */
    public void storeBusComponent(IBusComponent busTarget) {
	if (busTarget != null) {
	    LOG.info("Storing buscomponent '" + busTarget.getIdentifier() + "' into directory service");
	    // Only BusComponentImpl holds the SDK object the directory needs, so any other
	    // implementation is passed to Contract.unreachable instead of being stored.
	    if (busTarget instanceof BusComponentImpl) {
		try {
		    // Any exception from the store is logged and rethrown as an unchecked
		    // RuntimeException.
		    m_directory.storeBusComponent( ((BusComponentImpl) busTarget).getInnerBusComponent());
		} catch (Exception e) {
		    LOG.error("Unable to store buscomponent", e);
		    throw new RuntimeException("Failed to store buscomponent: " + e.getMessage());
		}		
	    } else {
		LOG.error("Programmer error: unknown implementation class used for IBusComponent");
		Contract.unreachable("Interface IBusComponent has an unknown implementation class: " + busTarget.getClass().getName());
	    }
	} else {
	    // A null argument is logged and ignored, with no exception, unlike a failing store.
	    LOG.error("Trying to store a null buscomponent");
	}
    }

    /**
     * @see IDirectory
     */
    public void deleteBusComponent(IBusComponent busTarget) {
	if (busTarget != null) {
	    LOG.info("Deleting buscomponent " + busTarget.getIdentifier() + " from directory service");
	    if (busTarget instanceof BusComponentImpl) {
		try {
		    // As with store, any exception is logged and rethrown.
		    m_directory.deleteBusComponent( ((BusComponentImpl) busTarget).getInnerBusComponent());
		} catch (Exception e) {
		    LOG.error("Unable to delete buscomponent", e);
		    throw new RuntimeException("Failed to delete buscomponent: " + e.getMessage());
		}		
	    } else {
		LOG.error("Programmer error: unknown implementation class used for IBusComponent");
		Contract.unreachable("Interface IBusComponent has an unknown implementation class: " + busTarget.getClass().getName());
	    }

	} else {
	    // As with store, a null argument is only logged and the call returns normally.
	    LOG.error("Trying to remove a null buscomponent");
	}

    }
}

package com.garrarix.bfe.webtop.server.directory;

import com.garrarix.bfe.lang.Contract;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.DirectoryEntry;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Wrapper for a buscomponent that allows the Webtop Admin to
 * open and create buscomponents
 */
//$JL-INTERFACE$
public class BusComponentImpl implements IBusComponent {

	private static final Category LOG = Category.getInstance(BusComponentImpl.class);

	/**
	 * The three fields below mirror values inside m_buscomponent. The setters update both, so set
	 * activation, connection point and category only through them.
	 */
	private BusComponent m_buscomponent;
	private IActivation m_activation;
	private IConnectionPoint m_connectionPoint;
	private String m_category;

	/**
	 * Returns the ownerid of the buscomponent
	 * 
	 * @return the ownerid of the buscomponent
	 */
	public String getOwnerId() {
		return m_buscomponent.getOwnerID();
	}

	/**
	 * Sets the ownerId of the buscomponent to the given value
	 * 
	 * @param ownerId
	 *            the new value to be used for the ownerId
	 */
	public void setOwnerId(String ownerId) {
		LOG.debug("Setting ownerID to " + ownerId);
		m_buscomponent.setOwnerID(ownerId);
	}

	/**
	 * Returns the company number of the buscomponent
	 * 
	 * @return the company number of the buscomponent
	 */
	public int getCompanyNumber() {
		// An unset company number reads as -1, the same value createStandardBusComponent stores as
		// the default.
		int retval;
		try {
			retval = m_buscomponent.getCompanyNumber();
		} catch (AttributeNotSpecifiedException e) {
			retval = -1;
		}
		return retval;
	}

	/**
	 * Sets the companyNumber of the buscomponent to the given value
	 * 
	 * @param companyNumber
	 *            the new value to be used for the companyNumber
	 */
	public void setCompanyNumber(int companyNumber) {
		LOG.debug("Setting company number to " + companyNumber);
		// Stored as text in the wrapped component, e.g. -1 is stored as "-1".
		m_buscomponent.setCompanyNumber(String.valueOf(companyNumber));
	}

	/**
	 * Returns the description of the buscomponent
	 * 
	 * @return the description of the buscomponent
	 */
	public String getDescription() {
		String retval;
		try {
			retval = m_buscomponent.getDescription();
		} catch (AttributeNotSpecifiedException e) {
			// An unset description reads as null. Administrator and physical location behave the
			// same way.
			retval = null;
		}
		return retval;
	}

	/**
	 * Sets the description of the buscomponent to the given value
	 * 
	 * @param description
	 *            the new value to be used for the description
	 */
	public void setDescription(String description) {
		LOG.debug("Setting description to " + description);
		m_buscomponent.setDescription(description);
	}

	/**
	 * Returns an instance of IActivation of the buscomponent
	 * 
	 * @return IActivation object
	 */
	public IActivation getActivation() {
		return m_activation;
	}

	/**
	 * Sets the activation a new value
	 * 
	 * @param activation
	 *            the new activation object
	 */
	public void setActivation(IActivation activation) {
		LOG.debug("Setting activation of buscomponent");

		m_activation = activation;
		// Only ActivationImpl can supply the inner Activation for the wrapped component.
		// activation must not be null, because the else branch calls getClass() on it.
		if (activation instanceof ActivationImpl) {
			// we expect this cast to succeed
			Activation innerActivation = ((ActivationImpl) activation).getInnerActivation();
			m_buscomponent.setActivation(innerActivation);
		} else {
			Contract.unreachable("Interface IActivation has an unknown implementation class: "
					+ activation.getClass().getName());
		}
	}

	/**
	 * Returns a string representation of the buscomponent
	 * 
	 * @return a string representation of the buscomponent
	 */
	public String toString() {
		// Shows "(none)" when no connection point is set.
		return "Buscomponent identifier: "
				+ getIdentifier()
				+ "  connectionpoint: "
				+ ((m_connectionPoint == null) ? "(none)" : m_connectionPoint
						.getURI());
	}

	/**
	 * setCategory is final, so calling it here cannot run a subclass override before construction
	 * ends.
	 */
	BusComponentImpl(String identifier) {
		LOG.debug("Creating buscomponent: '" + identifier + "'");

		m_buscomponent = new BusComponent(identifier, "uid=webtop");
		setCategory("BaanERP");
		setAdministrator("uid=webtop");
	}

	/**
	 * When the stored component has no activation or category, those fields stay null instead of
	 * failing.
	 */
	BusComponentImpl(BusComponent buscomponent) {
		m_buscomponent = buscomponent;

		// Retrieve activation
		try {
			Activation activation = m_buscomponent.getActivation();

			if (activation != null) {
				m_activation = new ActivationImpl(activation);
			}
		} catch (AttributeNotSpecifiedException e) {
		}

		// Retrieve the connectionpoints
		Enumeration cps = m_buscomponent.getConnectionPoints();
		// Only the first connection point is wrapped. Any others stay in the inner component but
		// cannot be reached through getConnectionPoint.
		if (cps.hasMoreElements()) {
			ConnectionPoint cp = (ConnectionPoint) cps.nextElement();
			m_connectionPoint = new ConnectionPointImpl(cp);
		}

		// Retrieve the category
		try {
			Enumeration categories = m_buscomponent.getCategories();
			if (categories.hasMoreElements())
				m_category = (String) categories.nextElement();
		} catch (AttributeNotSpecifiedException e) {
		}

	}

	BusComponent getInnerBusComponent() {
		return m_buscomponent;
	}

	/**
	 * Returns the identifier of the buscomponent
	 * 
	 * @return the identifier of the buscomponent
	 */
	public String getIdentifier() {
		return ((DirectoryEntry) m_buscomponent).getIdentifier();
	}

	/**
	 * Sets the identifier of the buscomponent to the given value
	 * 
	 * @param identifier
	 *            the new value to be used for the identifier
	 */
	public void setIdentifier(String identifier) {
		LOG.debug("Setting identifier to " + identifier);
		((DirectoryEntry) m_buscomponent).setIdentifier(identifier);
	}

	/**
	 * Returns the category of the buscomponent
	 * 
	 * @return the category of the buscomponent
	 */
	public String getCategory() {
		return m_category;
	}

	/**
	 * Sets the category of the buscomponent to the given value
	 * 
	 * @param category
	 *            the new value to be used for the category
	 */
	public final void setCategory(String category) {
		LOG.debug("Setting category to " + category);
		m_category = category;
		// Replaces the whole category list with this single entry.
		Vector<String> v = new Vector<String>();
		v.addElement(category);
		m_buscomponent.setCategories(v);
	}

	/**
	 * Returns the administratorid of the buscomponent
	 * 
	 * @return the administratorid of the buscomponent
	 */
	public String getAdministrator() {
		String retval;
		try {
			retval = m_buscomponent.getAdministratorID();
		} catch (AttributeNotSpecifiedException e) {
			retval = null;
		}
		return retval;
	}

	/**
	 * Sets the administratorid of the buscomponent to the given value
	 * 
	 * @param administrator
	 *            the new value to be used for the administratorid
	 */
	public void setAdministrator(String administrator) {
		LOG.debug("Setting administrator to " + administrator);
		m_buscomponent.setAdministratorID(administrator);
	}



	/**
	 * Returns the physicallocationid of the buscomponent
	 * 
	 * @return the physicallocationid of the buscomponent
	 */
	public String getPhysicalLocation() {
		String retval;
		try {
			retval = m_buscomponent.getPhysicalLocationID();
		} catch (AttributeNotSpecifiedException e) {
			retval = null;
		}
		return retval;
	}

	/**
	 * Sets the physicallocationid of the buscomponent to the given value
	 * 
	 * @param physicalLocation
	 *            the new value to be used for the physicallocationid
	 */
	public void setPhysicalLocation(String physicalLocation) {
		LOG.debug("Setting physical location to " + physicalLocation);
		m_buscomponent.setPhysicalLocationID(physicalLocation);
	}

	/**
	 * Returns an instance of IConnectionPoint of the buscomponent
	 * 
	 * @return IConnectionPoint object
	 */
	public IConnectionPoint getConnectionPoint() {
		return m_connectionPoint;
	}

	/**
	 * Sets the connectionpoint a new value
	 * 
	 * @param connectionpoint
	 *            the new connectionpoint object
	 */
	public void setConnectionPoint(IConnectionPoint connectionpoint) {
		LOG.debug("Setting connectionpoint of buscomponent");

		m_connectionPoint = connectionpoint;
		if (connectionpoint instanceof ConnectionPointImpl) {
			// we expect this cast to succeed
			Vector<ConnectionPoint> connectionPoints = new Vector<ConnectionPoint>();
			// Replaces all connection points of the wrapped component with this one.
			// connectionpoint must not be null, for the same reason as in setActivation.
			connectionPoints
					.addElement(((ConnectionPointImpl) connectionpoint)
							.getInnerConnectionPoint());
			m_buscomponent.setConnectionPoints(connectionPoints);
		} else {
			Contract.unreachable("Interface IConnectionPoint has an unknown implementation class: "
					+ connectionpoint.getClass().getName());
		}
	}
}

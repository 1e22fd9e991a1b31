package com.garrarix.bfe.webtop.server.directory;

/**
 * Interface representing the buscomponent data structure
 *
 */
public interface IBusComponent {
	
	/** Default category: BaanERP */
	public static final String DEFAULT_CATEGORY = "BaanERP";
	
	/**
	 * getter for the ownerId
	 * 
	 * @return the ownerid
	 */
	public String getOwnerId();
	
	/**
	 * setter for the ownerid
	 * 
	 * @param ownerId
	 */
	public void setOwnerId(String ownerId);
	
	/**
	 * getter for the companyNumber
	 * 
	 * @return the companyNumber
	 */
	public int getCompanyNumber();
	
	/**
	 * setter for the companyNumber
	 * 
	 * @param companyNumber
	 */
	public void setCompanyNumber(int companyNumber);
	
	/**
	 * returns the description for this buscomponent
	 * 
	 * @return the description
	 */
	public String getDescription();
	
	/**
	 * sets the description for this buscomponent
	 * 
	 * @param description
	 */
	public void setDescription(String description);
	
	/**
	 * returns the activation section for this buscomponent
	 * 
	 * @return the activation section
	 */
	public IActivation getActivation();
	
	/**
	 * sets the given activation section to this buscomponent
	 * 
	 * @param activation
	 */
	public void setActivation(IActivation activation);
	
	/**
	 * returns the unique identifier of this buscomponent
	 * 
	 * @return the identifier
	 */
	public String getIdentifier();
	
	/**
	 * sets the unique identifier of this bustarget
	 * 
	 * @param identifier
	 */
	public void setIdentifier(String identifier);
	
	/**
	 * returns the category of this bustarget
	 * 
	 * @return the category
	 */
	public String getCategory();
	
	/**
	 * sets the category for this buscomponent
	 * 
	 * @param category
	 */
	public void setCategory(String category);
	
	/**
	 * returns the name of the administrator of this buscomponent
	 * 
	 * @return the name of the administrator
	 */
	public String getAdministrator();
	
	/**
	 * sets the name of the admistrator of this buscomponent
	 * 
	 * @param administrator
	 */
	public void setAdministrator(String administrator);
	
	/**
	 * returns the physical location of this buscomponent
	 * 
	 * @return physical location
	 */
	public String getPhysicalLocation();
	
	/**
	 * sets the physical location for this buscomponent
	 * 
	 * @param physicalLocation
	 */
	public void setPhysicalLocation(String physicalLocation);
	
	/**
	 * returns the connection point for this buscomponent
	 * 
	 * @return the connection point
	 */
	public IConnectionPoint getConnectionPoint();
	
	/**
	 * sets the given connection point to this buscomponent
	 * 
	 * @param connectionPoint
	 */
	public void setConnectionPoint(IConnectionPoint connectionPoint);
	
}

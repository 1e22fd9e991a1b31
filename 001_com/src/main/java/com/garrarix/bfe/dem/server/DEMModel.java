/*
 * Immutable holder for one model's description, model, version, optimization phase and the version
 * and phase descriptions, filled by DEMModelingCompany.getModels from XML attributes.
 */
package com.garrarix.bfe.dem.server;

/**
 * Value object encapsulating an DEMModel
 *
 */
public class DEMModel {
	private String m_description;
	private String m_model;
	private String m_version;
	private String m_optPhase;
	private String m_versionDescription;
	private String m_phaseDescription;

	/**
	 * Callers must pass description, model, version, optPhase, versionDescription,
	 * phaseDescription, an order that differs from the field declarations.
	 */
	public DEMModel( String description, String model, String version,
					 String optPhase, String versionDescription, String phaseDescription ) {
		m_description = description;
		m_model = model;
		m_optPhase = optPhase;
		m_version = version;
		m_versionDescription = versionDescription;
		m_phaseDescription = phaseDescription;
	}

	public String getDescription() {
		return m_description;
	}

	public String getModel() {
		return m_model;
	}

	public String getVersion() {
		return m_version;
	}
	
	public String getOptPhase() {
		return m_optPhase;
	}

	public String getVersionDescription() {
		return m_versionDescription;
	}
	public String getPhaseDescription() {
		return m_phaseDescription;
	}
	
	
}

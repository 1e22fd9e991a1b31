package com.garrarix.bfe.boi;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Class for account related data
 */
public class UserData extends BusinessObject {

	/**
	 * tag identifying constant
	 */
	static final String _TAG_NAME = "ttaad200";
	 // Start of tag declarations
	private static final String TAG_defaultAuthorizationForAllPackageVRCs = "allp";
	/**
	 * Each tag is a key in s_elementsByTagName and is passed by its setter. Tags must stay
	 * distinct, because a repeated key would replace the earlier entry in the table.
	 */
	private static final String TAG_applicationServer = "apsv";
	private static final String TAG_applyUserData = "apud";
	private static final String TAG_language = "clan";
	private static final String TAG_startUpMenuMenuCode = "cmen";
	private static final String TAG_startUpMenuModule = "cmod";
	private static final String TAG_company = "comp";
	private static final String TAG_startUpMenuPackage = "cpac";
	private static final String TAG_role = "crol";
	private static final String TAG_callSessionByHelpviewer = "csbh";
	private static final String TAG_callSessionByCode = "csbn";
	private static final String TAG_printDeleteDelayTime = "delh";
	private static final String TAG_startupDesktopName = "dskt";
	private static final String TAG_endTime = "edtm";
	private static final String TAG_history = "hist";
	private static final String TAG_refreshIntervalSec = "intt";
	private static final String TAG_locale = "loca";
	private static final String TAG_maxNumberOfProcesses = "maxp";
	private static final String TAG_name = "name";
	private static final String TAG_packageCombination = "pacc";
	private static final String TAG_authorizationForAllDevices = "palp";
	private static final String TAG_pathToHelpFiles = "phlp";
	private static final String TAG_printPriority = "prrt";
	private static final String TAG_password = "pswd";
	private static final String TAG_passwordRequired = "pwyn";
	private static final String TAG_saveAndRestoreWindowsDefaults = "s132";
	private static final String TAG_sessionCodeInTitle = "scdh";
	private static final String TAG_shellCommand = "shcm";
	private static final String TAG_shellCommandType = "shtp";
	private static final String TAG_standardProgramType = "stdp";
	private static final String TAG_startupProgram = "stpr";
	private static final String TAG_startTime = "sttm";
	private static final String TAG_startupSystem = "syst";
	/**
	 * This is the only five-character tag. It is still a separate key from the "syst" tag above,
	 * and the two do not share an entry.
	 */
	private static final String TAG_startupSystem2 = "syst2";
	private static final String TAG_defaultTypingDirection = "tdir";
	private static final String TAG_developerAuthorizations = "tdva";
	private static final String TAG_devicePreferences = "tdvc";
	private static final String TAG_developmentParameters = "tdvp";
	private static final String TAG_standardToolbar = "tlb1";
	private static final String TAG_applicationToolbar = "tlb2";
	private static final String TAG_terminalAuthorizations = "tter";
	private static final String TAG_textGroupAuthorizations = "ttxa";
	private static final String TAG_defaultTextFields = "ttxf";
	private static final String TAG_defaultTextGroups = "ttxg";
	private static final String TAG_userData = "tusd";
	private static final String TAG_UIConfiguration = "uico";
	private static final String TAG_userInterface = "uids";
	private static final String TAG_useBAANAsciiOptionSet = "uoos";
	private static final String TAG_user = "user";
	private static final String TAG_userType = "utyp";
	private static final String TAG_systemLogin = "uusr";
	private static final String TAG_waitTime = "wait";
	private static final String TAG_windowsHelpFile = "whlp";
	private static final String TAG_formatOfWindowTitle = "wtit";
	// End of tag declarations
	private static final int m_defaultAuthorizationForAllPackageVRCs = 0;
	/**
	 * Member indices run from 0 to 53 with no gaps, one per tag. Each index is the first slot of
	 * its table entry and is what the accessors pass.
	 */
	private static final int m_applicationServer = 1;
	private static final int m_applyUserData = 2;
	private static final int m_language = 3;
	private static final int m_startUpMenuMenuCode = 4;
	private static final int m_startUpMenuModule = 5;
	private static final int m_company = 6;
	private static final int m_startUpMenuPackage = 7;
	private static final int m_role = 8; //role
	/**
	 * This is the position of role.class in s_classElements. It must equal the slot the static
	 * block fills, which is 0 because role is the only class-typed element.
	 */
	private static final int c_role = 0; //role
	private static final int m_callSessionByHelpviewer = 9;
	private static final int m_callSessionByCode = 10;
	private static final int m_printDeleteDelayTime = 11;
	private static final int m_startupDesktopName = 12;
	private static final int m_endTime = 13;
	private static final int m_history = 14; //short
	private static final int m_refreshIntervalSec = 15;
	private static final int m_locale = 16;
	private static final int m_maxNumberOfProcesses = 17; //short
	private static final int m_name = 18;
	private static final int m_packageCombination = 19;
	private static final int m_authorizationForAllDevices = 20;
	private static final int m_pathToHelpFiles = 21;
	private static final int m_printPriority = 22; //short
	private static final int m_password = 23;
	private static final int m_passwordRequired = 24;
	private static final int m_saveAndRestoreWindowsDefaults = 25;
	private static final int m_sessionCodeInTitle = 26; //short
	private static final int m_shellCommand = 27;
	private static final int m_shellCommandType = 28; //short
	private static final int m_standardProgramType = 29;
	private static final int m_startupProgram = 30;
	private static final int m_startTime = 31;
	private static final int m_startupSystem = 32;
	private static final int m_startupSystem2 = 33;
	private static final int m_defaultTypingDirection = 34;
	private static final int m_developerAuthorizations = 35;
	private static final int m_devicePreferences = 36; //String
	private static final int m_developmentParameters = 37;
	private static final int m_standardToolbar = 38;
	private static final int m_applicationToolbar = 39;
	private static final int m_terminalAuthorizations = 40;
	private static final int m_textGroupAuthorizations = 41;
	private static final int m_defaultTextFields = 42; //String
	private static final int m_defaultTextGroups = 43; //String
	private static final int m_userData = 44;
	private static final int m_UIConfiguration = 45;
	private static final int m_userInterface = 46;
	private static final int m_useBAANAsciiOptionSet = 47; //short
	private static final int m_user = 48;
	private static final int m_userType = 49;
	private static final int m_systemLogin = 50;
	private static final int m_waitTime = 51;
	private static final int m_windowsHelpFile = 52;
	private static final int m_formatOfWindowTitle = 53;
	/**
	 * This equals the highest member index plus one (53 + 1 = 54). It sizes the tag table, so
	 * raise it when a member is added.
	 */
	private static final int s_memberCount = 54;
	private static final int s_vectorCount = 0;
	// member indices by tag name
	private static final Dictionary s_elementsByTagName;
	/**
	 * Holds one class per class-typed element, indexed by the last slot of that element's table
	 * entry.
	 */
	private static final Class[] s_classElements;
	private static IBusinessObjectMetadata s_metadata = null;

	static {
		// Registration names: the tag name, the short class name and the fully qualified class
		// name.
		String a_infoNames[] = {_TAG_NAME, "UserData", "com.garrarix.bfe.boi.UserData"};
		Class a_classNames[] = {role.class};
		// The role class is initialized before UserData registers, and UserData lists role.class
		// among its element classes.
		role.initializeClass();
		BusinessObject.putBusinessObjectInfo( UserData.class, a_infoNames, a_classNames);
		// Next free slot in s_classElements. It is bumped once for each class-typed element, so it
		// ends at 1.
		int i = 0;
		s_elementsByTagName = new Hashtable( s_memberCount );
		// Sized for the single class-typed element (role). Adding another such element needs a
		// larger array.
		s_classElements = new Class[1];
		// Each entry is {member index, -1, class index}. Plain members carry -1 in the last slot
		// because they have no element class.
		s_elementsByTagName.put( TAG_defaultAuthorizationForAllPackageVRCs, new int[] {m_defaultAuthorizationForAllPackageVRCs, -1, -1});
		s_elementsByTagName.put( TAG_applicationServer, new int[] {m_applicationServer, -1, -1});
		s_elementsByTagName.put( TAG_applyUserData, new int[] {m_applyUserData, -1, -1});
		s_elementsByTagName.put( TAG_language, new int[] {m_language, -1, -1});
		s_elementsByTagName.put( TAG_startUpMenuMenuCode, new int[] {m_startUpMenuMenuCode, -1, -1});
		s_elementsByTagName.put( TAG_startUpMenuModule, new int[] {m_startUpMenuModule, -1, -1});
		s_elementsByTagName.put( TAG_company, new int[] {m_company, -1, -1});
		s_elementsByTagName.put( TAG_startUpMenuPackage, new int[] {m_startUpMenuPackage, -1, -1});
		// Only role carries a class index. The next line must fill s_classElements at that same
		// index, so keep the two lines together and in step with c_role.
		s_elementsByTagName.put( TAG_role, new int[] {m_role, -1, c_role});
		s_classElements[i++] = role.class;
		s_elementsByTagName.put( TAG_callSessionByHelpviewer, new int[] {m_callSessionByHelpviewer, -1, -1});
		s_elementsByTagName.put( TAG_callSessionByCode, new int[] {m_callSessionByCode, -1, -1});
		s_elementsByTagName.put( TAG_printDeleteDelayTime, new int[] {m_printDeleteDelayTime, -1, -1});
		s_elementsByTagName.put( TAG_startupDesktopName, new int[] {m_startupDesktopName, -1, -1});
		s_elementsByTagName.put( TAG_endTime, new int[] {m_endTime, -1, -1});
		s_elementsByTagName.put( TAG_history, new int[] {m_history, -1, -1});
		s_elementsByTagName.put( TAG_refreshIntervalSec, new int[] {m_refreshIntervalSec, -1, -1});
		s_elementsByTagName.put( TAG_locale, new int[] {m_locale, -1, -1});
		s_elementsByTagName.put( TAG_maxNumberOfProcesses, new int[] {m_maxNumberOfProcesses, -1, -1});
		s_elementsByTagName.put( TAG_name, new int[] {m_name, -1, -1});
		s_elementsByTagName.put( TAG_packageCombination, new int[] {m_packageCombination, -1, -1});
		s_elementsByTagName.put( TAG_authorizationForAllDevices, new int[] {m_authorizationForAllDevices, -1, -1});
		s_elementsByTagName.put( TAG_pathToHelpFiles, new int[] {m_pathToHelpFiles, -1, -1});
		s_elementsByTagName.put( TAG_printPriority, new int[] {m_printPriority, -1, -1});
		s_elementsByTagName.put( TAG_password, new int[] {m_password, -1, -1});
		s_elementsByTagName.put( TAG_passwordRequired, new int[] {m_passwordRequired, -1, -1});
		s_elementsByTagName.put( TAG_saveAndRestoreWindowsDefaults, new int[] {m_saveAndRestoreWindowsDefaults, -1, -1});
		s_elementsByTagName.put( TAG_sessionCodeInTitle, new int[] {m_sessionCodeInTitle, -1, -1});
		s_elementsByTagName.put( TAG_shellCommand, new int[] {m_shellCommand, -1, -1});
		s_elementsByTagName.put( TAG_shellCommandType, new int[] {m_shellCommandType, -1, -1});
		s_elementsByTagName.put( TAG_standardProgramType, new int[] {m_standardProgramType, -1, -1});
		s_elementsByTagName.put( TAG_startupProgram, new int[] {m_startupProgram, -1, -1});
		s_elementsByTagName.put( TAG_startTime, new int[] {m_startTime, -1, -1});
		s_elementsByTagName.put( TAG_startupSystem, new int[] {m_startupSystem, -1, -1});
		s_elementsByTagName.put( TAG_startupSystem2, new int[] {m_startupSystem2, -1, -1});
		s_elementsByTagName.put( TAG_defaultTypingDirection, new int[] {m_defaultTypingDirection, -1, -1});
		s_elementsByTagName.put( TAG_developerAuthorizations, new int[] {m_developerAuthorizations, -1, -1});
		s_elementsByTagName.put( TAG_devicePreferences, new int[] {m_devicePreferences, -1, -1});
		s_elementsByTagName.put( TAG_developmentParameters, new int[] {m_developmentParameters, -1, -1});
		s_elementsByTagName.put( TAG_standardToolbar, new int[] {m_standardToolbar, -1, -1});
		s_elementsByTagName.put( TAG_applicationToolbar, new int[] {m_applicationToolbar, -1, -1});
		s_elementsByTagName.put( TAG_terminalAuthorizations, new int[] {m_terminalAuthorizations, -1, -1});
		s_elementsByTagName.put( TAG_textGroupAuthorizations, new int[] {m_textGroupAuthorizations, -1, -1});
		s_elementsByTagName.put( TAG_defaultTextFields, new int[] {m_defaultTextFields, -1, -1});
		s_elementsByTagName.put( TAG_defaultTextGroups, new int[] {m_defaultTextGroups, -1, -1});
		s_elementsByTagName.put( TAG_userData, new int[] {m_userData, -1, -1});
		s_elementsByTagName.put( TAG_UIConfiguration, new int[] {m_UIConfiguration, -1, -1});
		s_elementsByTagName.put( TAG_userInterface, new int[] {m_userInterface, -1, -1});
		s_elementsByTagName.put( TAG_useBAANAsciiOptionSet, new int[] {m_useBAANAsciiOptionSet, -1, -1});
		s_elementsByTagName.put( TAG_user, new int[] {m_user, -1, -1});
		s_elementsByTagName.put( TAG_userType, new int[] {m_userType, -1, -1});
		s_elementsByTagName.put( TAG_systemLogin, new int[] {m_systemLogin, -1, -1});
		s_elementsByTagName.put( TAG_waitTime, new int[] {m_waitTime, -1, -1});
		s_elementsByTagName.put( TAG_windowsHelpFile, new int[] {m_windowsHelpFile, -1, -1});
		s_elementsByTagName.put( TAG_formatOfWindowTitle, new int[] {m_formatOfWindowTitle, -1, -1});
	}

	public void setSessionCodeInTitle( short a_newValue ) {
		// Setters pass both the member index and its tag. The tag must be the one mapped to the
		// same index in s_elementsByTagName.
		setMemberBusinessElementPrimal( m_sessionCodeInTitle, PrimalVal.getInstance( a_newValue ), TAG_sessionCodeInTitle );
	}

	public boolean hasName() {
		// The answer goes by member index only. The tag is not consulted here.
		return hasMethod( m_name );
	}

	public boolean hasFormatOfWindowTitle() {
		return hasMethod( m_formatOfWindowTitle );
	}

	public short getUseBAANAsciiOptionSet() {
		// Every short getter passes 2 as the second argument and every String getter passes 7.
		// Keep that number matched to getShort or getString.
		return getMemberElementPrimal( m_useBAANAsciiOptionSet, 2 ).getShort();
	}

	public void setUseBAANAsciiOptionSet( short a_newValue ) {
		setMemberBusinessElementPrimal( m_useBAANAsciiOptionSet, PrimalVal.getInstance( a_newValue ), TAG_useBAANAsciiOptionSet );
	}

	public String getDefaultTextFields() {
		// The 7 pairs with getString, as in the other String getters.
		return getMemberElementPrimal( m_defaultTextFields, 7 ).getString();
	}

	public void setDefaultTextFields( String a_newValue ) {
		setMemberBusinessElementPrimal( m_defaultTextFields, PrimalVal.getInstance( a_newValue ), TAG_defaultTextFields );
	}

	public short getPrintPriority() {
		return getMemberElementPrimal( m_printPriority, 2 ).getShort();
	}

	public void setPrintPriority( short a_newValue ) {
		setMemberBusinessElementPrimal( m_printPriority, PrimalVal.getInstance( a_newValue ), TAG_printPriority );
	}

	public boolean hasCallSessionByCode() {
		return hasMethod( m_callSessionByCode );
	}

	public short getMaxNumberOfProcesses() {
		return getMemberElementPrimal( m_maxNumberOfProcesses, 2 ).getShort();
	}

	public void setMaxNumberOfProcesses( short a_newValue ) {
		setMemberBusinessElementPrimal( m_maxNumberOfProcesses, PrimalVal.getInstance( a_newValue ), TAG_maxNumberOfProcesses );
	}

	public boolean hasAuthorizationForAllDevices() {
		return hasMethod( m_authorizationForAllDevices );
	}

	public String getDevicePreferences() {
		return getMemberElementPrimal( m_devicePreferences, 7 ).getString();
	}

	public void setDevicePreferences( String a_newValue ) {
		setMemberBusinessElementPrimal( m_devicePreferences, PrimalVal.getInstance( a_newValue ), TAG_devicePreferences );
	}

	public boolean hasTerminalAuthorizations() {
		return hasMethod( m_terminalAuthorizations );
	}

	public boolean hasTextGroupAuthorizations() {
		return hasMethod( m_textGroupAuthorizations );
	}

	public short getHistory() {
		return getMemberElementPrimal( m_history, 2 ).getShort();
	}

	public void setHistory( short a_newValue ) {
		setMemberBusinessElementPrimal( m_history, PrimalVal.getInstance( a_newValue ), TAG_history );
	}

	public String getDefaultTextGroups() {
		return getMemberElementPrimal( m_defaultTextGroups, 7 ).getString();
	}

	public void setDefaultTextGroups( String a_newValue ) {
		setMemberBusinessElementPrimal( m_defaultTextGroups, PrimalVal.getInstance( a_newValue ), TAG_defaultTextGroups );
	}

	public short getShellCommandType() {
		return getMemberElementPrimal( m_shellCommandType, 2 ).getShort();
	}

	public void setShellCommandType( short a_newValue ) {
		setMemberBusinessElementPrimal( m_shellCommandType, PrimalVal.getInstance( a_newValue ), TAG_shellCommandType );
	}

	public boolean hasUserType() {
		return hasMethod( m_userType );
	}

}

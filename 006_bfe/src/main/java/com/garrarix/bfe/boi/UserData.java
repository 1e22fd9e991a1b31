/*
 * Exposes one record of named elements as typed Java getters, has methods and setters, and also
 * describes those same accessors as metadata for callers that go through the business-object
 * framework instead of calling them directly. Each element has a short tag string and an integer
 * index. The static initializer maps every tag to an index array and passes the class and the role
 * class to BusinessObject before any instance exists. Instance methods forward to inherited
 * element methods by index: values are wrapped in PrimalVal on write and unwrapped with getShort,
 * getInt or getString on read. retrieveMetadata builds the method and member descriptions once and
 * caches them in s_metadata. Every description repeats the index, a value code and, for writers,
 * the tag, so the typed methods, the tag map and the metadata have to stay in agreement.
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
 * Class for account related data
 *
 * Business object whose interface is described entirely by the metadata built in retrieveMetadata.
 * It has 54 members, each reached through a get, a has and a set method. One member, role, holds
 * another business object rather than a primal value.
 *
 * Typed wrapper over one BusinessObject record. Each property uses a single element index shared
 * by its has, get and set methods. Changing the index in only one of them makes those methods
 * address different elements.
 */
public class UserData extends BusinessObject {

	/**
	 * tag identifying constant
	 */
	static final String _TAG_NAME = "ttaad200";
	 // Start of tag declarations
	private static final String TAG_defaultAuthorizationForAllPackageVRCs = "allp";
	/**
	 * Tag strings are the keys of s_elementsByTagName and go again as the tag argument of the
	 * setters and into the metadata. Many accessors further down repeat them as string literals,
	 * so changing a tag value here also means changing those literals and the matching entries in
	 * retrieveMetadata.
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
	 * This tag is one character longer than the others. The map and the setter take it like any
	 * other key.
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
	 * Indices run from 0 to 53 with no gaps, in the same order as the tag declarations. Each one
	 * is the position given to the inherited element methods, the first value of the tag-map
	 * array, and the member position used in retrieveMetadata.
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
	 * This is the slot in s_classElements that holds role.class, and it becomes the third value of
	 * the role entry in the tag map. The static initializer stores role.class at index 0, which
	 * matches this value.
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
	 * This equals the number of m_ indices, 0 to 53, and sets the initial size of the tag map. The
	 * constructor passes the literal 54 instead of this constant. retrieveMetadata sizes ads with
	 * a literal 54 and mds with 162, which is three times this count, so a new member means
	 * updating all of these.
	 */
	private static final int s_memberCount = 54;
	/**
	 * Zero, the same as the literal 0 the constructor passes right after the member count.
	 */
	private static final int s_vectorCount = 0;
	/**
	 * Shared by every instance and passed to the superclass constructor along with
	 * s_classElements.
	 */
	// member indices by tag name
	private static final Dictionary s_elementsByTagName;
	/**
	 * Holds the classes of members that are business objects, indexed by the third value of a
	 * tag-map entry. role is the only such member, so the array has one slot.
	 */
	private static final Class[] s_classElements;

	static {
		// Class info handed to BusinessObject: the tag, the short name and the qualified name. The
		// last two match the names that retrieveMetadata passes to createBusinessObjectMetadata,
		// so a rename has to touch both places.
		String a_infoNames[] = {_TAG_NAME, "UserData", "com.garrarix.bfe.boi.UserData"};
		// Lists the nested business-object classes that UserData refers to. role is the only one
		// here.
		Class a_classNames[] = {role.class};
		// Calling a static method of role forces role's own class initialization under the
		// language rules. As a result, role's static setup has already run before UserData
		// registers itself below with a reference to role.class.
		role.initializeClass();
		// Because this call sits in the static initializer, it runs once per load of the class and
		// before the first constructor call.
		BusinessObject.putBusinessObjectInfo( UserData.class, a_infoNames, a_classNames);
		// Counts the filled slots of s_classElements. It is 0 when the role entry is stored and 1
		// afterwards.
		int i = 0;
		// The initial capacity is the member count, 54, which is also the number of put calls that
		// follow.
		s_elementsByTagName = new Hashtable( s_memberCount );
		// One slot, because role is the only member stored with a class.
		s_classElements = new Class[1];
		// Each value is {member index, -1, class slot}. Primal members carry -1 in the class slot,
		// and only role carries a real slot. If two tags were ever equal, the later put would
		// replace the earlier entry, and lookup by that tag would reach only the second member.
		s_elementsByTagName.put( TAG_defaultAuthorizationForAllPackageVRCs, new int[] {m_defaultAuthorizationForAllPackageVRCs, -1, -1});
		s_elementsByTagName.put( TAG_applicationServer, new int[] {m_applicationServer, -1, -1});
		s_elementsByTagName.put( TAG_applyUserData, new int[] {m_applyUserData, -1, -1});
		s_elementsByTagName.put( TAG_language, new int[] {m_language, -1, -1});
		s_elementsByTagName.put( TAG_startUpMenuMenuCode, new int[] {m_startUpMenuMenuCode, -1, -1});
		s_elementsByTagName.put( TAG_startUpMenuModule, new int[] {m_startUpMenuModule, -1, -1});
		s_elementsByTagName.put( TAG_company, new int[] {m_company, -1, -1});
		s_elementsByTagName.put( TAG_startUpMenuPackage, new int[] {m_startUpMenuPackage, -1, -1});
		// This is the only entry whose third value is not -1. With c_role = 0 it refers to
		// s_classElements[0].
		s_elementsByTagName.put( TAG_role, new int[] {m_role, -1, c_role});
		// i is 0 here, so role.class lands at index 0, in agreement with c_role. A second class
		// member would need its own c_ constant equal to the next value of i, and a larger array
		// at the allocation above.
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

	/**
	 * Wraps the short in PrimalVal and writes it at index 26 along with its tag.
	 * hasSessionCodeInTitle and getSessionCodeInTitle further down reach the same element through
	 * the literal 26.
	 */
	public void setSessionCodeInTitle( short a_newValue ) {
		setMemberBusinessElementPrimal( m_sessionCodeInTitle, PrimalVal.getInstance( a_newValue ), TAG_sessionCodeInTitle );
	}

	/**
	 * Asks the inherited hasMethod about index 18. getName and setName further down use the
	 * literal 18 for the same element, and the tag map links TAG_name to 18.
	 */
	public boolean hasName() {
		return hasMethod( m_name );
	}

	/**
	 * Index 53 is the last member. getFormatOfWindowTitle and setFormatOfWindowTitle near the end
	 * of the class use the literal 53, and its metadata fills the final slots mds[159] to
	 * mds[161].
	 */
	public boolean hasFormatOfWindowTitle() {
		return hasMethod( m_formatOfWindowTitle );
	}

	/**
	 * Reads index 47 with value code 2 and unwraps it with getShort. The short getters in this
	 * class pass 2, the String getters pass 7 and the one int getter passes 3. Changing a member's
	 * Java type therefore means changing both the code and the unwrap call here, plus the matching
	 * code in retrieveMetadata.
	 */
	public short getUseBAANAsciiOptionSet() {
		return getMemberElementPrimal( m_useBAANAsciiOptionSet, 2 ).getShort();
	}

	/**
	 * Writes under TAG_useBAANAsciiOptionSet, the same key the tag map links to index 47. Writing
	 * by index and looking up by tag therefore refer to one element.
	 */
	public void setUseBAANAsciiOptionSet( short a_newValue ) {
		setMemberBusinessElementPrimal( m_useBAANAsciiOptionSet, PrimalVal.getInstance( a_newValue ), TAG_useBAANAsciiOptionSet );
	}

	/**
	 * Index 42 read as a String. Its metadata sits at mds[126] to mds[128], because 3 * 42 = 126,
	 * and at ads[42].
	 */
	public String getDefaultTextFields() {
		return getMemberElementPrimal( m_defaultTextFields, 7 ).getString();
	}

	/**
	 * PrimalVal.getInstance is chosen by overload from the static argument type, here String, so
	 * the same call form serves the short, int and String setters.
	 */
	public void setDefaultTextFields( String a_newValue ) {
		setMemberBusinessElementPrimal( m_defaultTextFields, PrimalVal.getInstance( a_newValue ), TAG_defaultTextFields );
	}

	/**
	 * Index 22 read as a short. Its getter metadata is mds[66], because 3 * 22 = 66.
	 */
	public short getPrintPriority() {
		return getMemberElementPrimal( m_printPriority, 2 ).getShort();
	}

	/**
	 * The short parameter selects the short overload of PrimalVal.getInstance. A caller holding an
	 * int must cast it before this method accepts it, and any narrowing happens at that cast.
	 */
	public void setPrintPriority( short a_newValue ) {
		setMemberBusinessElementPrimal( m_printPriority, PrimalVal.getInstance( a_newValue ), TAG_printPriority );
	}

	/**
	 * Checks index 10. getCallSessionByCode and setCallSessionByCode appear later with the literal
	 * 10 and the tag "csbn", so all three still refer to one element.
	 */
	public boolean hasCallSessionByCode() {
		return hasMethod( m_callSessionByCode );
	}

	/**
	 * Index 17 read as a short. Metadata entries mds[51] to mds[53] describe this getter, its has
	 * method and its setter, in that order.
	 */
	public short getMaxNumberOfProcesses() {
		return getMemberElementPrimal( m_maxNumberOfProcesses, 2 ).getShort();
	}

	/**
	 * Stores index 17 under TAG_maxNumberOfProcesses. hasMaxNumberOfProcesses further down uses
	 * the literal 17.
	 */
	public void setMaxNumberOfProcesses( short a_newValue ) {
		setMemberBusinessElementPrimal( m_maxNumberOfProcesses, PrimalVal.getInstance( a_newValue ), TAG_maxNumberOfProcesses );
	}

	/**
	 * Checks index 20. Its getter and setter come later with the literal 20 and the tag "palp",
	 * and the tag map holds TAG_authorizationForAllDevices for the same index.
	 */
	public boolean hasAuthorizationForAllDevices() {
		return hasMethod( m_authorizationForAllDevices );
	}

	/**
	 * Index 36 read as a String through value code 7. Its metadata triple is mds[108] to mds[110],
	 * because 3 * 36 = 108.
	 */
	public String getDevicePreferences() {
		return getMemberElementPrimal( m_devicePreferences, 7 ).getString();
	}

	/**
	 * Writes index 36 under TAG_devicePreferences. The has method for this element appears later
	 * with the literal 36.
	 */
	public void setDevicePreferences( String a_newValue ) {
		setMemberBusinessElementPrimal( m_devicePreferences, PrimalVal.getInstance( a_newValue ), TAG_devicePreferences );
	}

	/**
	 * Checks index 40. getTerminalAuthorizations and setTerminalAuthorizations come later with the
	 * literal 40 and the tag "tter".
	 */
	public boolean hasTerminalAuthorizations() {
		return hasMethod( m_terminalAuthorizations );
	}

	/**
	 * Checks index 41. Its metadata runs from mds[123] to mds[125], because 3 * 41 = 123.
	 */
	public boolean hasTextGroupAuthorizations() {
		return hasMethod( m_textGroupAuthorizations );
	}

	/**
	 * Index 14 read as a short. Its getter metadata is mds[42], because 3 * 14 = 42.
	 */
	public short getHistory() {
		return getMemberElementPrimal( m_history, 2 ).getShort();
	}

	/**
	 * Writes index 14 under TAG_history. hasHistory appears later with the literal 14.
	 */
	public void setHistory( short a_newValue ) {
		setMemberBusinessElementPrimal( m_history, PrimalVal.getInstance( a_newValue ), TAG_history );
	}

	/**
	 * Index 43 read as a String. Its getter metadata is mds[129], because 3 * 43 = 129.
	 */
	public String getDefaultTextGroups() {
		return getMemberElementPrimal( m_defaultTextGroups, 7 ).getString();
	}

	/**
	 * Writes index 43 under TAG_defaultTextGroups. hasDefaultTextGroups later uses the literal 43.
	 */
	public void setDefaultTextGroups( String a_newValue ) {
		setMemberBusinessElementPrimal( m_defaultTextGroups, PrimalVal.getInstance( a_newValue ), TAG_defaultTextGroups );
	}

	/**
	 * Index 28 read as a short. Its getter metadata is mds[84], because 3 * 28 = 84.
	 */
	public short getShellCommandType() {
		return getMemberElementPrimal( m_shellCommandType, 2 ).getShort();
	}

	/**
	 * Writes index 28 under TAG_shellCommandType. hasShellCommandType later uses the literal 28.
	 */
	public void setShellCommandType( short a_newValue ) {
		setMemberBusinessElementPrimal( m_shellCommandType, PrimalVal.getInstance( a_newValue ), TAG_shellCommandType );
	}

	/**
	 * Checks index 49. getUserType and setUserType come later with the literal 49 and the tag
	 * "utyp", and the metadata for this method is mds[148] = 3 * 49 + 1.
	 */
	public boolean hasUserType() {
		return hasMethod( m_userType );
	}

	/**
	 * Passes the class tag, the member count 54, 0 and the two shared tables to BusinessObject.
	 * These literals equal _TAG_NAME, s_memberCount and s_vectorCount, so changing one of those
	 * constants has no effect here unless this call changes too. The language runs the static
	 * initializer before any constructor, so both tables are already filled when this call passes
	 * them on.
	 */
	public UserData() {
		super("ttaad200", 54, 0, s_classElements, s_elementsByTagName, false);
	}

	/**
	 * From here on the accessors use literal indices and tag strings. The 0 here equals
	 * m_defaultAuthorizationForAllPackageVRCs, so renumbering members means editing these literals
	 * as well as the constants.
	 */
	public boolean hasDefaultAuthorizationForAllPackageVRCs() {
		return hasMethod(0);
	}

	/**
	 * Index 0 read as a short with value code 2, the same pair the first metadata entry, mds[0],
	 * gives its adapter.
	 */
	public short getDefaultAuthorizationForAllPackageVRCs() {
		return getMemberElementPrimal(0, 2).getShort();
	}

	/**
	 * The literal "allp" is the same string as TAG_defaultAuthorizationForAllPackageVRCs and as
	 * the tag array in mds[2].
	 */
	public void setDefaultAuthorizationForAllPackageVRCs(short defaultAuthorizationForAllPackageVRCs) {
		setMemberBusinessElementPrimal(0, PrimalVal.getInstance(defaultAuthorizationForAllPackageVRCs), "allp");
	}


	/**
	 * Checks index 1, the same value as m_applicationServer.
	 */
	public boolean hasApplicationServer() {
		return hasMethod(1);
	}

	/**
	 * Index 1 read as a String with value code 7, matching the pair {1, 7} in mds[3].
	 */
	public String getApplicationServer() {
		return getMemberElementPrimal(1, 7).getString();
	}

	/**
	 * The tag "apsv" is the same string as TAG_applicationServer, which the tag map links to index
	 * 1.
	 */
	public void setApplicationServer(String applicationServer) {
		setMemberBusinessElementPrimal(1, PrimalVal.getInstance(applicationServer), "apsv");
	}


	/**
	 * Checks index 2, the same value as m_applyUserData.
	 */
	public boolean hasApplyUserData() {
		return hasMethod(2);
	}

	/**
	 * Index 2 read as a short, matching the pair {2, 2} in mds[6]: the first 2 is the index and
	 * the second is the value code.
	 */
	public short getApplyUserData() {
		return getMemberElementPrimal(2, 2).getShort();
	}

	/**
	 * The tag "apud" equals TAG_applyUserData, so this write and a tag lookup refer to index 2.
	 */
	public void setApplyUserData(short applyUserData) {
		setMemberBusinessElementPrimal(2, PrimalVal.getInstance(applyUserData), "apud");
	}


	/**
	 * Checks index 6. The methods for indices 4, 5 and 7 follow below and are not in index order;
	 * only the index, not the position in the source, decides which element each method uses.
	 */
	public boolean hasCompany() {
		return hasMethod(6);
	}

	/**
	 * Index 6 read as a short. retrieveMetadata describes this member with the type string "i2"
	 * rather than the "ui1" most short members use, but the Java side reads and writes a short
	 * either way.
	 */
	public short getCompany() {
		return getMemberElementPrimal(6, 2).getShort();
	}

	/**
	 * The tag "comp" equals TAG_company, and the metadata setter at mds[20] = 3 * 6 + 2 carries
	 * the same tag.
	 */
	public void setCompany(short company) {
		setMemberBusinessElementPrimal(6, PrimalVal.getInstance(company), "comp");
	}


	/**
	 * Checks index 4, the same value as m_startUpMenuMenuCode.
	 */
	public boolean hasStartUpMenuMenuCode() {
		return hasMethod(4);
	}

	/**
	 * Index 4 read as a String. Its getter metadata is mds[12], because 3 * 4 = 12.
	 */
	public String getStartUpMenuMenuCode() {
		return getMemberElementPrimal(4, 7).getString();
	}

	/**
	 * The tag "cmen" equals TAG_startUpMenuMenuCode.
	 */
	public void setStartUpMenuMenuCode(String startUpMenuMenuCode) {
		setMemberBusinessElementPrimal(4, PrimalVal.getInstance(startUpMenuMenuCode), "cmen");
	}


	/**
	 * Checks index 5. Its metadata triple is mds[15] to mds[17].
	 */
	public boolean hasStartUpMenuModule() {
		return hasMethod(5);
	}

	public String getStartUpMenuModule() {
		return getMemberElementPrimal(5, 7).getString();
	}

	/**
	 * The tag "cmod" equals TAG_startUpMenuModule, which the tag map links to index 5.
	 */
	public void setStartUpMenuModule(String startUpMenuModule) {
		setMemberBusinessElementPrimal(5, PrimalVal.getInstance(startUpMenuModule), "cmod");
	}


	/**
	 * Checks index 7. Its metadata triple is mds[21] to mds[23], because 3 * 7 = 21.
	 */
	public boolean hasStartUpMenuPackage() {
		return hasMethod(7);
	}

	public String getStartUpMenuPackage() {
		return getMemberElementPrimal(7, 7).getString();
	}

	/**
	 * The tag "cpac" equals TAG_startUpMenuPackage.
	 */
	public void setStartUpMenuPackage(String startUpMenuPackage) {
		setMemberBusinessElementPrimal(7, PrimalVal.getInstance(startUpMenuPackage), "cpac");
	}


	/**
	 * The has method for role takes the same form as for the primal members: only the index, 8, is
	 * passed.
	 */
	public boolean hasRole() {
		return hasMethod(8);
	}

	/**
	 * Reads index 8 with getMemberElement rather than the primal variant, then casts the result to
	 * role. A null element would pass the cast and be returned as null. Any non-role object stored
	 * at index 8 would make the cast throw ClassCastException.
	 */
	public role getRole() {
		return (role)getMemberElement(8);
	}

	/**
	 * Unlike the primal setters, this passes neither a PrimalVal wrapper nor a tag, so the object
	 * goes in as given. Its metadata entry, mds[26], likewise uses adapter code 20 with role.class
	 * and no tag array.
	 */
	public void setRole(role role) {
		setMemberBusinessElement(8, role);
	}


	/**
	 * Checks index 9, the same value as m_callSessionByHelpviewer. Its metadata triple starts at
	 * mds[27], because 3 * 9 = 27.
	 */
	public boolean hasCallSessionByHelpviewer() {
		return hasMethod(9);
	}

	public short getCallSessionByHelpviewer() {
		return getMemberElementPrimal(9, 2).getShort();
	}

	/**
	 * The tag "csbh" equals TAG_callSessionByHelpviewer.
	 */
	public void setCallSessionByHelpviewer(short callSessionByHelpviewer) {
		setMemberBusinessElementPrimal(9, PrimalVal.getInstance(callSessionByHelpviewer), "csbh");
	}


	/**
	 * Checks index 11. Its metadata triple starts at mds[33], because 3 * 11 = 33.
	 */
	public boolean hasPrintDeleteDelayTime() {
		return hasMethod(11);
	}

	/**
	 * Index 11 read as a short. In the metadata this is one of the short members typed "i2".
	 */
	public short getPrintDeleteDelayTime() {
		return getMemberElementPrimal(11, 2).getShort();
	}

	/**
	 * The tag "delh" equals TAG_printDeleteDelayTime.
	 */
	public void setPrintDeleteDelayTime(short printDeleteDelayTime) {
		setMemberBusinessElementPrimal(11, PrimalVal.getInstance(printDeleteDelayTime), "delh");
	}


	/**
	 * Index 10 read as a short. Together with hasCallSessionByCode and its setter, this completes
	 * the triple for index 10, described at mds[30] to mds[32].
	 */
	public short getCallSessionByCode() {
		return getMemberElementPrimal(10, 2).getShort();
	}

	/**
	 * The tag "csbn" equals TAG_callSessionByCode.
	 */
	public void setCallSessionByCode(short callSessionByCode) {
		setMemberBusinessElementPrimal(10, PrimalVal.getInstance(callSessionByCode), "csbn");
	}


	/**
	 * Checks index 12. Its metadata triple starts at mds[36], because 3 * 12 = 36.
	 */
	public boolean hasStartupDesktopName() {
		return hasMethod(12);
	}

	public String getStartupDesktopName() {
		return getMemberElementPrimal(12, 7).getString();
	}

	/**
	 * The tag "dskt" equals TAG_startupDesktopName.
	 */
	public void setStartupDesktopName(String startupDesktopName) {
		setMemberBusinessElementPrimal(12, PrimalVal.getInstance(startupDesktopName), "dskt");
	}


	/**
	 * Checks index 13. Its metadata triple starts at mds[39], because 3 * 13 = 39.
	 */
	public boolean hasEndTime() {
		return hasMethod(13);
	}

	/**
	 * Index 13 read as a short. Its metadata uses the type string "i2".
	 */
	public short getEndTime() {
		return getMemberElementPrimal(13, 2).getShort();
	}

	/**
	 * The tag "edtm" equals TAG_endTime.
	 */
	public void setEndTime(short endTime) {
		setMemberBusinessElementPrimal(13, PrimalVal.getInstance(endTime), "edtm");
	}


	/**
	 * Checks index 14, the element that getHistory and setHistory near the top use through
	 * m_history.
	 */
	public boolean hasHistory() {
		return hasMethod(14);
	}


	/**
	 * Checks index 15. This is the only int member, and its metadata starts at mds[45], because 3
	 * * 15 = 45.
	 */
	public boolean hasRefreshIntervalSec() {
		return hasMethod(15);
	}

	/**
	 * Uses value code 3 and getInt, unlike the short and String getters. The metadata getter at
	 * mds[45] carries the same pair, {15, 3}.
	 */
	public int getRefreshIntervalSec() {
		return getMemberElementPrimal(15, 3).getInt();
	}

	/**
	 * An int argument selects the int overload of PrimalVal.getInstance, so the stored value keeps
	 * its int form without narrowing.
	 */
	public void setRefreshIntervalSec(int refreshIntervalSec) {
		setMemberBusinessElementPrimal(15, PrimalVal.getInstance(refreshIntervalSec), "intt");
	}


	/**
	 * Checks index 16. Its metadata triple starts at mds[48], because 3 * 16 = 48.
	 */
	public boolean hasLocale() {
		return hasMethod(16);
	}

	public String getLocale() {
		return getMemberElementPrimal(16, 7).getString();
	}

	/**
	 * The tag "loca" equals TAG_locale.
	 */
	public void setLocale(String locale) {
		setMemberBusinessElementPrimal(16, PrimalVal.getInstance(locale), "loca");
	}


	/**
	 * Checks index 3, which lies between the indices of applyUserData and startUpMenuMenuCode even
	 * though this method sits further down. Its metadata triple starts at mds[9].
	 */
	public boolean hasLanguage() {
		return hasMethod(3);
	}

	public String getLanguage() {
		return getMemberElementPrimal(3, 7).getString();
	}

	/**
	 * The tag "clan" equals TAG_language.
	 */
	public void setLanguage(String language) {
		setMemberBusinessElementPrimal(3, PrimalVal.getInstance(language), "clan");
	}


	/**
	 * Checks index 17, the element read and written near the top through m_maxNumberOfProcesses.
	 */
	public boolean hasMaxNumberOfProcesses() {
		return hasMethod(17);
	}


	/**
	 * Index 18 read as a String. Its getter metadata is mds[54], because 3 * 18 = 54.
	 */
	public String getName() {
		return getMemberElementPrimal(18, 7).getString();
	}

	/**
	 * Here the tag string and the constant TAG_name hold the same text, "name".
	 */
	public void setName(String name) {
		setMemberBusinessElementPrimal(18, PrimalVal.getInstance(name), "name");
	}


	/**
	 * Checks index 19. Its metadata triple starts at mds[57], because 3 * 19 = 57.
	 */
	public boolean hasPackageCombination() {
		return hasMethod(19);
	}

	public String getPackageCombination() {
		return getMemberElementPrimal(19, 7).getString();
	}

	/**
	 * The tag "pacc" equals TAG_packageCombination.
	 */
	public void setPackageCombination(String packageCombination) {
		setMemberBusinessElementPrimal(19, PrimalVal.getInstance(packageCombination), "pacc");
	}


	/**
	 * Index 20 read as a short. Its getter metadata is mds[60], because 3 * 20 = 60.
	 */
	public short getAuthorizationForAllDevices() {
		return getMemberElementPrimal(20, 2).getShort();
	}

	/**
	 * The tag "palp" equals TAG_authorizationForAllDevices.
	 */
	public void setAuthorizationForAllDevices(short authorizationForAllDevices) {
		setMemberBusinessElementPrimal(20, PrimalVal.getInstance(authorizationForAllDevices), "palp");
	}


	/**
	 * Checks index 21. Its metadata triple starts at mds[63], because 3 * 21 = 63.
	 */
	public boolean hasPathToHelpFiles() {
		return hasMethod(21);
	}

	public String getPathToHelpFiles() {
		return getMemberElementPrimal(21, 7).getString();
	}

	/**
	 * The tag "phlp" equals TAG_pathToHelpFiles.
	 */
	public void setPathToHelpFiles(String pathToHelpFiles) {
		setMemberBusinessElementPrimal(21, PrimalVal.getInstance(pathToHelpFiles), "phlp");
	}


	/**
	 * Checks index 22, the element that getPrintPriority and setPrintPriority near the top use
	 * through m_printPriority.
	 */
	public boolean hasPrintPriority() {
		return hasMethod(22);
	}


	/**
	 * Checks index 23. Its metadata triple starts at mds[69], because 3 * 23 = 69.
	 */
	public boolean hasPassword() {
		return hasMethod(23);
	}

	/**
	 * Index 23 read as a String with value code 7, returned as stored.
	 */
	public String getPassword() {
		return getMemberElementPrimal(23, 7).getString();
	}

	/**
	 * The tag "pswd" equals TAG_password.
	 */
	public void setPassword(String password) {
		setMemberBusinessElementPrimal(23, PrimalVal.getInstance(password), "pswd");
	}


	/**
	 * Checks index 24. Its metadata triple starts at mds[72], because 3 * 24 = 72.
	 */
	public boolean hasPasswordRequired() {
		return hasMethod(24);
	}

	public short getPasswordRequired() {
		return getMemberElementPrimal(24, 2).getShort();
	}

	public void setPasswordRequired(short passwordRequired) {
		// The tag "pwyn" equals TAG_passwordRequired.
		setMemberBusinessElementPrimal(24, PrimalVal.getInstance(passwordRequired), "pwyn");
	}


	/**
	 * Checks index 25. Its metadata triple starts at mds[75], because 3 * 25 = 75.
	 */
	public boolean hasSaveAndRestoreWindowsDefaults() {
		return hasMethod(25);
	}

	public short getSaveAndRestoreWindowsDefaults() {
		return getMemberElementPrimal(25, 2).getShort();
	}

	public void setSaveAndRestoreWindowsDefaults(short saveAndRestoreWindowsDefaults) {
		// The tag "s132" equals TAG_saveAndRestoreWindowsDefaults.
		setMemberBusinessElementPrimal(25, PrimalVal.getInstance(saveAndRestoreWindowsDefaults), "s132");
	}


	/**
	 * Checks index 26, the element setSessionCodeInTitle near the top writes through
	 * m_sessionCodeInTitle.
	 */
	public boolean hasSessionCodeInTitle() {
		return hasMethod(26);
	}

	/**
	 * Index 26 read as a short. Its getter metadata is mds[78], because 3 * 26 = 78.
	 */
	public short getSessionCodeInTitle() {
		return getMemberElementPrimal(26, 2).getShort();
	}


	/**
	 * Checks index 27. Its metadata triple starts at mds[81], because 3 * 27 = 81.
	 */
	public boolean hasShellCommand() {
		return hasMethod(27);
	}

	public String getShellCommand() {
		return getMemberElementPrimal(27, 7).getString();
	}

	/**
	 * The tag "shcm" equals TAG_shellCommand.
	 */
	public void setShellCommand(String shellCommand) {
		setMemberBusinessElementPrimal(27, PrimalVal.getInstance(shellCommand), "shcm");
	}


	/**
	 * Checks index 28, the element that getShellCommandType and setShellCommandType near the top
	 * use through m_shellCommandType.
	 */
	public boolean hasShellCommandType() {
		return hasMethod(28);
	}


	/**
	 * Checks index 29. Its metadata triple starts at mds[87], because 3 * 29 = 87.
	 */
	public boolean hasStandardProgramType() {
		return hasMethod(29);
	}

	public short getStandardProgramType() {
		return getMemberElementPrimal(29, 2).getShort();
	}

	public void setStandardProgramType(short standardProgramType) {
		// The tag "stdp" equals TAG_standardProgramType.
		setMemberBusinessElementPrimal(29, PrimalVal.getInstance(standardProgramType), "stdp");
	}


	/**
	 * Checks index 30. Its metadata triple starts at mds[90], because 3 * 30 = 90.
	 */
	public boolean hasStartupProgram() {
		return hasMethod(30);
	}

	/**
	 * Index 30 is read as a short, and the metadata declares it as short too.
	 */
	public short getStartupProgram() {
		return getMemberElementPrimal(30, 2).getShort();
	}

	public void setStartupProgram(short startupProgram) {
		// The tag "stpr" equals TAG_startupProgram.
		setMemberBusinessElementPrimal(30, PrimalVal.getInstance(startupProgram), "stpr");
	}


	/**
	 * Checks index 31. Its metadata triple starts at mds[93], because 3 * 31 = 93.
	 */
	public boolean hasStartTime() {
		return hasMethod(31);
	}

	/**
	 * Index 31 read as a short. Its metadata uses the type string "i2".
	 */
	public short getStartTime() {
		return getMemberElementPrimal(31, 2).getShort();
	}

	public void setStartTime(short startTime) {
		// The tag "sttm" equals TAG_startTime.
		setMemberBusinessElementPrimal(31, PrimalVal.getInstance(startTime), "sttm");
	}


	/**
	 * Checks index 32. Its metadata triple starts at mds[96], because 3 * 32 = 96.
	 */
	public boolean hasStartupSystem() {
		return hasMethod(32);
	}

	public String getStartupSystem() {
		return getMemberElementPrimal(32, 7).getString();
	}

	public void setStartupSystem(String startupSystem) {
		// The tag "syst" equals TAG_startupSystem. It is a prefix of the tag for index 33, but map
		// lookup compares whole strings, so the two stay separate.
		setMemberBusinessElementPrimal(32, PrimalVal.getInstance(startupSystem), "syst");
	}


	/**
	 * Checks index 33. Its metadata triple starts at mds[99], because 3 * 33 = 99.
	 */
	public boolean hasStartupSystem2() {
		return hasMethod(33);
	}

	public String getStartupSystem2() {
		return getMemberElementPrimal(33, 7).getString();
	}

	public void setStartupSystem2(String startupSystem2) {
		// The tag "syst2" equals TAG_startupSystem2.
		setMemberBusinessElementPrimal(33, PrimalVal.getInstance(startupSystem2), "syst2");
	}


	/**
	 * Checks index 34. Its metadata triple starts at mds[102], because 3 * 34 = 102.
	 */
	public boolean hasDefaultTypingDirection() {
		return hasMethod(34);
	}

	public short getDefaultTypingDirection() {
		return getMemberElementPrimal(34, 2).getShort();
	}

	public void setDefaultTypingDirection(short defaultTypingDirection) {
		// The tag "tdir" equals TAG_defaultTypingDirection.
		setMemberBusinessElementPrimal(34, PrimalVal.getInstance(defaultTypingDirection), "tdir");
	}


	/**
	 * Checks index 35. Its metadata triple starts at mds[105], because 3 * 35 = 105.
	 */
	public boolean hasDeveloperAuthorizations() {
		return hasMethod(35);
	}

	public String getDeveloperAuthorizations() {
		return getMemberElementPrimal(35, 7).getString();
	}

	public void setDeveloperAuthorizations(String developerAuthorizations) {
		// The tag "tdva" equals TAG_developerAuthorizations.
		setMemberBusinessElementPrimal(35, PrimalVal.getInstance(developerAuthorizations), "tdva");
	}


	/**
	 * Checks index 36, the element that getDevicePreferences and setDevicePreferences near the top
	 * use through m_devicePreferences.
	 */
	public boolean hasDevicePreferences() {
		return hasMethod(36);
	}


	/**
	 * Checks index 37. Its metadata triple starts at mds[111], because 3 * 37 = 111.
	 */
	public boolean hasDevelopmentParameters() {
		return hasMethod(37);
	}

	public String getDevelopmentParameters() {
		return getMemberElementPrimal(37, 7).getString();
	}

	public void setDevelopmentParameters(String developmentParameters) {
		// The tag "tdvp" equals TAG_developmentParameters.
		setMemberBusinessElementPrimal(37, PrimalVal.getInstance(developmentParameters), "tdvp");
	}


	/**
	 * Checks index 38. Its metadata triple starts at mds[114], because 3 * 38 = 114.
	 */
	public boolean hasStandardToolbar() {
		return hasMethod(38);
	}

	public short getStandardToolbar() {
		return getMemberElementPrimal(38, 2).getShort();
	}

	public void setStandardToolbar(short standardToolbar) {
		// The tag "tlb1" equals TAG_standardToolbar.
		setMemberBusinessElementPrimal(38, PrimalVal.getInstance(standardToolbar), "tlb1");
	}


	/**
	 * Checks index 39. Its metadata triple starts at mds[117], because 3 * 39 = 117.
	 */
	public boolean hasApplicationToolbar() {
		return hasMethod(39);
	}

	public short getApplicationToolbar() {
		return getMemberElementPrimal(39, 2).getShort();
	}

	public void setApplicationToolbar(short applicationToolbar) {
		// The tag "tlb2" equals TAG_applicationToolbar.
		setMemberBusinessElementPrimal(39, PrimalVal.getInstance(applicationToolbar), "tlb2");
	}


	/**
	 * Index 40 read as a String. Its getter metadata is mds[120], because 3 * 40 = 120.
	 */
	public String getTerminalAuthorizations() {
		return getMemberElementPrimal(40, 7).getString();
	}

	public void setTerminalAuthorizations(String terminalAuthorizations) {
		// The tag "tter" equals TAG_terminalAuthorizations.
		setMemberBusinessElementPrimal(40, PrimalVal.getInstance(terminalAuthorizations), "tter");
	}


	/**
	 * Index 41 read as a String. hasTextGroupAuthorizations near the top reaches the same element
	 * through m_textGroupAuthorizations.
	 */
	public String getTextGroupAuthorizations() {
		return getMemberElementPrimal(41, 7).getString();
	}

	public void setTextGroupAuthorizations(String textGroupAuthorizations) {
		// The tag "ttxa" equals TAG_textGroupAuthorizations.
		setMemberBusinessElementPrimal(41, PrimalVal.getInstance(textGroupAuthorizations), "ttxa");
	}


	/**
	 * Checks index 42, the element that getDefaultTextFields and setDefaultTextFields near the top
	 * use through m_defaultTextFields.
	 */
	public boolean hasDefaultTextFields() {
		return hasMethod(42);
	}


	/**
	 * Checks index 43, the element that getDefaultTextGroups and setDefaultTextGroups near the top
	 * use through m_defaultTextGroups.
	 */
	public boolean hasDefaultTextGroups() {
		return hasMethod(43);
	}


	/**
	 * Checks index 44. Its metadata triple starts at mds[132], because 3 * 44 = 132.
	 */
	public boolean hasUserData() {
		return hasMethod(44);
	}

	public String getUserData() {
		return getMemberElementPrimal(44, 7).getString();
	}

	public void setUserData(String userData) {
		// The tag "tusd" equals TAG_userData.
		setMemberBusinessElementPrimal(44, PrimalVal.getInstance(userData), "tusd");
	}


	/**
	 * Checks index 45. Its metadata triple starts at mds[135], because 3 * 45 = 135.
	 */
	public boolean hasUIConfiguration() {
		return hasMethod(45);
	}

	public short getUIConfiguration() {
		return getMemberElementPrimal(45, 2).getShort();
	}

	public void setUIConfiguration(short uIConfiguration) {
		// The tag "uico" equals TAG_UIConfiguration. The metadata names this member
		// "UIConfiguration", with a capital U, while the setter's parameter starts in lower case.
		setMemberBusinessElementPrimal(45, PrimalVal.getInstance(uIConfiguration), "uico");
	}


	/**
	 * Checks index 46. Its metadata triple starts at mds[138], because 3 * 46 = 138.
	 */
	public boolean hasUserInterface() {
		return hasMethod(46);
	}

	public short getUserInterface() {
		return getMemberElementPrimal(46, 2).getShort();
	}

	public void setUserInterface(short userInterface) {
		// The tag "uids" equals TAG_userInterface.
		setMemberBusinessElementPrimal(46, PrimalVal.getInstance(userInterface), "uids");
	}


	/**
	 * Checks index 47, the element that getUseBAANAsciiOptionSet and setUseBAANAsciiOptionSet near
	 * the top use through m_useBAANAsciiOptionSet.
	 */
	public boolean hasUseBAANAsciiOptionSet() {
		return hasMethod(47);
	}


	/**
	 * Checks index 48. Its metadata triple starts at mds[144], because 3 * 48 = 144.
	 */
	public boolean hasUser() {
		return hasMethod(48);
	}

	public String getUser() {
		return getMemberElementPrimal(48, 7).getString();
	}

	public void setUser(String user) {
		// Here the tag string and the constant TAG_user hold the same text, "user".
		setMemberBusinessElementPrimal(48, PrimalVal.getInstance(user), "user");
	}


	/**
	 * Index 49 read as a short. Its getter metadata is mds[147], because 3 * 49 = 147.
	 */
	public short getUserType() {
		return getMemberElementPrimal(49, 2).getShort();
	}

	public void setUserType(short userType) {
		// The tag "utyp" equals TAG_userType.
		setMemberBusinessElementPrimal(49, PrimalVal.getInstance(userType), "utyp");
	}


	/**
	 * Checks index 50. Its metadata triple starts at mds[150], because 3 * 50 = 150.
	 */
	public boolean hasSystemLogin() {
		return hasMethod(50);
	}

	public String getSystemLogin() {
		return getMemberElementPrimal(50, 7).getString();
	}

	public void setSystemLogin(String systemLogin) {
		// The tag "uusr" equals TAG_systemLogin.
		setMemberBusinessElementPrimal(50, PrimalVal.getInstance(systemLogin), "uusr");
	}


	/**
	 * Checks index 51. Its metadata triple starts at mds[153], because 3 * 51 = 153.
	 */
	public boolean hasWaitTime() {
		return hasMethod(51);
	}

	/**
	 * Index 51 read as a short. Its metadata uses the type string "i2".
	 */
	public short getWaitTime() {
		return getMemberElementPrimal(51, 2).getShort();
	}

	public void setWaitTime(short waitTime) {
		// The tag "wait" equals TAG_waitTime.
		setMemberBusinessElementPrimal(51, PrimalVal.getInstance(waitTime), "wait");
	}


	/**
	 * Checks index 52. Its metadata triple starts at mds[156], because 3 * 52 = 156.
	 */
	public boolean hasWindowsHelpFile() {
		return hasMethod(52);
	}

	public String getWindowsHelpFile() {
		return getMemberElementPrimal(52, 7).getString();
	}

	public void setWindowsHelpFile(String windowsHelpFile) {
		// The tag "whlp" equals TAG_windowsHelpFile.
		setMemberBusinessElementPrimal(52, PrimalVal.getInstance(windowsHelpFile), "whlp");
	}


	/**
	 * Index 53 read as a String. Its getter metadata is mds[159], because 3 * 53 = 159.
	 */
	public String getFormatOfWindowTitle() {
		return getMemberElementPrimal(53, 7).getString();
	}

	public void setFormatOfWindowTitle(String formatOfWindowTitle) {
		// The tag "wtit" equals TAG_formatOfWindowTitle, and this is the last of the 54 setters.
		setMemberBusinessElementPrimal(53, PrimalVal.getInstance(formatOfWindowTitle), "wtit");
	}


	/**
	 * The body is empty, but calling it from another class still forces UserData's class
	 * initialization, and so runs the static block above. This is the same way this class calls
	 * role.initializeClass for role.
	 */
	static void initializeClass() {
	}


  /**
   * Stays null until the first retrieveMetadata call finishes, then holds the built description
   * for every later call.
   */
  private static IBusinessObjectMetadata s_metadata;

  /**
   * On the first call this builds every method and member description; after that it returns the
   * cached object. s_metadata is assigned only once both arrays are completely filled.
   */
  public static IBusinessObjectMetadata retrieveMetadata() {
    if (s_metadata != null) { return s_metadata; }

    // Member k has its getter at 3k, its has method at 3k + 1 and its setter at 3k + 2. For
    // example, name at index 18 fills mds[54], mds[55] and mds[56].
    final IMethodMetadata[] mds = new IMethodMetadata[162];
    // One entry per member, at the member's own index, so ads[k] and the triple starting at
    // mds[3k] describe the same element.
    final IMemberMetadata[] ads = new IMemberMetadata[54];
    // Every parameter, type, method and member description below comes from this one factory.
    final IMetadataFactory mf = BusinessObject.getMetadataFactory();

    // Method metadata: a get/has/set triple per member, in member order.
final IParameterMetadata[] mpaa1_0 = new IParameterMetadata[0];
// A getter has no inputs, hence the empty mpaa array, and one out parameter named after the member
// with the Java type "short".
IParameterMetadata mpa1_0 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "defaultAuthorizationForAllPackageVRCs", mf.createPrimalObjectMetadata("short", "ui1", null), null);
// The adapter gets code 18 and the pair {index, value code} = {0, 2}, the same pair
// getDefaultAuthorizationForAllPackageVRCs passes to getMemberElementPrimal.
mds[0] = mf.createMethodMetadata("getDefaultAuthorizationForAllPackageVRCs", mpaa1_0, mpa1_0, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{0, 2}, null, null), null);
final IParameterMetadata[] mpaa1_1 = new IParameterMetadata[0];
// A has entry returns a boolean out parameter that carries the method's own name rather than the
// member's.
IParameterMetadata mpa1_1 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDefaultAuthorizationForAllPackageVRCs", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
// Its adapter gets code 19 and only the index, just as hasMethod takes only the index.
mds[1] = mf.createMethodMetadata("hasDefaultAuthorizationForAllPackageVRCs", mpaa1_1, mpa1_1, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{0}, null, null), null);
final IParameterMetadata[] mpaa1_2 = new IParameterMetadata[1];
// A setter's single in parameter carries the new value with the member's type.
mpaa1_2[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "defaultAuthorizationForAllPackageVRCs", mf.createPrimalObjectMetadata("short", "ui1", null), null);
// Its adapter gets code 22, the same {index, value code} pair as the getter, and a one-element
// array holding the tag the typed setter passes.
mds[2] = mf.createMethodMetadata("setDefaultAuthorizationForAllPackageVRCs", mpaa1_2, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{0, 2}, new String[]{"allp"}, null), null);
final IParameterMetadata[] mpaa1_3 = new IParameterMetadata[0];
// String members declare the Java type java.lang.String here.
IParameterMetadata mpa1_3 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "applicationServer", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
// The String getter uses value code 7, as getApplicationServer does in its call.
mds[3] = mf.createMethodMetadata("getApplicationServer", mpaa1_3, mpa1_3, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{1, 7}, null, null), null);
final IParameterMetadata[] mpaa1_4 = new IParameterMetadata[0];
IParameterMetadata mpa1_4 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasApplicationServer", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[4] = mf.createMethodMetadata("hasApplicationServer", mpaa1_4, mpa1_4, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{1}, null, null), null);
final IParameterMetadata[] mpaa1_5 = new IParameterMetadata[1];
mpaa1_5[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "applicationServer", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
// The tag array {"apsv"} and the pair {1, 7} have to match setApplicationServer, or the framework
// and direct calls would write differently.
mds[5] = mf.createMethodMetadata("setApplicationServer", mpaa1_5, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{1, 7}, new String[]{"apsv"}, null), null);
final IParameterMetadata[] mpaa1_6 = new IParameterMetadata[0];
IParameterMetadata mpa1_6 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "applyUserData", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[6] = mf.createMethodMetadata("getApplyUserData", mpaa1_6, mpa1_6, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{2, 2}, null, null), null);
final IParameterMetadata[] mpaa1_7 = new IParameterMetadata[0];
IParameterMetadata mpa1_7 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasApplyUserData", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[7] = mf.createMethodMetadata("hasApplyUserData", mpaa1_7, mpa1_7, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{2}, null, null), null);
final IParameterMetadata[] mpaa1_8 = new IParameterMetadata[1];
mpaa1_8[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "applyUserData", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[8] = mf.createMethodMetadata("setApplyUserData", mpaa1_8, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{2, 2}, new String[]{"apud"}, null), null);
final IParameterMetadata[] mpaa1_9 = new IParameterMetadata[0];
IParameterMetadata mpa1_9 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "language", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
// Index 3 lands at mds[9], because 3 * 3 = 9, even though getLanguage sits far down in the class.
mds[9] = mf.createMethodMetadata("getLanguage", mpaa1_9, mpa1_9, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{3, 7}, null, null), null);
final IParameterMetadata[] mpaa1_10 = new IParameterMetadata[0];
IParameterMetadata mpa1_10 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasLanguage", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[10] = mf.createMethodMetadata("hasLanguage", mpaa1_10, mpa1_10, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{3}, null, null), null);
final IParameterMetadata[] mpaa1_11 = new IParameterMetadata[1];
mpaa1_11[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "language", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[11] = mf.createMethodMetadata("setLanguage", mpaa1_11, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{3, 7}, new String[]{"clan"}, null), null);
final IParameterMetadata[] mpaa1_12 = new IParameterMetadata[0];
IParameterMetadata mpa1_12 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "startUpMenuMenuCode", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[12] = mf.createMethodMetadata("getStartUpMenuMenuCode", mpaa1_12, mpa1_12, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{4, 7}, null, null), null);
final IParameterMetadata[] mpaa1_13 = new IParameterMetadata[0];
IParameterMetadata mpa1_13 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStartUpMenuMenuCode", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[13] = mf.createMethodMetadata("hasStartUpMenuMenuCode", mpaa1_13, mpa1_13, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{4}, null, null), null);
final IParameterMetadata[] mpaa1_14 = new IParameterMetadata[1];
mpaa1_14[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "startUpMenuMenuCode", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[14] = mf.createMethodMetadata("setStartUpMenuMenuCode", mpaa1_14, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{4, 7}, new String[]{"cmen"}, null), null);
final IParameterMetadata[] mpaa1_15 = new IParameterMetadata[0];
IParameterMetadata mpa1_15 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "startUpMenuModule", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[15] = mf.createMethodMetadata("getStartUpMenuModule", mpaa1_15, mpa1_15, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{5, 7}, null, null), null);
final IParameterMetadata[] mpaa1_16 = new IParameterMetadata[0];
IParameterMetadata mpa1_16 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStartUpMenuModule", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[16] = mf.createMethodMetadata("hasStartUpMenuModule", mpaa1_16, mpa1_16, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{5}, null, null), null);
final IParameterMetadata[] mpaa1_17 = new IParameterMetadata[1];
mpaa1_17[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "startUpMenuModule", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[17] = mf.createMethodMetadata("setStartUpMenuModule", mpaa1_17, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{5, 7}, new String[]{"cmod"}, null), null);
final IParameterMetadata[] mpaa1_18 = new IParameterMetadata[0];
// Company's type string "i2" differs from the "ui1" that most short members use. The value code
// stays 2, as for the other shorts.
IParameterMetadata mpa1_18 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "company", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[18] = mf.createMethodMetadata("getCompany", mpaa1_18, mpa1_18, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{6, 2}, null, null), null);
final IParameterMetadata[] mpaa1_19 = new IParameterMetadata[0];
IParameterMetadata mpa1_19 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCompany", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[19] = mf.createMethodMetadata("hasCompany", mpaa1_19, mpa1_19, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{6}, null, null), null);
final IParameterMetadata[] mpaa1_20 = new IParameterMetadata[1];
mpaa1_20[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "company", mf.createPrimalObjectMetadata("short", "i2", null), null);
// The tag array carries "comp", the same as TAG_company.
mds[20] = mf.createMethodMetadata("setCompany", mpaa1_20, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{6, 2}, new String[]{"comp"}, null), null);
final IParameterMetadata[] mpaa1_21 = new IParameterMetadata[0];
IParameterMetadata mpa1_21 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "startUpMenuPackage", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[21] = mf.createMethodMetadata("getStartUpMenuPackage", mpaa1_21, mpa1_21, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{7, 7}, null, null), null);
final IParameterMetadata[] mpaa1_22 = new IParameterMetadata[0];
IParameterMetadata mpa1_22 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStartUpMenuPackage", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[22] = mf.createMethodMetadata("hasStartUpMenuPackage", mpaa1_22, mpa1_22, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{7}, null, null), null);
final IParameterMetadata[] mpaa1_23 = new IParameterMetadata[1];
mpaa1_23[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "startUpMenuPackage", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[23] = mf.createMethodMetadata("setStartUpMenuPackage", mpaa1_23, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{7, 7}, new String[]{"cpac"}, null), null);
final IParameterMetadata[] mpaa1_24 = new IParameterMetadata[0];
// Role is not a primal member. Its parameter metadata names the business-object type
// "com.garrarix.bfe.boi.role" as a string instead of wrapping a primal type.
IParameterMetadata mpa1_24 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "role", "com.garrarix.bfe.boi.role", null);
// The role getter differs from the primal getters: code 16 instead of 18, type code 0 instead of a
// primal code, and the role class passed as the final argument. 3*8 = 24 puts this at mds[24].
mds[24] = mf.createMethodMetadata("getRole", mpaa1_24, mpa1_24, BusinessObject.createBoMethodAdapter(UserData.class, 16, new int[]{8, 0}, null, role.class), null);
final IParameterMetadata[] mpaa1_25 = new IParameterMetadata[0];
IParameterMetadata mpa1_25 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasRole", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
// The role has entry has the same shape as the primal ones: code 19, a boolean out parameter and
// only index 8.
mds[25] = mf.createMethodMetadata("hasRole", mpaa1_25, mpa1_25, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{8}, null, null), null);
final IParameterMetadata[] mpaa1_26 = new IParameterMetadata[1];
// The in parameter names the role class by its qualified name, as the getter's out parameter does.
mpaa1_26[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "role", "com.garrarix.bfe.boi.role", null);
// The role setter uses adapter code 20 rather than 22, the pair {8, 0}, no tag array and
// role.class. This mirrors setRole, which passes no tag.
mds[26] = mf.createMethodMetadata("setRole", mpaa1_26, null, BusinessObject.createBoMethodAdapter(UserData.class, 20, new int[]{8, 0}, null, role.class), null);
final IParameterMetadata[] mpaa1_27 = new IParameterMetadata[0];
IParameterMetadata mpa1_27 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "callSessionByHelpviewer", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[27] = mf.createMethodMetadata("getCallSessionByHelpviewer", mpaa1_27, mpa1_27, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{9, 2}, null, null), null);
final IParameterMetadata[] mpaa1_28 = new IParameterMetadata[0];
IParameterMetadata mpa1_28 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCallSessionByHelpviewer", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[28] = mf.createMethodMetadata("hasCallSessionByHelpviewer", mpaa1_28, mpa1_28, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{9}, null, null), null);
final IParameterMetadata[] mpaa1_29 = new IParameterMetadata[1];
mpaa1_29[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "callSessionByHelpviewer", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[29] = mf.createMethodMetadata("setCallSessionByHelpviewer", mpaa1_29, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{9, 2}, new String[]{"csbh"}, null), null);
final IParameterMetadata[] mpaa1_30 = new IParameterMetadata[0];
IParameterMetadata mpa1_30 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "callSessionByCode", mf.createPrimalObjectMetadata("short", "ui1", null), null);
// Index 10 lands at mds[30] here, although its typed getter is written after printDeleteDelayTime
// in the class.
mds[30] = mf.createMethodMetadata("getCallSessionByCode", mpaa1_30, mpa1_30, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{10, 2}, null, null), null);
final IParameterMetadata[] mpaa1_31 = new IParameterMetadata[0];
IParameterMetadata mpa1_31 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCallSessionByCode", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[31] = mf.createMethodMetadata("hasCallSessionByCode", mpaa1_31, mpa1_31, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{10}, null, null), null);
final IParameterMetadata[] mpaa1_32 = new IParameterMetadata[1];
mpaa1_32[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "callSessionByCode", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[32] = mf.createMethodMetadata("setCallSessionByCode", mpaa1_32, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{10, 2}, new String[]{"csbn"}, null), null);
final IParameterMetadata[] mpaa1_33 = new IParameterMetadata[0];
// printDeleteDelayTime is one of the short members typed "i2".
IParameterMetadata mpa1_33 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "printDeleteDelayTime", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[33] = mf.createMethodMetadata("getPrintDeleteDelayTime", mpaa1_33, mpa1_33, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{11, 2}, null, null), null);
final IParameterMetadata[] mpaa1_34 = new IParameterMetadata[0];
IParameterMetadata mpa1_34 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasPrintDeleteDelayTime", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[34] = mf.createMethodMetadata("hasPrintDeleteDelayTime", mpaa1_34, mpa1_34, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{11}, null, null), null);
final IParameterMetadata[] mpaa1_35 = new IParameterMetadata[1];
mpaa1_35[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "printDeleteDelayTime", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[35] = mf.createMethodMetadata("setPrintDeleteDelayTime", mpaa1_35, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{11, 2}, new String[]{"delh"}, null), null);
final IParameterMetadata[] mpaa1_36 = new IParameterMetadata[0];
IParameterMetadata mpa1_36 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "startupDesktopName", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[36] = mf.createMethodMetadata("getStartupDesktopName", mpaa1_36, mpa1_36, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{12, 7}, null, null), null);
final IParameterMetadata[] mpaa1_37 = new IParameterMetadata[0];
IParameterMetadata mpa1_37 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStartupDesktopName", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[37] = mf.createMethodMetadata("hasStartupDesktopName", mpaa1_37, mpa1_37, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{12}, null, null), null);
final IParameterMetadata[] mpaa1_38 = new IParameterMetadata[1];
mpaa1_38[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "startupDesktopName", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[38] = mf.createMethodMetadata("setStartupDesktopName", mpaa1_38, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{12, 7}, new String[]{"dskt"}, null), null);
final IParameterMetadata[] mpaa1_39 = new IParameterMetadata[0];
// endTime is one of the short members typed "i2".
IParameterMetadata mpa1_39 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "endTime", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[39] = mf.createMethodMetadata("getEndTime", mpaa1_39, mpa1_39, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{13, 2}, null, null), null);
final IParameterMetadata[] mpaa1_40 = new IParameterMetadata[0];
IParameterMetadata mpa1_40 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasEndTime", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[40] = mf.createMethodMetadata("hasEndTime", mpaa1_40, mpa1_40, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{13}, null, null), null);
final IParameterMetadata[] mpaa1_41 = new IParameterMetadata[1];
mpaa1_41[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "endTime", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[41] = mf.createMethodMetadata("setEndTime", mpaa1_41, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{13, 2}, new String[]{"edtm"}, null), null);
final IParameterMetadata[] mpaa1_42 = new IParameterMetadata[0];
IParameterMetadata mpa1_42 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "history", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[42] = mf.createMethodMetadata("getHistory", mpaa1_42, mpa1_42, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{14, 2}, null, null), null);
final IParameterMetadata[] mpaa1_43 = new IParameterMetadata[0];
IParameterMetadata mpa1_43 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasHistory", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[43] = mf.createMethodMetadata("hasHistory", mpaa1_43, mpa1_43, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{14}, null, null), null);
final IParameterMetadata[] mpaa1_44 = new IParameterMetadata[1];
mpaa1_44[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "history", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[44] = mf.createMethodMetadata("setHistory", mpaa1_44, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{14, 2}, new String[]{"hist"}, null), null);
final IParameterMetadata[] mpaa1_45 = new IParameterMetadata[0];
// The only int member: Java type "int" with the type string "i4".
IParameterMetadata mpa1_45 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "refreshIntervalSec", mf.createPrimalObjectMetadata("int", "i4", null), null);
// Value code 3 here matches getRefreshIntervalSec, which unwraps with getInt.
mds[45] = mf.createMethodMetadata("getRefreshIntervalSec", mpaa1_45, mpa1_45, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{15, 3}, null, null), null);
final IParameterMetadata[] mpaa1_46 = new IParameterMetadata[0];
IParameterMetadata mpa1_46 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasRefreshIntervalSec", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[46] = mf.createMethodMetadata("hasRefreshIntervalSec", mpaa1_46, mpa1_46, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{15}, null, null), null);
final IParameterMetadata[] mpaa1_47 = new IParameterMetadata[1];
mpaa1_47[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "refreshIntervalSec", mf.createPrimalObjectMetadata("int", "i4", null), null);
// The setter carries the same {15, 3} pair and the tag "intt".
mds[47] = mf.createMethodMetadata("setRefreshIntervalSec", mpaa1_47, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{15, 3}, new String[]{"intt"}, null), null);
final IParameterMetadata[] mpaa1_48 = new IParameterMetadata[0];
IParameterMetadata mpa1_48 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "locale", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[48] = mf.createMethodMetadata("getLocale", mpaa1_48, mpa1_48, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{16, 7}, null, null), null);
final IParameterMetadata[] mpaa1_49 = new IParameterMetadata[0];
IParameterMetadata mpa1_49 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasLocale", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[49] = mf.createMethodMetadata("hasLocale", mpaa1_49, mpa1_49, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{16}, null, null), null);
final IParameterMetadata[] mpaa1_50 = new IParameterMetadata[1];
mpaa1_50[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "locale", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[50] = mf.createMethodMetadata("setLocale", mpaa1_50, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{16, 7}, new String[]{"loca"}, null), null);
final IParameterMetadata[] mpaa1_51 = new IParameterMetadata[0];
IParameterMetadata mpa1_51 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "maxNumberOfProcesses", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[51] = mf.createMethodMetadata("getMaxNumberOfProcesses", mpaa1_51, mpa1_51, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{17, 2}, null, null), null);
final IParameterMetadata[] mpaa1_52 = new IParameterMetadata[0];
IParameterMetadata mpa1_52 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasMaxNumberOfProcesses", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[52] = mf.createMethodMetadata("hasMaxNumberOfProcesses", mpaa1_52, mpa1_52, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{17}, null, null), null);
final IParameterMetadata[] mpaa1_53 = new IParameterMetadata[1];
mpaa1_53[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "maxNumberOfProcesses", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[53] = mf.createMethodMetadata("setMaxNumberOfProcesses", mpaa1_53, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{17, 2}, new String[]{"maxp"}, null), null);
final IParameterMetadata[] mpaa1_54 = new IParameterMetadata[0];
IParameterMetadata mpa1_54 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "name", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
// mds[54] = 3 * 18, so name's triple begins exactly where the index rule puts it.
mds[54] = mf.createMethodMetadata("getName", mpaa1_54, mpa1_54, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{18, 7}, null, null), null);
final IParameterMetadata[] mpaa1_55 = new IParameterMetadata[0];
IParameterMetadata mpa1_55 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasName", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[55] = mf.createMethodMetadata("hasName", mpaa1_55, mpa1_55, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{18}, null, null), null);
final IParameterMetadata[] mpaa1_56 = new IParameterMetadata[1];
mpaa1_56[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "name", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
// The tag array {"name"} equals TAG_name.
mds[56] = mf.createMethodMetadata("setName", mpaa1_56, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{18, 7}, new String[]{"name"}, null), null);
final IParameterMetadata[] mpaa1_57 = new IParameterMetadata[0];
IParameterMetadata mpa1_57 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "packageCombination", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[57] = mf.createMethodMetadata("getPackageCombination", mpaa1_57, mpa1_57, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{19, 7}, null, null), null);
final IParameterMetadata[] mpaa1_58 = new IParameterMetadata[0];
IParameterMetadata mpa1_58 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasPackageCombination", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[58] = mf.createMethodMetadata("hasPackageCombination", mpaa1_58, mpa1_58, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{19}, null, null), null);
final IParameterMetadata[] mpaa1_59 = new IParameterMetadata[1];
mpaa1_59[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "packageCombination", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[59] = mf.createMethodMetadata("setPackageCombination", mpaa1_59, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{19, 7}, new String[]{"pacc"}, null), null);
final IParameterMetadata[] mpaa1_60 = new IParameterMetadata[0];
IParameterMetadata mpa1_60 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "authorizationForAllDevices", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[60] = mf.createMethodMetadata("getAuthorizationForAllDevices", mpaa1_60, mpa1_60, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{20, 2}, null, null), null);
final IParameterMetadata[] mpaa1_61 = new IParameterMetadata[0];
IParameterMetadata mpa1_61 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasAuthorizationForAllDevices", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[61] = mf.createMethodMetadata("hasAuthorizationForAllDevices", mpaa1_61, mpa1_61, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{20}, null, null), null);
final IParameterMetadata[] mpaa1_62 = new IParameterMetadata[1];
mpaa1_62[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "authorizationForAllDevices", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[62] = mf.createMethodMetadata("setAuthorizationForAllDevices", mpaa1_62, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{20, 2}, new String[]{"palp"}, null), null);
final IParameterMetadata[] mpaa1_63 = new IParameterMetadata[0];
IParameterMetadata mpa1_63 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "pathToHelpFiles", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[63] = mf.createMethodMetadata("getPathToHelpFiles", mpaa1_63, mpa1_63, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{21, 7}, null, null), null);
final IParameterMetadata[] mpaa1_64 = new IParameterMetadata[0];
IParameterMetadata mpa1_64 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasPathToHelpFiles", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[64] = mf.createMethodMetadata("hasPathToHelpFiles", mpaa1_64, mpa1_64, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{21}, null, null), null);
final IParameterMetadata[] mpaa1_65 = new IParameterMetadata[1];
mpaa1_65[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "pathToHelpFiles", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[65] = mf.createMethodMetadata("setPathToHelpFiles", mpaa1_65, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{21, 7}, new String[]{"phlp"}, null), null);
final IParameterMetadata[] mpaa1_66 = new IParameterMetadata[0];
IParameterMetadata mpa1_66 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "printPriority", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[66] = mf.createMethodMetadata("getPrintPriority", mpaa1_66, mpa1_66, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{22, 2}, null, null), null);
final IParameterMetadata[] mpaa1_67 = new IParameterMetadata[0];
IParameterMetadata mpa1_67 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasPrintPriority", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[67] = mf.createMethodMetadata("hasPrintPriority", mpaa1_67, mpa1_67, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{22}, null, null), null);
final IParameterMetadata[] mpaa1_68 = new IParameterMetadata[1];
mpaa1_68[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "printPriority", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[68] = mf.createMethodMetadata("setPrintPriority", mpaa1_68, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{22, 2}, new String[]{"prrt"}, null), null);
final IParameterMetadata[] mpaa1_69 = new IParameterMetadata[0];
IParameterMetadata mpa1_69 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "password", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
// The password getter is described like any other String member, with value code 7.
mds[69] = mf.createMethodMetadata("getPassword", mpaa1_69, mpa1_69, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{23, 7}, null, null), null);
final IParameterMetadata[] mpaa1_70 = new IParameterMetadata[0];
IParameterMetadata mpa1_70 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasPassword", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[70] = mf.createMethodMetadata("hasPassword", mpaa1_70, mpa1_70, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{23}, null, null), null);
final IParameterMetadata[] mpaa1_71 = new IParameterMetadata[1];
mpaa1_71[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "password", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[71] = mf.createMethodMetadata("setPassword", mpaa1_71, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{23, 7}, new String[]{"pswd"}, null), null);
final IParameterMetadata[] mpaa1_72 = new IParameterMetadata[0];
IParameterMetadata mpa1_72 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "passwordRequired", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[72] = mf.createMethodMetadata("getPasswordRequired", mpaa1_72, mpa1_72, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{24, 2}, null, null), null);
final IParameterMetadata[] mpaa1_73 = new IParameterMetadata[0];
IParameterMetadata mpa1_73 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasPasswordRequired", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[73] = mf.createMethodMetadata("hasPasswordRequired", mpaa1_73, mpa1_73, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{24}, null, null), null);
final IParameterMetadata[] mpaa1_74 = new IParameterMetadata[1];
mpaa1_74[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "passwordRequired", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[74] = mf.createMethodMetadata("setPasswordRequired", mpaa1_74, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{24, 2}, new String[]{"pwyn"}, null), null);
final IParameterMetadata[] mpaa1_75 = new IParameterMetadata[0];
IParameterMetadata mpa1_75 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "saveAndRestoreWindowsDefaults", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[75] = mf.createMethodMetadata("getSaveAndRestoreWindowsDefaults", mpaa1_75, mpa1_75, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{25, 2}, null, null), null);
final IParameterMetadata[] mpaa1_76 = new IParameterMetadata[0];
IParameterMetadata mpa1_76 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasSaveAndRestoreWindowsDefaults", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[76] = mf.createMethodMetadata("hasSaveAndRestoreWindowsDefaults", mpaa1_76, mpa1_76, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{25}, null, null), null);
final IParameterMetadata[] mpaa1_77 = new IParameterMetadata[1];
mpaa1_77[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "saveAndRestoreWindowsDefaults", mf.createPrimalObjectMetadata("short", "ui1", null), null);
// The tag array {"s132"} equals TAG_saveAndRestoreWindowsDefaults.
mds[77] = mf.createMethodMetadata("setSaveAndRestoreWindowsDefaults", mpaa1_77, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{25, 2}, new String[]{"s132"}, null), null);
final IParameterMetadata[] mpaa1_78 = new IParameterMetadata[0];
IParameterMetadata mpa1_78 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "sessionCodeInTitle", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[78] = mf.createMethodMetadata("getSessionCodeInTitle", mpaa1_78, mpa1_78, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{26, 2}, null, null), null);
final IParameterMetadata[] mpaa1_79 = new IParameterMetadata[0];
IParameterMetadata mpa1_79 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasSessionCodeInTitle", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[79] = mf.createMethodMetadata("hasSessionCodeInTitle", mpaa1_79, mpa1_79, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{26}, null, null), null);
final IParameterMetadata[] mpaa1_80 = new IParameterMetadata[1];
mpaa1_80[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "sessionCodeInTitle", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[80] = mf.createMethodMetadata("setSessionCodeInTitle", mpaa1_80, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{26, 2}, new String[]{"scdh"}, null), null);
final IParameterMetadata[] mpaa1_81 = new IParameterMetadata[0];
IParameterMetadata mpa1_81 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "shellCommand", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[81] = mf.createMethodMetadata("getShellCommand", mpaa1_81, mpa1_81, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{27, 7}, null, null), null);
final IParameterMetadata[] mpaa1_82 = new IParameterMetadata[0];
IParameterMetadata mpa1_82 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasShellCommand", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[82] = mf.createMethodMetadata("hasShellCommand", mpaa1_82, mpa1_82, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{27}, null, null), null);
final IParameterMetadata[] mpaa1_83 = new IParameterMetadata[1];
mpaa1_83[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "shellCommand", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[83] = mf.createMethodMetadata("setShellCommand", mpaa1_83, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{27, 7}, new String[]{"shcm"}, null), null);
final IParameterMetadata[] mpaa1_84 = new IParameterMetadata[0];
IParameterMetadata mpa1_84 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "shellCommandType", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[84] = mf.createMethodMetadata("getShellCommandType", mpaa1_84, mpa1_84, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{28, 2}, null, null), null);
final IParameterMetadata[] mpaa1_85 = new IParameterMetadata[0];
IParameterMetadata mpa1_85 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasShellCommandType", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[85] = mf.createMethodMetadata("hasShellCommandType", mpaa1_85, mpa1_85, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{28}, null, null), null);
final IParameterMetadata[] mpaa1_86 = new IParameterMetadata[1];
mpaa1_86[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "shellCommandType", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[86] = mf.createMethodMetadata("setShellCommandType", mpaa1_86, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{28, 2}, new String[]{"shtp"}, null), null);
final IParameterMetadata[] mpaa1_87 = new IParameterMetadata[0];
IParameterMetadata mpa1_87 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "standardProgramType", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[87] = mf.createMethodMetadata("getStandardProgramType", mpaa1_87, mpa1_87, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{29, 2}, null, null), null);
final IParameterMetadata[] mpaa1_88 = new IParameterMetadata[0];
IParameterMetadata mpa1_88 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStandardProgramType", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[88] = mf.createMethodMetadata("hasStandardProgramType", mpaa1_88, mpa1_88, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{29}, null, null), null);
final IParameterMetadata[] mpaa1_89 = new IParameterMetadata[1];
mpaa1_89[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "standardProgramType", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[89] = mf.createMethodMetadata("setStandardProgramType", mpaa1_89, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{29, 2}, new String[]{"stdp"}, null), null);
final IParameterMetadata[] mpaa1_90 = new IParameterMetadata[0];
IParameterMetadata mpa1_90 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "startupProgram", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[90] = mf.createMethodMetadata("getStartupProgram", mpaa1_90, mpa1_90, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{30, 2}, null, null), null);
final IParameterMetadata[] mpaa1_91 = new IParameterMetadata[0];
IParameterMetadata mpa1_91 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStartupProgram", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[91] = mf.createMethodMetadata("hasStartupProgram", mpaa1_91, mpa1_91, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{30}, null, null), null);
final IParameterMetadata[] mpaa1_92 = new IParameterMetadata[1];
mpaa1_92[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "startupProgram", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[92] = mf.createMethodMetadata("setStartupProgram", mpaa1_92, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{30, 2}, new String[]{"stpr"}, null), null);
final IParameterMetadata[] mpaa1_93 = new IParameterMetadata[0];
// startTime is one of the short members typed "i2".
IParameterMetadata mpa1_93 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "startTime", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[93] = mf.createMethodMetadata("getStartTime", mpaa1_93, mpa1_93, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{31, 2}, null, null), null);
final IParameterMetadata[] mpaa1_94 = new IParameterMetadata[0];
IParameterMetadata mpa1_94 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStartTime", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[94] = mf.createMethodMetadata("hasStartTime", mpaa1_94, mpa1_94, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{31}, null, null), null);
final IParameterMetadata[] mpaa1_95 = new IParameterMetadata[1];
mpaa1_95[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "startTime", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[95] = mf.createMethodMetadata("setStartTime", mpaa1_95, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{31, 2}, new String[]{"sttm"}, null), null);
final IParameterMetadata[] mpaa1_96 = new IParameterMetadata[0];
IParameterMetadata mpa1_96 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "startupSystem", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[96] = mf.createMethodMetadata("getStartupSystem", mpaa1_96, mpa1_96, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{32, 7}, null, null), null);
final IParameterMetadata[] mpaa1_97 = new IParameterMetadata[0];
IParameterMetadata mpa1_97 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStartupSystem", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[97] = mf.createMethodMetadata("hasStartupSystem", mpaa1_97, mpa1_97, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{32}, null, null), null);
final IParameterMetadata[] mpaa1_98 = new IParameterMetadata[1];
mpaa1_98[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "startupSystem", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[98] = mf.createMethodMetadata("setStartupSystem", mpaa1_98, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{32, 7}, new String[]{"syst"}, null), null);
final IParameterMetadata[] mpaa1_99 = new IParameterMetadata[0];
IParameterMetadata mpa1_99 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "startupSystem2", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[99] = mf.createMethodMetadata("getStartupSystem2", mpaa1_99, mpa1_99, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{33, 7}, null, null), null);
final IParameterMetadata[] mpaa1_100 = new IParameterMetadata[0];
IParameterMetadata mpa1_100 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStartupSystem2", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[100] = mf.createMethodMetadata("hasStartupSystem2", mpaa1_100, mpa1_100, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{33}, null, null), null);
final IParameterMetadata[] mpaa1_101 = new IParameterMetadata[1];
mpaa1_101[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "startupSystem2", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
// The five-character tag "syst2" goes into the tag array unchanged.
mds[101] = mf.createMethodMetadata("setStartupSystem2", mpaa1_101, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{33, 7}, new String[]{"syst2"}, null), null);
final IParameterMetadata[] mpaa1_102 = new IParameterMetadata[0];
IParameterMetadata mpa1_102 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "defaultTypingDirection", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[102] = mf.createMethodMetadata("getDefaultTypingDirection", mpaa1_102, mpa1_102, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{34, 2}, null, null), null);
final IParameterMetadata[] mpaa1_103 = new IParameterMetadata[0];
IParameterMetadata mpa1_103 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDefaultTypingDirection", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[103] = mf.createMethodMetadata("hasDefaultTypingDirection", mpaa1_103, mpa1_103, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{34}, null, null), null);
final IParameterMetadata[] mpaa1_104 = new IParameterMetadata[1];
mpaa1_104[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "defaultTypingDirection", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[104] = mf.createMethodMetadata("setDefaultTypingDirection", mpaa1_104, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{34, 2}, new String[]{"tdir"}, null), null);
final IParameterMetadata[] mpaa1_105 = new IParameterMetadata[0];
IParameterMetadata mpa1_105 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "developerAuthorizations", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[105] = mf.createMethodMetadata("getDeveloperAuthorizations", mpaa1_105, mpa1_105, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{35, 7}, null, null), null);
final IParameterMetadata[] mpaa1_106 = new IParameterMetadata[0];
IParameterMetadata mpa1_106 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDeveloperAuthorizations", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[106] = mf.createMethodMetadata("hasDeveloperAuthorizations", mpaa1_106, mpa1_106, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{35}, null, null), null);
final IParameterMetadata[] mpaa1_107 = new IParameterMetadata[1];
mpaa1_107[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "developerAuthorizations", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[107] = mf.createMethodMetadata("setDeveloperAuthorizations", mpaa1_107, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{35, 7}, new String[]{"tdva"}, null), null);
final IParameterMetadata[] mpaa1_108 = new IParameterMetadata[0];
IParameterMetadata mpa1_108 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "devicePreferences", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[108] = mf.createMethodMetadata("getDevicePreferences", mpaa1_108, mpa1_108, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{36, 7}, null, null), null);
final IParameterMetadata[] mpaa1_109 = new IParameterMetadata[0];
IParameterMetadata mpa1_109 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDevicePreferences", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[109] = mf.createMethodMetadata("hasDevicePreferences", mpaa1_109, mpa1_109, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{36}, null, null), null);
final IParameterMetadata[] mpaa1_110 = new IParameterMetadata[1];
mpaa1_110[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "devicePreferences", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[110] = mf.createMethodMetadata("setDevicePreferences", mpaa1_110, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{36, 7}, new String[]{"tdvc"}, null), null);
final IParameterMetadata[] mpaa1_111 = new IParameterMetadata[0];
IParameterMetadata mpa1_111 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "developmentParameters", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[111] = mf.createMethodMetadata("getDevelopmentParameters", mpaa1_111, mpa1_111, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{37, 7}, null, null), null);
final IParameterMetadata[] mpaa1_112 = new IParameterMetadata[0];
IParameterMetadata mpa1_112 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDevelopmentParameters", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[112] = mf.createMethodMetadata("hasDevelopmentParameters", mpaa1_112, mpa1_112, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{37}, null, null), null);
final IParameterMetadata[] mpaa1_113 = new IParameterMetadata[1];
mpaa1_113[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "developmentParameters", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[113] = mf.createMethodMetadata("setDevelopmentParameters", mpaa1_113, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{37, 7}, new String[]{"tdvp"}, null), null);
final IParameterMetadata[] mpaa1_114 = new IParameterMetadata[0];
IParameterMetadata mpa1_114 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "standardToolbar", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[114] = mf.createMethodMetadata("getStandardToolbar", mpaa1_114, mpa1_114, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{38, 2}, null, null), null);
final IParameterMetadata[] mpaa1_115 = new IParameterMetadata[0];
IParameterMetadata mpa1_115 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStandardToolbar", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[115] = mf.createMethodMetadata("hasStandardToolbar", mpaa1_115, mpa1_115, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{38}, null, null), null);
final IParameterMetadata[] mpaa1_116 = new IParameterMetadata[1];
mpaa1_116[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "standardToolbar", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[116] = mf.createMethodMetadata("setStandardToolbar", mpaa1_116, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{38, 2}, new String[]{"tlb1"}, null), null);
final IParameterMetadata[] mpaa1_117 = new IParameterMetadata[0];
IParameterMetadata mpa1_117 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "applicationToolbar", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[117] = mf.createMethodMetadata("getApplicationToolbar", mpaa1_117, mpa1_117, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{39, 2}, null, null), null);
final IParameterMetadata[] mpaa1_118 = new IParameterMetadata[0];
IParameterMetadata mpa1_118 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasApplicationToolbar", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[118] = mf.createMethodMetadata("hasApplicationToolbar", mpaa1_118, mpa1_118, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{39}, null, null), null);
final IParameterMetadata[] mpaa1_119 = new IParameterMetadata[1];
mpaa1_119[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "applicationToolbar", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[119] = mf.createMethodMetadata("setApplicationToolbar", mpaa1_119, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{39, 2}, new String[]{"tlb2"}, null), null);
final IParameterMetadata[] mpaa1_120 = new IParameterMetadata[0];
IParameterMetadata mpa1_120 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "terminalAuthorizations", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[120] = mf.createMethodMetadata("getTerminalAuthorizations", mpaa1_120, mpa1_120, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{40, 7}, null, null), null);
final IParameterMetadata[] mpaa1_121 = new IParameterMetadata[0];
IParameterMetadata mpa1_121 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasTerminalAuthorizations", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[121] = mf.createMethodMetadata("hasTerminalAuthorizations", mpaa1_121, mpa1_121, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{40}, null, null), null);
final IParameterMetadata[] mpaa1_122 = new IParameterMetadata[1];
mpaa1_122[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "terminalAuthorizations", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[122] = mf.createMethodMetadata("setTerminalAuthorizations", mpaa1_122, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{40, 7}, new String[]{"tter"}, null), null);
final IParameterMetadata[] mpaa1_123 = new IParameterMetadata[0];
IParameterMetadata mpa1_123 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "textGroupAuthorizations", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[123] = mf.createMethodMetadata("getTextGroupAuthorizations", mpaa1_123, mpa1_123, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{41, 7}, null, null), null);
final IParameterMetadata[] mpaa1_124 = new IParameterMetadata[0];
IParameterMetadata mpa1_124 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasTextGroupAuthorizations", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[124] = mf.createMethodMetadata("hasTextGroupAuthorizations", mpaa1_124, mpa1_124, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{41}, null, null), null);
final IParameterMetadata[] mpaa1_125 = new IParameterMetadata[1];
mpaa1_125[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "textGroupAuthorizations", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[125] = mf.createMethodMetadata("setTextGroupAuthorizations", mpaa1_125, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{41, 7}, new String[]{"ttxa"}, null), null);
final IParameterMetadata[] mpaa1_126 = new IParameterMetadata[0];
IParameterMetadata mpa1_126 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "defaultTextFields", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[126] = mf.createMethodMetadata("getDefaultTextFields", mpaa1_126, mpa1_126, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{42, 7}, null, null), null);
final IParameterMetadata[] mpaa1_127 = new IParameterMetadata[0];
IParameterMetadata mpa1_127 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDefaultTextFields", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[127] = mf.createMethodMetadata("hasDefaultTextFields", mpaa1_127, mpa1_127, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{42}, null, null), null);
final IParameterMetadata[] mpaa1_128 = new IParameterMetadata[1];
mpaa1_128[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "defaultTextFields", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[128] = mf.createMethodMetadata("setDefaultTextFields", mpaa1_128, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{42, 7}, new String[]{"ttxf"}, null), null);
final IParameterMetadata[] mpaa1_129 = new IParameterMetadata[0];
IParameterMetadata mpa1_129 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "defaultTextGroups", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[129] = mf.createMethodMetadata("getDefaultTextGroups", mpaa1_129, mpa1_129, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{43, 7}, null, null), null);
final IParameterMetadata[] mpaa1_130 = new IParameterMetadata[0];
IParameterMetadata mpa1_130 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDefaultTextGroups", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[130] = mf.createMethodMetadata("hasDefaultTextGroups", mpaa1_130, mpa1_130, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{43}, null, null), null);
final IParameterMetadata[] mpaa1_131 = new IParameterMetadata[1];
mpaa1_131[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "defaultTextGroups", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[131] = mf.createMethodMetadata("setDefaultTextGroups", mpaa1_131, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{43, 7}, new String[]{"ttxg"}, null), null);
final IParameterMetadata[] mpaa1_132 = new IParameterMetadata[0];
IParameterMetadata mpa1_132 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "userData", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[132] = mf.createMethodMetadata("getUserData", mpaa1_132, mpa1_132, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{44, 7}, null, null), null);
final IParameterMetadata[] mpaa1_133 = new IParameterMetadata[0];
IParameterMetadata mpa1_133 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasUserData", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[133] = mf.createMethodMetadata("hasUserData", mpaa1_133, mpa1_133, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{44}, null, null), null);
final IParameterMetadata[] mpaa1_134 = new IParameterMetadata[1];
mpaa1_134[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "userData", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[134] = mf.createMethodMetadata("setUserData", mpaa1_134, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{44, 7}, new String[]{"tusd"}, null), null);
final IParameterMetadata[] mpaa1_135 = new IParameterMetadata[0];
// The parameter is named "UIConfiguration", with a capital U, which matches the member name in
// ads[45].
IParameterMetadata mpa1_135 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "UIConfiguration", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[135] = mf.createMethodMetadata("getUIConfiguration", mpaa1_135, mpa1_135, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{45, 2}, null, null), null);
final IParameterMetadata[] mpaa1_136 = new IParameterMetadata[0];
IParameterMetadata mpa1_136 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasUIConfiguration", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[136] = mf.createMethodMetadata("hasUIConfiguration", mpaa1_136, mpa1_136, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{45}, null, null), null);
final IParameterMetadata[] mpaa1_137 = new IParameterMetadata[1];
mpaa1_137[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "UIConfiguration", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[137] = mf.createMethodMetadata("setUIConfiguration", mpaa1_137, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{45, 2}, new String[]{"uico"}, null), null);
final IParameterMetadata[] mpaa1_138 = new IParameterMetadata[0];
IParameterMetadata mpa1_138 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "userInterface", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[138] = mf.createMethodMetadata("getUserInterface", mpaa1_138, mpa1_138, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{46, 2}, null, null), null);
final IParameterMetadata[] mpaa1_139 = new IParameterMetadata[0];
IParameterMetadata mpa1_139 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasUserInterface", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[139] = mf.createMethodMetadata("hasUserInterface", mpaa1_139, mpa1_139, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{46}, null, null), null);
final IParameterMetadata[] mpaa1_140 = new IParameterMetadata[1];
mpaa1_140[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "userInterface", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[140] = mf.createMethodMetadata("setUserInterface", mpaa1_140, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{46, 2}, new String[]{"uids"}, null), null);
final IParameterMetadata[] mpaa1_141 = new IParameterMetadata[0];
IParameterMetadata mpa1_141 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "useBAANAsciiOptionSet", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[141] = mf.createMethodMetadata("getUseBAANAsciiOptionSet", mpaa1_141, mpa1_141, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{47, 2}, null, null), null);
final IParameterMetadata[] mpaa1_142 = new IParameterMetadata[0];
IParameterMetadata mpa1_142 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasUseBAANAsciiOptionSet", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[142] = mf.createMethodMetadata("hasUseBAANAsciiOptionSet", mpaa1_142, mpa1_142, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{47}, null, null), null);
final IParameterMetadata[] mpaa1_143 = new IParameterMetadata[1];
mpaa1_143[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "useBAANAsciiOptionSet", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[143] = mf.createMethodMetadata("setUseBAANAsciiOptionSet", mpaa1_143, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{47, 2}, new String[]{"uoos"}, null), null);
final IParameterMetadata[] mpaa1_144 = new IParameterMetadata[0];
IParameterMetadata mpa1_144 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "user", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[144] = mf.createMethodMetadata("getUser", mpaa1_144, mpa1_144, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{48, 7}, null, null), null);
final IParameterMetadata[] mpaa1_145 = new IParameterMetadata[0];
IParameterMetadata mpa1_145 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasUser", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[145] = mf.createMethodMetadata("hasUser", mpaa1_145, mpa1_145, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{48}, null, null), null);
final IParameterMetadata[] mpaa1_146 = new IParameterMetadata[1];
mpaa1_146[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "user", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[146] = mf.createMethodMetadata("setUser", mpaa1_146, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{48, 7}, new String[]{"user"}, null), null);
final IParameterMetadata[] mpaa1_147 = new IParameterMetadata[0];
IParameterMetadata mpa1_147 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "userType", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[147] = mf.createMethodMetadata("getUserType", mpaa1_147, mpa1_147, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{49, 2}, null, null), null);
final IParameterMetadata[] mpaa1_148 = new IParameterMetadata[0];
IParameterMetadata mpa1_148 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasUserType", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[148] = mf.createMethodMetadata("hasUserType", mpaa1_148, mpa1_148, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{49}, null, null), null);
final IParameterMetadata[] mpaa1_149 = new IParameterMetadata[1];
mpaa1_149[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "userType", mf.createPrimalObjectMetadata("short", "ui1", null), null);
mds[149] = mf.createMethodMetadata("setUserType", mpaa1_149, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{49, 2}, new String[]{"utyp"}, null), null);
final IParameterMetadata[] mpaa1_150 = new IParameterMetadata[0];
IParameterMetadata mpa1_150 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "systemLogin", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[150] = mf.createMethodMetadata("getSystemLogin", mpaa1_150, mpa1_150, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{50, 7}, null, null), null);
final IParameterMetadata[] mpaa1_151 = new IParameterMetadata[0];
IParameterMetadata mpa1_151 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasSystemLogin", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[151] = mf.createMethodMetadata("hasSystemLogin", mpaa1_151, mpa1_151, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{50}, null, null), null);
final IParameterMetadata[] mpaa1_152 = new IParameterMetadata[1];
mpaa1_152[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "systemLogin", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[152] = mf.createMethodMetadata("setSystemLogin", mpaa1_152, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{50, 7}, new String[]{"uusr"}, null), null);
final IParameterMetadata[] mpaa1_153 = new IParameterMetadata[0];
// waitTime is one of the short members typed "i2".
IParameterMetadata mpa1_153 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "waitTime", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[153] = mf.createMethodMetadata("getWaitTime", mpaa1_153, mpa1_153, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{51, 2}, null, null), null);
final IParameterMetadata[] mpaa1_154 = new IParameterMetadata[0];
IParameterMetadata mpa1_154 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasWaitTime", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[154] = mf.createMethodMetadata("hasWaitTime", mpaa1_154, mpa1_154, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{51}, null, null), null);
final IParameterMetadata[] mpaa1_155 = new IParameterMetadata[1];
mpaa1_155[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "waitTime", mf.createPrimalObjectMetadata("short", "i2", null), null);
mds[155] = mf.createMethodMetadata("setWaitTime", mpaa1_155, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{51, 2}, new String[]{"wait"}, null), null);
final IParameterMetadata[] mpaa1_156 = new IParameterMetadata[0];
IParameterMetadata mpa1_156 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "windowsHelpFile", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[156] = mf.createMethodMetadata("getWindowsHelpFile", mpaa1_156, mpa1_156, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{52, 7}, null, null), null);
final IParameterMetadata[] mpaa1_157 = new IParameterMetadata[0];
IParameterMetadata mpa1_157 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasWindowsHelpFile", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[157] = mf.createMethodMetadata("hasWindowsHelpFile", mpaa1_157, mpa1_157, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{52}, null, null), null);
final IParameterMetadata[] mpaa1_158 = new IParameterMetadata[1];
mpaa1_158[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "windowsHelpFile", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[158] = mf.createMethodMetadata("setWindowsHelpFile", mpaa1_158, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{52, 7}, new String[]{"whlp"}, null), null);
final IParameterMetadata[] mpaa1_159 = new IParameterMetadata[0];
IParameterMetadata mpa1_159 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "formatOfWindowTitle", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
mds[159] = mf.createMethodMetadata("getFormatOfWindowTitle", mpaa1_159, mpa1_159, BusinessObject.createBoMethodAdapter(UserData.class, 18, new int[]{53, 7}, null, null), null);
final IParameterMetadata[] mpaa1_160 = new IParameterMetadata[0];
IParameterMetadata mpa1_160 = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasFormatOfWindowTitle", mf.createPrimalObjectMetadata("boolean", "boolean", null), null);
mds[160] = mf.createMethodMetadata("hasFormatOfWindowTitle", mpaa1_160, mpa1_160, BusinessObject.createBoMethodAdapter(UserData.class, 19, new int[]{53}, null, null), null);
final IParameterMetadata[] mpaa1_161 = new IParameterMetadata[1];
mpaa1_161[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "formatOfWindowTitle", mf.createPrimalObjectMetadata("java.lang.String", "string", null), null);
// mds[161] = 3 * 53 + 2 is the final slot of the 162-element array, so every slot is filled.
mds[161] = mf.createMethodMetadata("setFormatOfWindowTitle", mpaa1_161, null, BusinessObject.createBoMethodAdapter(UserData.class, 22, new int[]{53, 7}, new String[]{"wtit"}, null), null);

    // Member metadata, one entry per member with its field code.
final IPrimalObjectMetadata mpt2_0 = mf.createPrimalObjectMetadata("short", "ui1", null);
// The accessor repeats the type object, the value code 2, two 1s, the index 0, -1 and the tag
// "allp". The primal member entries all put -1 in the same position before the tag.
ads[0] = mf.createPrimalMemberMetadata("defaultAuthorizationForAllPackageVRCs", mpt2_0, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_0, 2, 1, 1, 0, -1, "allp"), null);
// Each member builds its own IPrimalObjectMetadata rather than sharing one per type, so each
// mpt2_k is used only by ads[k].
final IPrimalObjectMetadata mpt2_1 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[1] = mf.createPrimalMemberMetadata("applicationServer", mpt2_1, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_1, 7, 1, 1, 1, -1, "apsv"), null);
final IPrimalObjectMetadata mpt2_2 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[2] = mf.createPrimalMemberMetadata("applyUserData", mpt2_2, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_2, 2, 1, 1, 2, -1, "apud"), null);
final IPrimalObjectMetadata mpt2_3 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[3] = mf.createPrimalMemberMetadata("language", mpt2_3, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_3, 7, 1, 1, 3, -1, "clan"), null);
final IPrimalObjectMetadata mpt2_4 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[4] = mf.createPrimalMemberMetadata("startUpMenuMenuCode", mpt2_4, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_4, 7, 1, 1, 4, -1, "cmen"), null);
final IPrimalObjectMetadata mpt2_5 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[5] = mf.createPrimalMemberMetadata("startUpMenuModule", mpt2_5, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_5, 7, 1, 1, 5, -1, "cmod"), null);
final IPrimalObjectMetadata mpt2_6 = mf.createPrimalObjectMetadata("short", "i2", null);
// Company's member type uses "i2", the same as its method metadata at mds[18] to mds[20].
ads[6] = mf.createPrimalMemberMetadata("company", mpt2_6, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_6, 2, 1, 1, 6, -1, "comp"), null);
final IPrimalObjectMetadata mpt2_7 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[7] = mf.createPrimalMemberMetadata("startUpMenuPackage", mpt2_7, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_7, 7, 1, 1, 7, -1, "cpac"), null);
// The role member uses createMemberMetadata with the class name as a string, and
// createBoMemberAccessor, which takes no type object, no value code and no tag and ends with
// false. There is no mpt2_8 because no primal type is needed.
ads[8] = mf.createMemberMetadata("role", "com.garrarix.bfe.boi.role", 1, 1, BusinessObject.createBoMemberAccessor(UserData.class, "com.garrarix.bfe.boi.role", 1, 1, 8, -1, false), null);
final IPrimalObjectMetadata mpt2_9 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[9] = mf.createPrimalMemberMetadata("callSessionByHelpviewer", mpt2_9, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_9, 2, 1, 1, 9, -1, "csbh"), null);
final IPrimalObjectMetadata mpt2_10 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[10] = mf.createPrimalMemberMetadata("callSessionByCode", mpt2_10, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_10, 2, 1, 1, 10, -1, "csbn"), null);
final IPrimalObjectMetadata mpt2_11 = mf.createPrimalObjectMetadata("short", "i2", null);
ads[11] = mf.createPrimalMemberMetadata("printDeleteDelayTime", mpt2_11, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_11, 2, 1, 1, 11, -1, "delh"), null);
final IPrimalObjectMetadata mpt2_12 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[12] = mf.createPrimalMemberMetadata("startupDesktopName", mpt2_12, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_12, 7, 1, 1, 12, -1, "dskt"), null);
final IPrimalObjectMetadata mpt2_13 = mf.createPrimalObjectMetadata("short", "i2", null);
ads[13] = mf.createPrimalMemberMetadata("endTime", mpt2_13, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_13, 2, 1, 1, 13, -1, "edtm"), null);
final IPrimalObjectMetadata mpt2_14 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[14] = mf.createPrimalMemberMetadata("history", mpt2_14, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_14, 2, 1, 1, 14, -1, "hist"), null);
final IPrimalObjectMetadata mpt2_15 = mf.createPrimalObjectMetadata("int", "i4", null);
// The accessor for index 15 uses value code 3, the same as the int getter.
ads[15] = mf.createPrimalMemberMetadata("refreshIntervalSec", mpt2_15, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_15, 3, 1, 1, 15, -1, "intt"), null);
final IPrimalObjectMetadata mpt2_16 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[16] = mf.createPrimalMemberMetadata("locale", mpt2_16, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_16, 7, 1, 1, 16, -1, "loca"), null);
final IPrimalObjectMetadata mpt2_17 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[17] = mf.createPrimalMemberMetadata("maxNumberOfProcesses", mpt2_17, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_17, 2, 1, 1, 17, -1, "maxp"), null);
final IPrimalObjectMetadata mpt2_18 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[18] = mf.createPrimalMemberMetadata("name", mpt2_18, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_18, 7, 1, 1, 18, -1, "name"), null);
final IPrimalObjectMetadata mpt2_19 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[19] = mf.createPrimalMemberMetadata("packageCombination", mpt2_19, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_19, 7, 1, 1, 19, -1, "pacc"), null);
final IPrimalObjectMetadata mpt2_20 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[20] = mf.createPrimalMemberMetadata("authorizationForAllDevices", mpt2_20, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_20, 2, 1, 1, 20, -1, "palp"), null);
final IPrimalObjectMetadata mpt2_21 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[21] = mf.createPrimalMemberMetadata("pathToHelpFiles", mpt2_21, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_21, 7, 1, 1, 21, -1, "phlp"), null);
final IPrimalObjectMetadata mpt2_22 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[22] = mf.createPrimalMemberMetadata("printPriority", mpt2_22, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_22, 2, 1, 1, 22, -1, "prrt"), null);
final IPrimalObjectMetadata mpt2_23 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[23] = mf.createPrimalMemberMetadata("password", mpt2_23, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_23, 7, 1, 1, 23, -1, "pswd"), null);
final IPrimalObjectMetadata mpt2_24 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[24] = mf.createPrimalMemberMetadata("passwordRequired", mpt2_24, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_24, 2, 1, 1, 24, -1, "pwyn"), null);
final IPrimalObjectMetadata mpt2_25 = mf.createPrimalObjectMetadata("short", "ui1", null);
// The accessor's tag "s132" equals TAG_saveAndRestoreWindowsDefaults.
ads[25] = mf.createPrimalMemberMetadata("saveAndRestoreWindowsDefaults", mpt2_25, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_25, 2, 1, 1, 25, -1, "s132"), null);
final IPrimalObjectMetadata mpt2_26 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[26] = mf.createPrimalMemberMetadata("sessionCodeInTitle", mpt2_26, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_26, 2, 1, 1, 26, -1, "scdh"), null);
final IPrimalObjectMetadata mpt2_27 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[27] = mf.createPrimalMemberMetadata("shellCommand", mpt2_27, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_27, 7, 1, 1, 27, -1, "shcm"), null);
final IPrimalObjectMetadata mpt2_28 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[28] = mf.createPrimalMemberMetadata("shellCommandType", mpt2_28, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_28, 2, 1, 1, 28, -1, "shtp"), null);
final IPrimalObjectMetadata mpt2_29 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[29] = mf.createPrimalMemberMetadata("standardProgramType", mpt2_29, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_29, 2, 1, 1, 29, -1, "stdp"), null);
final IPrimalObjectMetadata mpt2_30 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[30] = mf.createPrimalMemberMetadata("startupProgram", mpt2_30, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_30, 2, 1, 1, 30, -1, "stpr"), null);
final IPrimalObjectMetadata mpt2_31 = mf.createPrimalObjectMetadata("short", "i2", null);
ads[31] = mf.createPrimalMemberMetadata("startTime", mpt2_31, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_31, 2, 1, 1, 31, -1, "sttm"), null);
final IPrimalObjectMetadata mpt2_32 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[32] = mf.createPrimalMemberMetadata("startupSystem", mpt2_32, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_32, 7, 1, 1, 32, -1, "syst"), null);
final IPrimalObjectMetadata mpt2_33 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
// The accessor for index 33 carries the five-character tag "syst2".
ads[33] = mf.createPrimalMemberMetadata("startupSystem2", mpt2_33, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_33, 7, 1, 1, 33, -1, "syst2"), null);
final IPrimalObjectMetadata mpt2_34 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[34] = mf.createPrimalMemberMetadata("defaultTypingDirection", mpt2_34, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_34, 2, 1, 1, 34, -1, "tdir"), null);
final IPrimalObjectMetadata mpt2_35 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[35] = mf.createPrimalMemberMetadata("developerAuthorizations", mpt2_35, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_35, 7, 1, 1, 35, -1, "tdva"), null);
final IPrimalObjectMetadata mpt2_36 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[36] = mf.createPrimalMemberMetadata("devicePreferences", mpt2_36, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_36, 7, 1, 1, 36, -1, "tdvc"), null);
final IPrimalObjectMetadata mpt2_37 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[37] = mf.createPrimalMemberMetadata("developmentParameters", mpt2_37, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_37, 7, 1, 1, 37, -1, "tdvp"), null);
final IPrimalObjectMetadata mpt2_38 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[38] = mf.createPrimalMemberMetadata("standardToolbar", mpt2_38, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_38, 2, 1, 1, 38, -1, "tlb1"), null);
final IPrimalObjectMetadata mpt2_39 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[39] = mf.createPrimalMemberMetadata("applicationToolbar", mpt2_39, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_39, 2, 1, 1, 39, -1, "tlb2"), null);
final IPrimalObjectMetadata mpt2_40 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[40] = mf.createPrimalMemberMetadata("terminalAuthorizations", mpt2_40, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_40, 7, 1, 1, 40, -1, "tter"), null);
final IPrimalObjectMetadata mpt2_41 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[41] = mf.createPrimalMemberMetadata("textGroupAuthorizations", mpt2_41, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_41, 7, 1, 1, 41, -1, "ttxa"), null);
final IPrimalObjectMetadata mpt2_42 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[42] = mf.createPrimalMemberMetadata("defaultTextFields", mpt2_42, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_42, 7, 1, 1, 42, -1, "ttxf"), null);
final IPrimalObjectMetadata mpt2_43 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[43] = mf.createPrimalMemberMetadata("defaultTextGroups", mpt2_43, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_43, 7, 1, 1, 43, -1, "ttxg"), null);
final IPrimalObjectMetadata mpt2_44 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[44] = mf.createPrimalMemberMetadata("userData", mpt2_44, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_44, 7, 1, 1, 44, -1, "tusd"), null);
final IPrimalObjectMetadata mpt2_45 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[45] = mf.createPrimalMemberMetadata("UIConfiguration", mpt2_45, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_45, 2, 1, 1, 45, -1, "uico"), null);
final IPrimalObjectMetadata mpt2_46 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[46] = mf.createPrimalMemberMetadata("userInterface", mpt2_46, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_46, 2, 1, 1, 46, -1, "uids"), null);
final IPrimalObjectMetadata mpt2_47 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[47] = mf.createPrimalMemberMetadata("useBAANAsciiOptionSet", mpt2_47, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_47, 2, 1, 1, 47, -1, "uoos"), null);
final IPrimalObjectMetadata mpt2_48 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[48] = mf.createPrimalMemberMetadata("user", mpt2_48, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_48, 7, 1, 1, 48, -1, "user"), null);
final IPrimalObjectMetadata mpt2_49 = mf.createPrimalObjectMetadata("short", "ui1", null);
ads[49] = mf.createPrimalMemberMetadata("userType", mpt2_49, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_49, 2, 1, 1, 49, -1, "utyp"), null);
final IPrimalObjectMetadata mpt2_50 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[50] = mf.createPrimalMemberMetadata("systemLogin", mpt2_50, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_50, 7, 1, 1, 50, -1, "uusr"), null);
final IPrimalObjectMetadata mpt2_51 = mf.createPrimalObjectMetadata("short", "i2", null);
ads[51] = mf.createPrimalMemberMetadata("waitTime", mpt2_51, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_51, 2, 1, 1, 51, -1, "wait"), null);
final IPrimalObjectMetadata mpt2_52 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
ads[52] = mf.createPrimalMemberMetadata("windowsHelpFile", mpt2_52, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_52, 7, 1, 1, 52, -1, "whlp"), null);
final IPrimalObjectMetadata mpt2_53 = mf.createPrimalObjectMetadata("java.lang.String", "string", null);
// ads[53] is the last of the 54 slots, so no entry of ads is left null.
ads[53] = mf.createPrimalMemberMetadata("formatOfWindowTitle", mpt2_53, 1, 1, BusinessObject.createPrimalMemberAccessor(UserData.class, mpt2_53, 7, 1, 1, 53, -1, "wtit"), null);

		// The qualified and short names match entries two and three of a_infoNames in the static
		// initializer.
		s_metadata = mf.createBusinessObjectMetadata("com.garrarix.bfe.boi.UserData", "UserData", mds, ads, null);
		// Later calls return this same object through the check at the top of the method.
		return s_metadata;
	}
}

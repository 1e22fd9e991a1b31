package com.garrarix.bfe.boi;

import com.garrarix.b3.boi1.BusinessObject;

import java.util.Dictionary;

/**
 * Typed wrapper over one BusinessObject record. Each property uses a single element index shared
 * by its has, get and set methods. Changing the index in only one of them makes those methods
 * address different elements.
 */
public class UserData extends BusinessObject
{
	public UserData() {
		// Element indices used below run from 0 to 53, which is 54 slots, the same as the count
		// passed here. A new element needs both a new index and a matching count.
		super("ttaad200", 54, 0, s_classElements, s_elementsByTagName, false);
	}

	public boolean hasDefaultAuthorizationForAllPackageVRCs() {
		// Presence test for element 0. The getters that follow it have no guard of their own, so
		// callers decide whether to check this first.
		return hasMethod(0);
	}

	public short getDefaultAuthorizationForAllPackageVRCs() {
		// The second argument selects the value kind and must agree with the accessor. In this
		// class 2 always goes with getShort, 7 with getString and 3 with getInt.
		return getMemberElementPrimal(0, 2).getShort();
	}

	public void setDefaultAuthorizationForAllPackageVRCs(short defaultAuthorizationForAllPackageVRCs) {
		// The tag passed with a setter belongs to the element at the same index, here "allp" at 0.
		// Index and tag must be changed together.
		setMemberBusinessElementPrimal(0, PrimalVal.getInstance(defaultAuthorizationForAllPackageVRCs), "allp");
	}


	public boolean hasApplicationServer() {
		return hasMethod(1);
	}

	public String getApplicationServer() {
		// Type code 7 pairs with getString. Every String property in this class uses 7.
		return getMemberElementPrimal(1, 7).getString();
	}

	public void setApplicationServer(String applicationServer) {
		setMemberBusinessElementPrimal(1, PrimalVal.getInstance(applicationServer), "apsv");
	}


	public boolean hasApplyUserData() {
		return hasMethod(2);
	}

	public short getApplyUserData() {
		return getMemberElementPrimal(2, 2).getShort();
	}

	public void setApplyUserData(short applyUserData) {
		setMemberBusinessElementPrimal(2, PrimalVal.getInstance(applyUserData), "apud");
	}


	public boolean hasCompany() {
		// Indices follow the order of the tags ("comp" sits at 6), not the order of the methods in
		// this file. That is why Company is 6 while Language, declared later, is 3.
		return hasMethod(6);
	}

	public short getCompany() {
		return getMemberElementPrimal(6, 2).getShort();
	}

	public void setCompany(short company) {
		setMemberBusinessElementPrimal(6, PrimalVal.getInstance(company), "comp");
	}


	public boolean hasStartUpMenuMenuCode() {
		return hasMethod(4);
	}

	public String getStartUpMenuMenuCode() {
		return getMemberElementPrimal(4, 7).getString();
	}

	public void setStartUpMenuMenuCode(String startUpMenuMenuCode) {
		setMemberBusinessElementPrimal(4, PrimalVal.getInstance(startUpMenuMenuCode), "cmen");
	}


	public boolean hasStartUpMenuModule() {
		return hasMethod(5);
	}

	public String getStartUpMenuModule() {
		return getMemberElementPrimal(5, 7).getString();
	}

	public void setStartUpMenuModule(String startUpMenuModule) {
		setMemberBusinessElementPrimal(5, PrimalVal.getInstance(startUpMenuModule), "cmod");
	}


	public boolean hasStartUpMenuPackage() {
		return hasMethod(7);
	}

	public String getStartUpMenuPackage() {
		return getMemberElementPrimal(7, 7).getString();
	}

	public void setStartUpMenuPackage(String startUpMenuPackage) {
		setMemberBusinessElementPrimal(7, PrimalVal.getInstance(startUpMenuPackage), "cpac");
	}


	public boolean hasRole() {
		return hasMethod(8);
	}

	public role getRole() {
		// Role is read as an object element rather than a primal value. The cast fails at run time
		// if slot 8 holds something other than a role.
		return (role)getMemberElement(8);
	}

	public void setRole(role role) {
		// The object setter takes no tag string, unlike the primal setters, so slot 8 is
		// identified by its index alone.
		setMemberBusinessElement(8, role);
	}


	public boolean hasCallSessionByHelpviewer() {
		return hasMethod(9);
	}

	public short getCallSessionByHelpviewer() {
		return getMemberElementPrimal(9, 2).getShort();
	}

	public void setCallSessionByHelpviewer(short callSessionByHelpviewer) {
		setMemberBusinessElementPrimal(9, PrimalVal.getInstance(callSessionByHelpviewer), "csbh");
	}


	public boolean hasPrintDeleteDelayTime() {
		return hasMethod(11);
	}

	public short getPrintDeleteDelayTime() {
		return getMemberElementPrimal(11, 2).getShort();
	}

	public void setPrintDeleteDelayTime(short printDeleteDelayTime) {
		setMemberBusinessElementPrimal(11, PrimalVal.getInstance(printDeleteDelayTime), "delh");
	}


	public short getCallSessionByCode() {
		// Index 10 lies between "csbh" at 9 and "delh" at 11, in keeping with the tag ordering.
		return getMemberElementPrimal(10, 2).getShort();
	}

	public void setCallSessionByCode(short callSessionByCode) {
		setMemberBusinessElementPrimal(10, PrimalVal.getInstance(callSessionByCode), "csbn");
	}


	public boolean hasStartupDesktopName() {
		return hasMethod(12);
	}

	public String getStartupDesktopName() {
		return getMemberElementPrimal(12, 7).getString();
	}

	public void setStartupDesktopName(String startupDesktopName) {
		setMemberBusinessElementPrimal(12, PrimalVal.getInstance(startupDesktopName), "dskt");
	}


	public boolean hasEndTime() {
		return hasMethod(13);
	}

	public short getEndTime() {
		return getMemberElementPrimal(13, 2).getShort();
	}

	public void setEndTime(short endTime) {
		setMemberBusinessElementPrimal(13, PrimalVal.getInstance(endTime), "edtm");
	}


	public boolean hasHistory() {
		return hasMethod(14);
	}


	public boolean hasRefreshIntervalSec() {
		return hasMethod(15);
	}

	public int getRefreshIntervalSec() {
		// Type code 3 pairs with getInt. This is the only int-valued property here, so the setter
		// goes through the int overload of PrimalVal.getInstance.
		return getMemberElementPrimal(15, 3).getInt();
	}

	public void setRefreshIntervalSec(int refreshIntervalSec) {
		setMemberBusinessElementPrimal(15, PrimalVal.getInstance(refreshIntervalSec), "intt");
	}


	public boolean hasLocale() {
		return hasMethod(16);
	}

	public String getLocale() {
		return getMemberElementPrimal(16, 7).getString();
	}

	public void setLocale(String locale) {
		setMemberBusinessElementPrimal(16, PrimalVal.getInstance(locale), "loca");
	}


	public boolean hasLanguage() {
		return hasMethod(3);
	}

	public String getLanguage() {
		// Language is stored at index 3, matching tag "clan", even though its methods appear after
		// Locale at 16.
		return getMemberElementPrimal(3, 7).getString();
	}

	public void setLanguage(String language) {
		setMemberBusinessElementPrimal(3, PrimalVal.getInstance(language), "clan");
	}


	public boolean hasMaxNumberOfProcesses() {
		return hasMethod(17);
	}


	public String getName() {
		return getMemberElementPrimal(18, 7).getString();
	}

	public void setName(String name) {
		setMemberBusinessElementPrimal(18, PrimalVal.getInstance(name), "name");
	}


	public boolean hasPackageCombination() {
		return hasMethod(19);
	}

	public String getPackageCombination() {
		return getMemberElementPrimal(19, 7).getString();
	}

	public void setPackageCombination(String packageCombination) {
		setMemberBusinessElementPrimal(19, PrimalVal.getInstance(packageCombination), "pacc");
	}


	public short getAuthorizationForAllDevices() {
		return getMemberElementPrimal(20, 2).getShort();
	}

	public void setAuthorizationForAllDevices(short authorizationForAllDevices) {
		setMemberBusinessElementPrimal(20, PrimalVal.getInstance(authorizationForAllDevices), "palp");
	}


	public boolean hasPathToHelpFiles() {
		return hasMethod(21);
	}

	public String getPathToHelpFiles() {
		return getMemberElementPrimal(21, 7).getString();
	}

	public void setPathToHelpFiles(String pathToHelpFiles) {
		setMemberBusinessElementPrimal(21, PrimalVal.getInstance(pathToHelpFiles), "phlp");
	}


	public boolean hasPrintPriority() {
		return hasMethod(22);
	}


	public boolean hasPassword() {
		return hasMethod(23);
	}

	public String getPassword() {
		return getMemberElementPrimal(23, 7).getString();
	}

	public void setPassword(String password) {
		setMemberBusinessElementPrimal(23, PrimalVal.getInstance(password), "pswd");
	}


	public boolean hasPasswordRequired() {
		return hasMethod(24);
	}

	public short getPasswordRequired() {
		return getMemberElementPrimal(24, 2).getShort();
	}

	public void setPasswordRequired(short passwordRequired) {
		setMemberBusinessElementPrimal(24, PrimalVal.getInstance(passwordRequired), "pwyn");
	}


	public boolean hasSaveAndRestoreWindowsDefaults() {
		return hasMethod(25);
	}

	public short getSaveAndRestoreWindowsDefaults() {
		return getMemberElementPrimal(25, 2).getShort();
	}

	public void setSaveAndRestoreWindowsDefaults(short saveAndRestoreWindowsDefaults) {
		// Tag "s132" holds index 25 and so keeps the same ordering as the other tags.
		setMemberBusinessElementPrimal(25, PrimalVal.getInstance(saveAndRestoreWindowsDefaults), "s132");
	}


	public boolean hasSessionCodeInTitle() {
		return hasMethod(26);
	}

	public short getSessionCodeInTitle() {
		return getMemberElementPrimal(26, 2).getShort();
	}


	public boolean hasShellCommand() {
		return hasMethod(27);
	}

	public String getShellCommand() {
		return getMemberElementPrimal(27, 7).getString();
	}

	public void setShellCommand(String shellCommand) {
		setMemberBusinessElementPrimal(27, PrimalVal.getInstance(shellCommand), "shcm");
	}


	public boolean hasShellCommandType() {
		return hasMethod(28);
	}


	public boolean hasStandardProgramType() {
		return hasMethod(29);
	}

	public short getStandardProgramType() {
		return getMemberElementPrimal(29, 2).getShort();
	}

	public void setStandardProgramType(short standardProgramType) {
		setMemberBusinessElementPrimal(29, PrimalVal.getInstance(standardProgramType), "stdp");
	}


	public boolean hasStartupProgram() {
		return hasMethod(30);
	}

	public short getStartupProgram() {
		return getMemberElementPrimal(30, 2).getShort();
	}

	public void setStartupProgram(short startupProgram) {
		setMemberBusinessElementPrimal(30, PrimalVal.getInstance(startupProgram), "stpr");
	}


	public boolean hasStartTime() {
		return hasMethod(31);
	}

	public short getStartTime() {
		return getMemberElementPrimal(31, 2).getShort();
	}

	public void setStartTime(short startTime) {
		setMemberBusinessElementPrimal(31, PrimalVal.getInstance(startTime), "sttm");
	}


	public boolean hasStartupSystem() {
		return hasMethod(32);
	}

	public String getStartupSystem() {
		return getMemberElementPrimal(32, 7).getString();
	}

	public void setStartupSystem(String startupSystem) {
		setMemberBusinessElementPrimal(32, PrimalVal.getInstance(startupSystem), "syst");
	}


	public boolean hasStartupSystem2() {
		return hasMethod(33);
	}

	public String getStartupSystem2() {
		return getMemberElementPrimal(33, 7).getString();
	}

	public void setStartupSystem2(String startupSystem2) {
		// This tag has five characters, unlike the four-character tags elsewhere. It still has to
		// pair with index 33 exactly as written.
		setMemberBusinessElementPrimal(33, PrimalVal.getInstance(startupSystem2), "syst2");
	}


	public boolean hasDefaultTypingDirection() {
		return hasMethod(34);
	}

	public short getDefaultTypingDirection() {
		return getMemberElementPrimal(34, 2).getShort();
	}

	public void setDefaultTypingDirection(short defaultTypingDirection) {
		setMemberBusinessElementPrimal(34, PrimalVal.getInstance(defaultTypingDirection), "tdir");
	}


	public boolean hasDeveloperAuthorizations() {
		return hasMethod(35);
	}

	public String getDeveloperAuthorizations() {
		return getMemberElementPrimal(35, 7).getString();
	}

	public void setDeveloperAuthorizations(String developerAuthorizations) {
		setMemberBusinessElementPrimal(35, PrimalVal.getInstance(developerAuthorizations), "tdva");
	}


	public boolean hasDevicePreferences() {
		return hasMethod(36);
	}


	public boolean hasDevelopmentParameters() {
		return hasMethod(37);
	}

	public String getDevelopmentParameters() {
		return getMemberElementPrimal(37, 7).getString();
	}

	public void setDevelopmentParameters(String developmentParameters) {
		setMemberBusinessElementPrimal(37, PrimalVal.getInstance(developmentParameters), "tdvp");
	}


	public boolean hasStandardToolbar() {
		return hasMethod(38);
	}

	public short getStandardToolbar() {
		return getMemberElementPrimal(38, 2).getShort();
	}

	public void setStandardToolbar(short standardToolbar) {
		setMemberBusinessElementPrimal(38, PrimalVal.getInstance(standardToolbar), "tlb1");
	}


	public boolean hasApplicationToolbar() {
		return hasMethod(39);
	}

	public short getApplicationToolbar() {
		return getMemberElementPrimal(39, 2).getShort();
	}

	public void setApplicationToolbar(short applicationToolbar) {
		setMemberBusinessElementPrimal(39, PrimalVal.getInstance(applicationToolbar), "tlb2");
	}


	public String getTerminalAuthorizations() {
		return getMemberElementPrimal(40, 7).getString();
	}

	public void setTerminalAuthorizations(String terminalAuthorizations) {
		setMemberBusinessElementPrimal(40, PrimalVal.getInstance(terminalAuthorizations), "tter");
	}


	public String getTextGroupAuthorizations() {
		return getMemberElementPrimal(41, 7).getString();
	}

	public void setTextGroupAuthorizations(String textGroupAuthorizations) {
		setMemberBusinessElementPrimal(41, PrimalVal.getInstance(textGroupAuthorizations), "ttxa");
	}


	public boolean hasDefaultTextFields() {
		return hasMethod(42);
	}


	public boolean hasDefaultTextGroups() {
		return hasMethod(43);
	}


	public boolean hasUserData() {
		return hasMethod(44);
	}

	public String getUserData() {
		return getMemberElementPrimal(44, 7).getString();
	}

	public void setUserData(String userData) {
		setMemberBusinessElementPrimal(44, PrimalVal.getInstance(userData), "tusd");
	}


	public boolean hasUIConfiguration() {
		return hasMethod(45);
	}

	public short getUIConfiguration() {
		return getMemberElementPrimal(45, 2).getShort();
	}

	public void setUIConfiguration(short uIConfiguration) {
		// The parameter name keeps the lower-case first letter produced from the property name;
		// only the value matters to the call.
		setMemberBusinessElementPrimal(45, PrimalVal.getInstance(uIConfiguration), "uico");
	}


	public boolean hasUserInterface() {
		return hasMethod(46);
	}

	public short getUserInterface() {
		return getMemberElementPrimal(46, 2).getShort();
	}

	public void setUserInterface(short userInterface) {
		setMemberBusinessElementPrimal(46, PrimalVal.getInstance(userInterface), "uids");
	}


	public boolean hasUseBAANAsciiOptionSet() {
		return hasMethod(47);
	}


	public boolean hasUser() {
		return hasMethod(48);
	}

	public String getUser() {
		return getMemberElementPrimal(48, 7).getString();
	}

	public void setUser(String user) {
		setMemberBusinessElementPrimal(48, PrimalVal.getInstance(user), "user");
	}


	public short getUserType() {
		return getMemberElementPrimal(49, 2).getShort();
	}

	public void setUserType(short userType) {
		setMemberBusinessElementPrimal(49, PrimalVal.getInstance(userType), "utyp");
	}


	public boolean hasSystemLogin() {
		return hasMethod(50);
	}

	public String getSystemLogin() {
		return getMemberElementPrimal(50, 7).getString();
	}

	public void setSystemLogin(String systemLogin) {
		setMemberBusinessElementPrimal(50, PrimalVal.getInstance(systemLogin), "uusr");
	}


	public boolean hasWaitTime() {
		return hasMethod(51);
	}

	public short getWaitTime() {
		return getMemberElementPrimal(51, 2).getShort();
	}

	public void setWaitTime(short waitTime) {
		setMemberBusinessElementPrimal(51, PrimalVal.getInstance(waitTime), "wait");
	}


	public boolean hasWindowsHelpFile() {
		return hasMethod(52);
	}

	public String getWindowsHelpFile() {
		return getMemberElementPrimal(52, 7).getString();
	}

	public void setWindowsHelpFile(String windowsHelpFile) {
		setMemberBusinessElementPrimal(52, PrimalVal.getInstance(windowsHelpFile), "whlp");
	}


	public String getFormatOfWindowTitle() {
		return getMemberElementPrimal(53, 7).getString();
	}

	public void setFormatOfWindowTitle(String formatOfWindowTitle) {
		setMemberBusinessElementPrimal(53, PrimalVal.getInstance(formatOfWindowTitle), "wtit");
	}


	static void initializeClass() {
	}



	/**
	 * Shared by every instance and passed to the superclass constructor along with
	 * s_classElements.
	 */
	private static final Dictionary s_elementsByTagName;
	private static final Class[] s_classElements;

	/**
	 * Loads a class by name and turns the checked ClassNotFoundException into
	 * NoClassDefFoundError. Callers therefore see an unchecked Error instead of handling a checked
	 * exception.
	 */
	private static Class class$(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Only the message of the original exception is carried over, not the exception itself
			// as a cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

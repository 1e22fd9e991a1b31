package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.JavaDialog;
import com.garrarix.bfe.webtop.client.util.KeyTable;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.IKeySupporter;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Default KeyRegistry implementation:<BR>
 * Maps shortcut strings to key supporters. Every entry
 * owns a sub registry for multi level shortcuts.
 */
public final class KeyRegistry extends FrameworkChild implements IKeyRegistry
{
	/**
	 * Keys are stored as normalized by getRealKey: lower case, with a single upper-case letter
	 * stored as the shift combination of that letter. Values are IKeySupporter entries.
	 */
	private Hashtable m_keys;
	/**
	 * 0 means no first-level key is pending. Any other value is the key whose sub registry
	 * receives the next key of a multi-level shortcut.
	 */
	private char m_currentKeyCode = 0;
	private IKeyRegistry m_parent = null;

	// important keys
	private static String SHIFT_KEY;
	private static String CTRL_KEY;
	private static String ALT_KEY;
	private static String HOME_KEY;
	private static String END_KEY;
	private static String INSERT_KEY;
	private static String DELETE_KEY;
	private static String PAGEUP_KEY;
	private static String PAGEDOWN_KEY;
	private static String ENTER_KEY;
	private static String ESC_KEY;
	private static String UP_KEY;
	private static String DOWN_KEY;
	private static String LEFT_KEY;
	private static String RIGHT_KEY;
	private static String SPACE_KEY;

	public void setParent(IKeyRegistry reg) { 
	
		this.m_parent=reg; 
	}

	public IKeySupporter getEntry(String KeyName) { 
		
		KeyName = getRealKey(KeyName);

		if (this.m_keys.containsKey(KeyName))
		{
			return (IKeySupporter) this.m_keys.get(KeyName);
		}

		return null;
	}

	public IKeyRegistry getParent() { return this.m_parent; }

	public char getCurrentKeyCode() { return this.m_currentKeyCode; }

	public void setCurrentKeyCode(char anInt) { this.m_currentKeyCode = anInt; }

	/**
	 * The constructor with the owner
	 *
	 * @param owner the child providing the framework to use
	 */
	public KeyRegistry(IFrameworkChild owner)
	{
		super(owner);

		this.m_parent = null;

		this.m_keys = new Hashtable();

		// The key names are static and loaded once, from the resources of the first owner
		// constructed. Later owners' resources are never read. Until the first registry exists
		// these names are null.
		if (KeyRegistry.SHIFT_KEY == null)
		{
			KeyRegistry.SHIFT_KEY = owner.getFramework().getResource("SHIFT_KEY");
			KeyRegistry.CTRL_KEY = owner.getFramework().getResource("CTRL_KEY");
			KeyRegistry.ALT_KEY = owner.getFramework().getResource("ALT_KEY");
			KeyRegistry.HOME_KEY = owner.getFramework().getResource("HOME_KEY");
			KeyRegistry.END_KEY = owner.getFramework().getResource("END_KEY");
			KeyRegistry.INSERT_KEY = owner.getFramework().getResource("INSERT_KEY");
			KeyRegistry.DELETE_KEY = owner.getFramework().getResource("DELETE_KEY");
			KeyRegistry.PAGEUP_KEY = owner.getFramework().getResource("PAGEUP_KEY");
			KeyRegistry.PAGEDOWN_KEY = owner.getFramework().getResource("PAGEDOWN_KEY");
			KeyRegistry.ENTER_KEY = owner.getFramework().getResource("ENTER_KEY");
			KeyRegistry.ESC_KEY = owner.getFramework().getResource("ESC_KEY");
			KeyRegistry.UP_KEY = owner.getFramework().getResource("UP_KEY");
			KeyRegistry.DOWN_KEY = owner.getFramework().getResource("DOWN_KEY");
			KeyRegistry.LEFT_KEY = owner.getFramework().getResource("LEFT_KEY");
			KeyRegistry.RIGHT_KEY = owner.getFramework().getResource("RIGHT_KEY");
			KeyRegistry.SPACE_KEY = owner.getFramework().getResource("SPACE_KEY");
		}
	}

	public boolean containsKey(String shortCut) { return this.hasEntry(shortCut); }

	/**
	 * Replacement runs in the order listed, so PAGEUP and PAGEDOWN are replaced before the shorter
	 * UP and DOWN they contain. The result is upper case except for the inserted names;
	 * handleEvent lower-cases it again.
	 */
	public static String translateShortcut(String shortcut)
	{
		shortcut = getRealKey(shortcut);
		shortcut = shortcut.toUpperCase();
		shortcut = StringUtil.replace(shortcut, "SHIFT", KeyRegistry.SHIFT_KEY);
		shortcut = StringUtil.replace(shortcut, "CTRL", KeyRegistry.CTRL_KEY);
		shortcut = StringUtil.replace(shortcut, "ALT", KeyRegistry.ALT_KEY);
		shortcut = StringUtil.replace(shortcut, "HOME", KeyRegistry.HOME_KEY);
		shortcut = StringUtil.replace(shortcut, "END", KeyRegistry.END_KEY);
		shortcut = StringUtil.replace(shortcut, "INSERT", KeyRegistry.INSERT_KEY);
		shortcut = StringUtil.replace(shortcut, "DELETE", KeyRegistry.DELETE_KEY);
		shortcut = StringUtil.replace(shortcut, "PAGEUP", KeyRegistry.PAGEUP_KEY);
		shortcut = StringUtil.replace(shortcut, "PAGEDOWN", KeyRegistry.PAGEDOWN_KEY);
		shortcut = StringUtil.replace(shortcut, "ENTER", KeyRegistry.ENTER_KEY);
		shortcut = StringUtil.replace(shortcut, "ESC", KeyRegistry.ESC_KEY);
		shortcut = StringUtil.replace(shortcut, "UP", KeyRegistry.UP_KEY);
		shortcut = StringUtil.replace(shortcut, "DOWN", KeyRegistry.DOWN_KEY);
		shortcut = StringUtil.replace(shortcut, "LEFT", KeyRegistry.LEFT_KEY);
		shortcut = StringUtil.replace(shortcut, "RIGHT", KeyRegistry.RIGHT_KEY);
		shortcut = StringUtil.replace(shortcut, "SPACE", KeyRegistry.SPACE_KEY);

		return shortcut;
	}

	public boolean hasEntry(String shortCut)
	{
		// Check key parameter
		if (shortCut == null) { return false; }

		// Store key to look for
		String key = getRealKey(shortCut);

		// Return has key
		return m_keys.containsKey(key);
	}

	public void removeEntry(String shortCut)
	{
		if (shortCut != null)
		{
			String key = getRealKey(shortCut);

			// Remove Entry
			if (this.m_keys.containsKey(key)) this.m_keys.remove(key);
		}
	}

	/**
	 * Resets the pending key code on curReg and, through each entry's sub registry, on the whole
	 * tree below it. A null registry ends the recursion.
	 */
	public void cleanUpKeyRegistry(IKeyRegistry curReg)
	{
		if ((curReg != null))
		{
			curReg.setCurrentKeyCode((char) 0);

			Enumeration keys = curReg.getKeys();

			while (keys.hasMoreElements())
			{
				// Get key entry
				IKeySupporter key = curReg.getEntry(keys.nextElement().toString());

				// Check if retrieval was succesfull
				if (key != null) { 
					curReg.cleanUpKeyRegistry(key.getSubRegistry()); 
				}
			}
		}
	}

	public boolean keyPress(IKeyRegistry currentRegistry, String code, Object component)
	{
		return this.handleEvent(currentRegistry, code, component);
	}

	public IKeySupporter getCurrentKeySupporter()
	{
		return this.getEntry(String.valueOf(this.m_currentKeyCode));
	}

	/**
	 * The code is a numeric key code, optionally after a modifier prefix; getKey reads only the
	 * digits after the last '+'. Page up and page down always go straight to handleEvent. Arrows
	 * are passed to an open popup menu as substitute characters. Return and space are both passed
	 * on as key code 13. Without a popup menu, these keys reach the registry only while a menu bar
	 * is activated.
	 */
	public boolean arrowKeyDown(IKeyRegistry currentRegistry, String code)
	{
		char aChar = this.getKey(code);
		char newChar;
		int iKeyCode;
		boolean bIsHandeld = true;
		boolean bIsMenuBarHandling = false;

		int iCharCode = ((int)aChar);

		// Special keys
		switch (iCharCode)
		{
			case 33:
				// PageUp
				return this.handleEvent(currentRegistry, String.valueOf(iCharCode), null);
			case 34:

				// PageDown
				return this.handleEvent(currentRegistry, String.valueOf(iCharCode), null);
			case 38:
				// Arrow Up
				newChar = '[';
				bIsMenuBarHandling = true;
				// Necessary to check FALSE on value -> Arrow keys aren't mapped to a KeyCode value
				iKeyCode = KeyTable.getCodeFromCharacter(newChar);
				break;
			case 40:
				// Arrow Down
				newChar = '/';
				bIsMenuBarHandling = true;
				// Necessary to check FALSE on value -> Arrow keys aren't mapped to a KeyCode value
				iKeyCode = KeyTable.getCodeFromCharacter(newChar);
				break;
			case 39:
				// Arrow Right
				newChar = '\'';
				bIsMenuBarHandling = true;
				// Necessary to check FALSE on value -> Arrow keys aren't mapped to a KeyCode value
				iKeyCode = KeyTable.getCodeFromCharacter(newChar);
				break;
			case 37:
				// Arrow Left
				newChar = ';';
				bIsMenuBarHandling = true;
				// Necessary to check FALSE on value -> Arrow keys aren't mapped to a KeyCode value
				iKeyCode = KeyTable.getCodeFromCharacter(newChar);
				break;
			case 13:
				// Return
				newChar = ' ';
				bIsHandeld = true;
				bIsMenuBarHandling = true;
				// Passed on as the Enter key code
				iKeyCode = 13;
				break;
			case 32:

				// Space
				newChar = ' ';
				bIsHandeld = true;
				bIsMenuBarHandling = true;
				// Passed on as the Enter key code
				iKeyCode = 13;
				break;
			default:
				return false;
		}

		// Check for PopupMenu first
		PopUpMenu popupMenu = this.getFramework().getCurrentPopupMenu();

		if (popupMenu != null)
		{
			popupMenu.specialKeyPressed(newChar, iKeyCode);

			return true;
		}
		else if (bIsHandeld && bIsMenuBarHandling) 
		{
			return ((this.getFramework().getActivatedMenuBar() != null) ? this.handleEvent(currentRegistry, String.valueOf(iKeyCode), null) : false);
		}

		return false;
	}

	/**
	 * Returns the first character of Text, lower-cased and prefixed with "shift+" when SHIFT is
	 * set, that has no entry yet. For example, Text "Open" with "o" taken gives "p". Returns
	 * defaultKey when every character is taken or Text is empty. Text must not be null.
	 */
	public String findUniqueKey(String defaultKey, String Text, boolean SHIFT)
	{
		String key = "";

		Text = Text.toLowerCase();

		for (int i = 0; i < Text.length(); i++)
		{
			key = String.valueOf(Text.charAt(i)).toLowerCase();

			if (SHIFT) { key = ("shift+" + key); }

			if (!this.hasEntry(key)) { return key; }
		}

		return defaultKey;
	}

	/**
	 * Retrieve key from key-code
	 * @return The key for shortcut String
	 */
	private char getKey(String code)
	{
		// Example: "shift+65" yields KeyTable.getCharacter(65). A code with no '+' is parsed
		// whole; non-numeric digits throw NumberFormatException.
		char aChar = ' ';
		// Check if we have to remove anything else
		int start = code.lastIndexOf('+');
		String aCode = "";

		// Check if found one
		if (start != -1)
		{
			aCode = code.substring(start + 1, code.length());
		}
		else
		{
			aCode = code;
		}

		aChar = KeyTable.getCharacter(Integer.parseInt(aCode));

		return aChar;
	}

	public Enumeration getKeys() { return m_keys.keys(); }

	/**
	 * Example: "A" becomes SHIFT_KEY + "+A", then lower case. Longer keys are only lower-cased.
	 * key must not be null.
	 */
	private static String getRealKey(String key)
	{
		// A single uppercase letter is equivalent to the SHIFT + [key] shortcut
		if ((key.length() == 1) && (Character.isUpperCase(key.charAt(0))))
		{
			// Put 'shift' in front
			key = (SHIFT_KEY + '+' + key);
		}

		// Change to lower case
		key = key.toLowerCase();

		return key;
	}

	/**
	 * A key that normalizes to an existing one replaces that entry. Every added supporter ends up
	 * with a sub registry whose parent is this registry, so the descent in handleEvent and the
	 * climb back through getParent always find a level.
	 */
	public void addEntry(String KeyName, IKeySupporter Key)
	{
		// Get key to store with
		String key = getRealKey(KeyName);

		// Add new key item
		m_keys.put(key, Key);

		// Set this keysupporter's Registry
		Key.setRegistry(this);

		// Init Subregistry, if necessary
		IKeyRegistry subRegistry = Key.getSubRegistry();

		// Check if Subregistry exists
		if (subRegistry == null)
		{
			// Create Subregistry
			subRegistry = new KeyRegistry(this);

			// Put subregistry in key code
			Key.setSubRegistry(subRegistry);
		}

		// Set the parent
		subRegistry.setParent(this);
	}

	/**
	 * code is a modifier prefix plus a numeric key code, e.g. a control prefix plus "112" for F1.
	 * aKey keeps the prefix including its trailing '+'. When the character is 0 and has no entry,
	 * the tree below currentRegistry is reset.
	 */
	private boolean handleEvent(IKeyRegistry currentRegistry, String code, Object component)
	{
		// Translate small words -> [control] - >check for Registry keys
		code = translateShortcut(code).toLowerCase();

		// Check if we have to remove anything else
		int start = code.lastIndexOf('+');
		String aKey = "";
		String specialKey = "";

		// Check if found one
		if (start != -1) { aKey = code.substring(0, start + 1); }

		// Get the key from shortcut
		char aChar = this.getKey(code);

		// Check if it's a special
		boolean isSpecial = (aKey.length() > 0);

		// Special keys
		switch (aChar)
		{
			case '\r':

				// Enter
				specialKey = ENTER_KEY;
				break;
			case 27:

				// Escape
				specialKey = ESC_KEY;
				break;
			case 112:

				// F1
				specialKey = "f1";
				break;
			case 113:

				// F2
				specialKey = "f2";
				break;
			case 114:

				// F3
				specialKey = "f3";
				break;
			case 115:

				// F4
				specialKey = "f4";
				break;
			case 116:

				// F5
				specialKey = "f5";
				break;
			case 117:

				// F6
				specialKey = "f6";
				break;
			case 118:

				// F7
				specialKey = "f7";
				break;
			case 119:

				// F8
				specialKey = "f8";
				break;
			case 120:

				// F9
				specialKey = "f9";
				break;
			case 121:

				// F10
				specialKey = "f10";
				break;
			case 122:

				// F11
				specialKey = "f11";
				break;
			case 123:

				// F12
				specialKey = "f12";
				break;
			case 33:
				{
					// page up key
					specialKey = PAGEUP_KEY;
					break;
				}
			case 34:

				// page down key
				specialKey = PAGEDOWN_KEY;
				break;
			case 36:

				// Home key
				specialKey = HOME_KEY;
				break;
			case 35:

				// end key
				specialKey = END_KEY;
				break;
			case 45:

				// insert key
				specialKey = INSERT_KEY;
				break;
			case 46:

				// delete key
				specialKey = DELETE_KEY;
				break;
			default:
				specialKey = "";
		}

		// Named keys are always special
		if (!specialKey.equals("")) { isSpecial = true; }
		else { specialKey = ("" + aChar); }

		// Arrow buttons only count when combined with a modifier
		if ((aKey.length() > 0) && (aChar >= '%') && (aChar <= '('))
		{
			// Characters '%' to '(' are codes 37 to 40, the arrow keys. Only with a modifier do
			// they map to registry names; without one they stay plain characters.
			isSpecial = true;

			switch (aChar)
			{
				case '%':

					// Arrow left
					specialKey = LEFT_KEY;
					break;
				case '&':

					// Arrow Up
					specialKey = UP_KEY;
					break;
				case '\'':

					// Arrow right
					specialKey = RIGHT_KEY;
					break;
				case '(':

					// Arrow Down
					specialKey = DOWN_KEY;
					break;
				default:
					break;
			}
		}

		// Concat aKey+specialKey = Registry compatible index
		String registryKey = (aKey + specialKey).toLowerCase();

		// Check for Dialog
		JavaDialog dialog = JavaDialog.getCurrentDialog();

		// While a dialog is open nothing reaches the registry. Escape closes the dialog with 1,
		// Enter is consumed, and every other key returns false.
		if (dialog != null)
		{
			// Close OK or CANCEL
			if (aChar == '\r')
			{
				// Enter pressed
				return true;
			}
			else if (aChar == 27)
			{
				// Escape pressed
				dialog.close(new Integer(1));

				return true;
			}

			return false;
		}

		// Check for special key
		if (isSpecial)
		{
			// True only for Enter while a menu bar or popup menu is active. In that case menu
			// state is left untouched so the menu handles Enter. Shift-only combinations below
			// fire only for the "undefined" or "checkbox" component.
			boolean isF1Key = (registryKey.equals(ENTER_KEY.toLowerCase()) && ((this.getFramework().getActivatedMenuBar() != null) || (this.getFramework().getCurrentPopupMenu() != null))) ? true : false;

			// Only deselect when not handling the enter key on an active menu bar or popup menu
			if (!isF1Key)
			{
				// Retrieve top level MenuBar
				MenuBar menuBar = this.getFramework().getActivatedMenuBar();

				// Deselect currently active menu bar
				if (menuBar != null) { menuBar.deselect(); }

				this.getFramework().hidePopupMenu();

				// Look for registered key's sake
				if (currentRegistry.hasEntry(registryKey) && (!aKey.equals(SHIFT_KEY.toLowerCase() + '+') || component.equals("undefined") || component.equals("checkbox")))
				{
					// I got this one
					currentRegistry.getEntry(registryKey).accessKeyPressed();

					return true;
				}
			}
		}

		// Set first current keycode
		if (aChar != 0)
		{
			// Descend while a level has a pending key different from the one pressed. This returns
			// false if the pending key no longer has an entry.
			while ((currentRegistry != null) && (currentRegistry.getCurrentKeyCode() != 0) && (aChar != currentRegistry.getCurrentKeyCode()))
			{
				IKeySupporter currentKeyRegistryItem = currentRegistry.getEntry("" + currentRegistry.getCurrentKeyCode());

				if (currentKeyRegistryItem == null) { return false; }

				currentRegistry = currentKeyRegistryItem.getSubRegistry();
			}
		}

		// registry found?
		if (currentRegistry == null) { return false; }

		// Check for supported key -> In code
		if (currentRegistry.hasEntry(registryKey))
		{
			IKeySupporter currentKeyRegistryItem = currentRegistry.getEntry(registryKey);

			// A null component is not handled here. A registered key toggles the pending code: the
			// first press records aChar so later keys go to its sub registry, and a second press
			// clears it.
			if ((currentKeyRegistryItem != null) && ("undefined".equals(component) || "checkbox".equals(component)))
			{
				// Check if key already set
				if (currentRegistry.getCurrentKeyCode() != 0)
				{
					currentRegistry.setCurrentKeyCode((char) 0);
				}
				else
				{
					currentRegistry.setCurrentKeyCode(aChar);
				}

				// Try to clear the event's keyCode
				try
				{
					try
					{
						// Clearing keyCode on the browser event is skipped when there is no event.
						// A NullPointerException from accessKeyPressed falls through to return
						// false.
						this.getFramework().getEvent().setMember("keyCode", "");
					}
					catch (NullPointerException ex) { }

					// Call Listener for every key of this group
					currentKeyRegistryItem.accessKeyPressed();

					return true;
				}
				catch (NullPointerException ex) { }
			}
		}
		else if (aChar != 0)
		{
			// Not a register key, special keys not handled
			// Check if we are already in a registry
			if ((currentRegistry.getCurrentKeyCode() == 0) && (currentRegistry.getParent() != null))
			{
				// Use the parent
				currentRegistry = currentRegistry.getParent();
			}

			// Check if we already accessed the first level of the Registry tree
			if (currentRegistry.getCurrentKeyCode() != 0)
			{
				// Reached for an unregistered key after climbing to the parent when this level had
				// nothing pending. The character goes to the pending entry and the key counts as
				// handled even if that entry is gone.
				IKeySupporter currentKeyRegistryItem = currentRegistry.getEntry(String.valueOf(KeyTable.getCharacter(currentRegistry.getCurrentKeyCode())));

				// Is there a key being pressed?
				if (currentKeyRegistryItem != null)
				{
					// Pass the key on
					currentKeyRegistryItem.specialKeyPressed(aChar, aChar);
				}

				return true;
			}
		}
		else
		{
			// Clean up the Registry via the Registry
			this.cleanUpKeyRegistry(currentRegistry);
		}

		return false;
	}
}

package com.garrarix.bfe.webtop.client.widgets.ie;

import com.garrarix.bfe.webtop.client.FrameworkChild;
import com.garrarix.bfe.webtop.client.IFrameworkChild;
import com.garrarix.bfe.webtop.client.util.BrowserVersion;
import com.garrarix.bfe.webtop.client.util.KeyTable;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.IKeySupporter;
import com.garrarix.bfe.webtop.client.widgets.IMenu;
import com.garrarix.bfe.webtop.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.javascript.JSObject;

/**
 * Registries form a tree: each entry owns a sub registry whose parent is this registry. A non-zero
 * current key code means a multi-key selection is pending at this level.
 */
final public class KeyRegistry extends FrameworkChild implements IKeyRegistry
{
	/** Access keys mapped to their key supporters
	 */
	private Hashtable m_keys;

	/** The parent registry
	 */
	private IKeyRegistry m_parent;

	/** The code of the current selected key in the registry
	 */
	private int m_currentKeyCode;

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

public KeyRegistry(IFrameworkChild parent)
{
	super(parent);
	m_currentKeyCode = 0;
	m_parent = null;
	m_keys  = new Hashtable();

	// The key names are static and loaded once, from the resources of the first owner
	// constructed. Later owners' resources are never read. Until the first registry exists
	// these names are null.
	if (KeyRegistry.SHIFT_KEY == null)
	{
		KeyRegistry.SHIFT_KEY = parent.getFramework().getResource("SHIFT_KEY");
		KeyRegistry.CTRL_KEY = parent.getFramework().getResource("CTRL_KEY");
		KeyRegistry.ALT_KEY = parent.getFramework().getResource("ALT_KEY");
		KeyRegistry.HOME_KEY = parent.getFramework().getResource("HOME_KEY");
		KeyRegistry.END_KEY = parent.getFramework().getResource("END_KEY");
		KeyRegistry.INSERT_KEY = parent.getFramework().getResource("INSERT_KEY");
		KeyRegistry.DELETE_KEY = parent.getFramework().getResource("DELETE_KEY");
		KeyRegistry.PAGEUP_KEY = parent.getFramework().getResource("PAGEUP_KEY");
		KeyRegistry.PAGEDOWN_KEY = parent.getFramework().getResource("PAGEDOWN_KEY");
		KeyRegistry.ENTER_KEY = parent.getFramework().getResource("ENTER_KEY");
		KeyRegistry.ESC_KEY = parent.getFramework().getResource("ESC_KEY");
		KeyRegistry.UP_KEY = parent.getFramework().getResource("UP_KEY");
		KeyRegistry.DOWN_KEY = parent.getFramework().getResource("DOWN_KEY");
		KeyRegistry.LEFT_KEY = parent.getFramework().getResource("LEFT_KEY");
		KeyRegistry.RIGHT_KEY = parent.getFramework().getResource("RIGHT_KEY");
		KeyRegistry.SPACE_KEY = parent.getFramework().getResource("SPACE_KEY");
	}
}

/**
 * Registers the child under the access key and links its sub registry to this registry.
 */
public void addEntry(String accessKey, IKeySupporter child) 
{
	// A duplicate access key replaces the earlier entry in the table.
	m_keys.put(accessKey, child);
	child.setRegistry(this);

	IKeyRegistry registry = child.getSubRegistry();
	
	// Every registered entry ends up with a sub registry, so handleEvent can walk getSubRegistry
	// of a selected entry.
	if (registry == null)
	{
		registry = new KeyRegistry(this);
		child.setSubRegistry(registry);
	}
	
	registry.setParent(this);
}

public boolean containsKey( String a_key)
{
	return m_keys.containsKey(a_key);
}

/**
 * Resets the current key code of the registry and of all its sub registries.
 */
public void cleanUpKeyRegistry(IKeyRegistry keyRegistry)
{
	if(keyRegistry != null)
	{
		keyRegistry.setCurrentKeyCode(0);

		Enumeration keys;

		keys = keyRegistry.getKeys();

		while(keys.hasMoreElements())
		{

			IKeySupporter child;

			child = keyRegistry.getEntry(keys.nextElement().toString());

			if(child != null)
			{
				// The recursion goes through the registry being cleaned, not through this one.
				keyRegistry.cleanUpKeyRegistry(child.getSubRegistry());
			}
		}
	}
}

public int getCurrentKeyCode()
{
	return m_currentKeyCode;
}

public IKeySupporter getEntry(String key) 
{
	// retrieve the entry that is related to the key.

	if (m_keys.containsKey(key))
	{
		// this means that the key is found in the current key registry...
						
		return (IKeySupporter) m_keys.get(key);
	}

	// the key entry was not found							
	return (null);

}

/**
 * Returns the key code under which the entry is registered, or -1.
 */
public int getKeyCodeForEntry(IKeySupporter anEntry)
{

	for (Enumeration e = m_keys.keys(); e.hasMoreElements();)
	{
		String nextKey = (String) e.nextElement();
		IKeySupporter entry = getEntry(nextKey);
		if(entry.equals(anEntry))
			return KeyTable.getCodeFromCharacter(nextKey.charAt(0));
	}

	return -1;
}

public Enumeration getKeys()
{
	return m_keys.keys();
}

public IKeyRegistry getParent() 
{
	return this.m_parent;
}

/**
 * Returns "" normally, and the key character only when firing the entry throws a
 * NullPointerException. Key code 0 is the null key press, which resets the selection.
 */
private String handleEvent(IKeyRegistry keyRegistry, int keyCodeValue, Object keyType)
{
	String result = "";
	
	// Computed before any key code check, so the same character is used for every registry visited
	// below.
	String keyChar = "" + KeyTable.getCharacter(keyCodeValue);

	// Check if the keyEvent is not the null-keypress.
	if (keyCodeValue != 0)
	{
	  
		// If CurrentKeyCode of the current registry is on construction then the selection in the IKeyRegistry is reset
		// but is this only done if the currentKeyCode <> 0 and the currentKeyCode <> the current keyCodeValue
		// and the current keyCodeValue is in the range of a to z

		if (keyRegistry.getCurrentKeyCode() != 0 && keyRegistry.getCurrentKeyCode() != keyCodeValue)
		{
			// A different letter while a selection is pending fires the pending entry and resets
			// the whole tree before the new key is handled.
			if (keyCodeValue >= 65 && keyCodeValue <= 90)
			{
				IKeySupporter child = keyRegistry.getEntry("" + KeyTable.getCharacter(keyRegistry.getCurrentKeyCode()));
		
				try
				{
					if (child != null)
					{
						try
						{
							// Only for these source types is the key blanked so the character is
							// not typed into the element.
							if(keyType.equals("undefined") || keyType.equals("checkbox"))
							{
								// Do not show the pressed alphanumerical 
								// key in the element
								getFramework().getEvent().setMember("keyCode", "");
							}
						}
						catch(NullPointerException pE)
						{
							// Without a key type the key is not suppressed.
						}
					}

					child.accessKeyPressed();
			}
				catch(NullPointerException pE)
				{
				}

				cleanUpKeyRegistry(keyRegistry);
			}
		}

		// Test if we are in construction mode by checking the currentKeyCode.
		// If the currentKeyCode is on construction we should navigate to
		// the registry of the current selected keyCode.

		while (keyRegistry != null && keyRegistry.getCurrentKeyCode() != 0 && keyCodeValue != keyRegistry.getCurrentKeyCode())
		{
			keyRegistry = keyRegistry.
					getEntry("" + KeyTable.getCharacter(keyRegistry.getCurrentKeyCode())).
					getSubRegistry();
		}
	}

	if (keyRegistry == null)
	{
		return result;
	}
		  	        	
	if (keyRegistry.hasEntry(keyChar))
	{
		IKeySupporter entry = keyRegistry.getEntry(keyChar);
		// Entries fire only for undefined or checkbox sources; other element types keep the typed
		// character.
		if((entry != null) && ("undefined".equals(keyType) || "checkbox".equals(keyType)))
		{	
	        // When we are on construction mode (CurrentKeyCode <> 0)
	        // then set the currentKeycode to 0, if not on construction
	        // set the currentKeyCode to the activeKeyCode.

			if ( keyRegistry.getCurrentKeyCode() != 0 )
			{
				keyRegistry.setCurrentKeyCode(0);
			}
			else
			{
				keyRegistry.setCurrentKeyCode(keyCodeValue);
			}

			try
			{
				try
				{
					if(keyType.equals("undefined") || keyType.equals("checkbox"))
					{
						// The keys are not displayed in an element.
						getFramework().getEvent().setMember("keyCode", "");
					}
				}
				catch(NullPointerException pE)
				{
					// Without an event object the key is not suppressed.
				}

				entry.accessKeyPressed();
		    }
     		catch(NullPointerException pE)
			{
				// The key is returned so that the caller can
				// process it further.
				result =  keyChar;
			}
		}
	}
	else
	{
		// No key of this registry has been pressed.

		if(keyCodeValue != 0)
		{
			// Fire a special key press to the entry of the current selected key.

			if (keyRegistry.getCurrentKeyCode() == 0)
			{
 				// the current active keyRegistry does not have any key.
				// if possible, take the parent, else do not fire any event...

				if (keyRegistry.getParent() != null)
				{
					keyRegistry = keyRegistry.getParent();
				}
			}

			// start the actual compare.
			if (keyRegistry.getCurrentKeyCode() != 0)
			{
				keyRegistry.getEntry("" + KeyTable.getCharacter(keyRegistry.getCurrentKeyCode())).
						specialKeyPressed(keyChar.charAt(0), keyCodeValue);
			}
      	}
		else
		{
			// The null key press resets the selection.
			cleanUpKeyRegistry(keyRegistry);
		}
	}

	return result;
}

public boolean hasEntry(String key) 
{
	if( key == null) return false;

	return m_keys.containsKey(key);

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
 * Replacement runs in the order listed, so PAGEUP and PAGEDOWN are replaced before the shorter
 * UP and DOWN they contain. The result is upper case except for the inserted names.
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
 * Only arrow keys, enter and space are handled; every other key code is ignored.
 */
public void keyDown(IKeyRegistry keyRegistry, Object ev) 
{
	int keyCodeValue = -1;

	if (ev != null)
	{
		keyCodeValue = BrowserVersion.getValue(ev, "keyCode");
	}
	
	boolean processKey = true;

	// Arrow keys are mapped onto shortcut characters and are also passed to the registry;
	// enter and space only reach an open popup-menu.
	boolean passToRegistry = false;
	char newKey = ' ';

	// Arrow keys are replaced by shortcut characters so that registries and menus see them as
	// ordinary keys.
	if(keyCodeValue == 37)
	{
		newKey = ';';
		keyCodeValue = KeyTable.getCodeFromCharacter(newKey);	
		passToRegistry = true;
	}
	else if(keyCodeValue == 38)
	{
		newKey = '[';
		keyCodeValue = KeyTable.getCodeFromCharacter(newKey);
		passToRegistry = true;
	}
	else if(keyCodeValue == 39)
	{
		newKey = '\'';
		keyCodeValue = KeyTable.getCodeFromCharacter(newKey);
		passToRegistry = true;
	}
	else if(keyCodeValue == 40)
	{
		newKey = '/';
		keyCodeValue = KeyTable.getCodeFromCharacter(newKey);
		passToRegistry = true;
	}
	else if(keyCodeValue == 13)
	{
		newKey = ' ';
	}
	else if(keyCodeValue == 32)
	{
		newKey = ' ';
		// Space is delivered to the popup menu as enter.
		keyCodeValue = 13;
	}
	else
	{
		processKey = false;
	}

	if(processKey)
	{			
		IMenu currentMenu = this.getFramework().getCurrentPopupMenu();

		if(currentMenu != null)
		{
			// Currently there can be only one open popup-menu
			// within the actual session.

			PopUpMenu currentPopup;
			// The current menu must be a PopUpMenu, or this cast throws ClassCastException.
			currentPopup = (PopUpMenu)currentMenu;
			currentPopup.specialKeyPressed(newKey, keyCodeValue);
		}
		else if (passToRegistry)
		{
			// No event object is available here, so the key type is null.
			handleEvent(keyRegistry, keyCodeValue, null);
		}
	}
}

public String keyPress(IKeyRegistry keyRegistry)
{
	JSObject ev = (JSObject)getFramework().getWindow().getMember("event");
	int keyCodeValue = BrowserVersion.getMember(ev, "keyCode");

	JSObject sourceElement = (JSObject) ev.getMember("srcElement");
	Object evtKeyType = sourceElement.getMember("type");
	
	// Written back into the event as well, so the browser also sees enter.
	if(keyCodeValue == 32)
	{
		// The space key is changed into the enter key for elements
		// without id and name and for elements whose id ends with 'Div'.

		Object id = sourceElement.getMember("id");
		Object name = sourceElement.getMember("name");
		
		if(id == null && name == null)
		{
			ev.setMember("keyCode", new Integer(13));
			keyCodeValue = 13;
		}		
		else if(id != null)
		{				
			int i = id.toString().length();
			
			// This supports only strings larger than 3
			if(i > 3)
			{
				if(id.toString().substring(i-3, i).equals("Div"))
				{
					ev.setMember("keyCode", new Integer(13));
					keyCodeValue = 13;
				}
			}
		}		
	}

	return handleEvent(keyRegistry, keyCodeValue, evtKeyType);
}

public String keyPress(IKeyRegistry keyRegistry, Object keyCode, Object keyType)
{
	String result = null;
	// -1 stands for a missing key code.
	int keyCodeValue = -1;
	String keyTypeValue = null;	
	
	if (keyCode != null)
	{
		keyCodeValue = BrowserVersion.getValue(keyCode, "keyCode");
	}

	if (keyType != null)
	{
		keyTypeValue = keyType.toString();
	}

	result = handleEvent(keyRegistry, keyCodeValue, keyTypeValue);

	return result;
}

/**
 * Resets the selection and notifies the entry of the key that it has been processed.
 */
public void postProcessKeyPress( String key)
{
	// The selection is reset before the entry is notified, so the entry sees a cleared registry
	// tree.
	cleanUpKeyRegistry(this);
	
	IKeySupporter keyRegisteredEntry = getEntry(key);
	if(keyRegisteredEntry != null)
	{
		keyRegisteredEntry.postAccessKeyPressed();
	}
}

public void setCurrentKeyCode(int keyCode)
{
	m_currentKeyCode = keyCode;
}

public void setParent(IKeyRegistry parent)
{
	this.m_parent = parent;
}

public void removeEntry(String key) 
{
	// Null-safe. The removed entry keeps its link to this registry.
	if (key != null)
	{
		if (m_keys.containsKey(key))
		{
			m_keys.remove(key);
		}
	}
}

public void keyDown(IKeyRegistry currentSession)
{
	JSObject evt = (JSObject)getFramework().getWindow().getMember("event");
	
	Object iKey = evt.getMember("keyCode");
	JSObject sourceElement = (JSObject) evt.getMember("srcElement");
	Object iType = sourceElement.getMember("type");
	
	String sIType = iType.toString();
	
	// An empty type is a source that is not a form field; there the browser's own arrow key
	// handling is cancelled through returnValue.
	if(sIType.equals(""))
	{
		int iKeyCode = BrowserVersion.getValue(iKey, "keyCode");
		
		// Suppress the default handling of the arrow keys.
		if(	iKeyCode >= 37 && iKeyCode <= 40)
		{
			evt.setMember("returnValue", new Boolean(false));
		}
	}
	
	keyDown(currentSession, iKey);
}
}

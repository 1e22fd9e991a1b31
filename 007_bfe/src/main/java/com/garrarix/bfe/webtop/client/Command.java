package com.garrarix.bfe.webtop.client;

import com.garrarix.bfe.webtop.client.util.StateType;
import com.garrarix.bfe.webtop.client.widgets.IActiveWidget;
import com.garrarix.bfe.webtop.client.widgets.IKeyRegistry;
import com.garrarix.bfe.webtop.client.widgets.IKeySupporter;
import com.garrarix.bfe.webtop.client.widgets.IWidget;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * It's a class which type is used to store all data for a user's command which can be executed by the user. Instances of this class are used to create
 * menu items, toolbar buttons, accelerators or shortcuts.
 * A command can be in one of three states: enabled, disabled or hidden.
 */
public class Command extends FrameworkChild implements IExecutable, IKeySupporter
{
	/**
	 * The values are separate bits (1, 2, 4), but m_state holds exactly one of them. getStateType
	 * treats any value other than ENABLED or DISABLED as hidden.
	 */
	public static final short ENABLED = 1;
	public static final short DISABLED = 2;
	public static final short HIDDEN = 4;

	/**
	 * Exception, which is thrown if an operation with a command  is failed.
	 */
	public static class Exception extends RuntimeException
	{
		final Command owner;

		/**
		 * Keeps the command that the failed operation was applied to.
		 */
		public Exception(Command owner)
		{
			this.owner = owner;
		}
	}

	/**
	 * Exception, which is thrown, if an assignment of an executable to the command failed
	 * because the command already has assigned an executable.
	 */
	public static class ExecutableAlreadySetException extends RuntimeException
	{
		final Command owner;

		/**
		 * Keeps the command whose executable was already assigned.
		 */
		public ExecutableAlreadySetException(Command owner)
		{
			this.owner = owner;
		}
	}

	/**
	 * Inner class which allows to execute by reflection using reusable method refferences.
	 */
	class ReflectionExecutable implements IExecutable
	{
		private Object m_object;
		private Class    m_class;
		private String   m_method;
		private Object[] m_args;

		private Method m_reflectMethod;

		public ReflectionExecutable(Object object, String method, Object[] args)
		{
			m_object = object;
			// The target object must be non-null, because its class is taken here at construction.
			m_class = m_object.getClass();
			m_method = method;
			m_args = args;
		}
		/**
		 * This method executes a command using reflection to get a method, which is included into command's binding.
		 *
		 * @see com.garrarix.bfe.webtop.client.IExecutable
		 */
		public void execute(IWidget widget)
		{
			try
			{
				// A null array asks getMethod for the no-argument method, and invoke then passes
				// no arguments.
				Class[] parameters = null;
				if(m_args != null)
				{
					int length = m_args.length;
					parameters = new Class[length];
					for (int i=0; i<length; i++)
					{
						// Parameter types come from the runtime classes of the arguments, so the
						// lookup needs an exact signature. For example, an Integer argument does
						// not match a method declared with int or Number. Every element of args
						// must be non-null.
						parameters[i] = m_args[i].getClass();
					}
				}

				if(m_reflectMethod == null) {
				  // The lookup runs only while nothing is cached, so later calls reuse the method
				  // found on the first successful call.
				  m_reflectMethod = m_class.getMethod(m_method, parameters);
				}
				m_reflectMethod.invoke(m_object, m_args);
			}
			catch(IllegalAccessException iae)
			{
				getFramework().alert("Cannot access method '" + m_method + "' on object of class '" + m_class + "' to execute command.");
			}
			catch(InvocationTargetException ite)
			{
				// Runtime exceptions from the called method are rethrown unwrapped so
				// Command.execute reports them. Checked exceptions and errors are printed and
				// shown as an alert here.
				Throwable e = ite.getTargetException();
				if (e instanceof RuntimeException) {
					throw (RuntimeException)e;
				}
				e.printStackTrace();
				getFramework().alert("An exception occured: " + e.toString());
			}
			catch(NoSuchMethodException nsme)
			{
				// create method call string for the error message
				String strMethodSignature = "";
				if(m_args != null)
				{
					for (int i=0; i<m_args.length; i++)
					{
						strMethodSignature += m_args[i].getClass().toString() + ' ';
					}
				}

				getFramework().alert("Method '" + m_method + "' with arguments '" + strMethodSignature + "' of object of class '" + m_class + "' does not exist.");
			}
		}
		/**
		 * String representation for the command.
		 * @return a string representation that names the method to be called and the class of the object
		 * it is called on.
		 * @see Object#toString()
		 */
        public String toString()
        {
            return "Executing: method '" + m_method + "' of object of class '" + m_class + "'.";
        }
	};

	/**
	 * A null id means the command was built without one.
	 */
	private String          m_Id = null;
	private String			m_text = "";
  	/**
  	 * Null means getAlternativeText falls back to m_text.
  	 */
  	private String			m_alternativeText = null;
	private String			m_image = "";
	private String			m_imageMouseOver = "";
	private String			m_tooltip = "";
	private String			m_description = "";
	private String			m_acceskey = "";
	private String			m_shortcut = "";
	private int				m_state = ENABLED;
	private IExecutable		m_executable;
	/**
	 * Holds IActiveWidget and JSObject entries, and null entries after detachJSUI. notifyStateObservers
	 * skips null entries and casts every other entry that is not a widget to JSObject.
	 */
	private Vector          m_stateObservers = new Vector();
	private Object			m_info;
	private Object			m_info2;

	/**
	 * Default constructor.
	 */
	public Command(IFrameworkChild aparent) {
		super(aparent);
	}

	/**
	 * Constructor which creates a command with a specified id.
	 *
	 * @param strId Identifier.
	 */
	public Command(IFrameworkChild aparent, String strId) {

		this(aparent);

		m_Id = strId;
	}

	/**
	 * Constructor which creates a command with a specified id and image.
	 *
	 * @param strId Identifier.
	 * @param image
	 */
	public Command(IFrameworkChild aparent, String strId, String image) {

		this(aparent, strId);

		m_image = image;
	}

	/**
	 * Constructor which creates a command with a specified id, text and image.
	 *
	 * @param strId Identifier.
	 * @param strText
	 * @param image
	 */
	public Command(IFrameworkChild aparent, String strId, String strText, String image) {

		// The text is reused as tooltip and description, and the access key and shortcut are left
		// empty.
		this(aparent, strId, strText, image, strText, strText, "", "");
	}

	/**
	 * Constructor which creates a command with list of parameters which are
	 * used by the constructor of button or menu item (@see Menu, @see Button).
	 * @param strId Identifier.
	 * @param strText
	 * @param image
	 * @param strTooltip
	 * @param strDescription
	 * @param strAccess - access key for buttons and menu items.
	 * @see Menu
	 * @see Button
	 * @see CheckBox
	 */
	public Command(IFrameworkChild aparent, String strId, String strText, String image, String strTooltip,
						String strDescription, String strAccess, String shortcut) {

		// Builds the id and image first, then overwrites the remaining fields. Null arguments are
		// stored as given.
		this(aparent, strId, image);

		m_text = strText;
		m_tooltip = strTooltip;
		m_description = strDescription;
		m_acceskey = strAccess;
		m_shortcut = shortcut;
	}

	/**
	 * Constructor which creates a command with a specified direct link to an executable object.
	 *
	 * @param object An executable object.
	 * @param method Name of method.
	 */
	public Command(IFrameworkChild aparent, Object object, String method)
	{
		this(aparent);
		setExecutable(object, method);
	}

	/**
	 * Constructor which creates a command with a specified direct link to an executable object.
	 *
	 * @param object An executable object.
	 * @param method Name of method.
	 * @param args Arguments.
	 */
	public Command(IFrameworkChild aparent, Object object, String method, Object[] args)
	{
		this(aparent);
		setExecutable(object, method, args);
	}

	/**
	 * Constructor which creates a command with a specified identifier and direct link to an executable object.
	 *
	 * @param strId Identifier.
	 * @param object An executable object.
	 * @param method Name of method.
	 * @see com.garrarix.bfe.webtop.client.IExecutable
	 */
	public Command(IFrameworkChild aparent, String strId, Object object, String method)
	{
		// The executable is bound before the id is set, so the id stays null while setExecutable
		// runs.
		this(aparent, object, method);
		m_Id = strId;
	}

	/**
	 * Constructor which creates a command with a specified identifier and direct link to an executable object.
	 *
	 * @param strId Identifier.
	 * @param object An executable object.
	 * @param method Name of method.
	 * @param strText
	 * @param image
	 * @param strTooltip
	 * @param strDescription
	 * @param strAccess - access key for buttons and menu items.
	 * @see com.garrarix.bfe.webtop.client.IExecutable
	 * @see Menu
	 * @see Button
	 * @see CheckBox
	 */
	public Command(IFrameworkChild aparent, String strId, Object object, String method, String strText, String image,
						String strTooltip, String strDescription, String strAccess)
	{
		this(aparent, strId, strText, image, strTooltip, strDescription, strAccess, "");
		setExecutable(object, method);
	}

	/**
	 * Adds the JavaScript object of the framework window as observer for state changes.
	 */
	public void attachJSUI()
	{
		// The window member "jsobject" must be a JSObject, otherwise this cast throws.
		JSObject jswin = (JSObject) getFramework().getWindow().getMember("jsobject");
		m_stateObservers.addElement(jswin);
	}

	/**
	 * Attach a widget as state observer.
	 * @param widget is used to register the widget as a state observer. It is used by the notifyStateObservers().
	 */
	public void attachWidget(IActiveWidget widget)
	{
		m_stateObservers.addElement(widget);
	}

	/**
	 * Clears the references to all state observers.
	 */
	public void detachJSUI()
	{
		// Entries are replaced by null rather than removed, so the vector keeps its size and later
		// attachments are appended after these slots.
		for (int i=0;i<m_stateObservers.size();i++) {
			m_stateObservers.setElementAt(null,i);
		}
	}

	/**
	 * Removes the given widget from the state observers.
	 */
	public void detachWidget(IActiveWidget widget) {

		m_stateObservers.removeElement(widget);
	}

 	/**
	 * The method execute is invoked on effective usage.
	 * @see com.garrarix.bfe.webtop.client.IExecutable
	 */
	public final void execute(IWidget widget)
	{
		// Only the exact ENABLED value runs the command. DISABLED, HIDDEN, any other int and a
		// missing executable all do nothing.
		if (getState() != ENABLED) { return; } // control if the executable is really enabled

		if (m_executable!=null) try
		{
			m_executable.execute(widget);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			getFramework().alert("Could not execute command: "+e.toString()+". (See also the java-console for the stack-trace)");
		}
	}

	/**
	 * Returns an identifier, which was specified by a tag attribute "idref".
	 * @return an identifier (idref) of the command.
	 */
	public String getId()
	{
		return m_Id;
	}

	/**
	 * Returns a state of the command.
	 * @return the actual state of the command.
	 */
	public int getState()
	{
		return m_state;
	}

	/**
	 * Method setState sets a new state for the command and notifies all state observers.
	 * Observing JavaScript objects get their method setState called.
	 * @param i new state (enabled, disabled or hidden)
	 */
	public void setState(int i)
	{
		// Any int is stored without a range check. Widgets receive it mapped through getStateType,
		// and JavaScript observers receive the raw number.
		m_state = i;
		notifyStateObservers();
	}

	/**
	 * Method setState using a boolean parameter to control enable/disable.
	 * @param state
	 */
	public void setState(boolean state) {

		if (state)	{ setState(ENABLED); }
		else		{ setState(DISABLED); }
	}

	/**
	 * Notifier for state observers to refresh their states
	 */
	public void notifyStateObservers() {

		Enumeration observers = m_stateObservers.elements();

		StateType type = getStateType();
		Integer[] args = new Integer[1];
		// JavaScript observers get the numeric state (1, 2 or 4), while widgets get a StateType.
		args[0] = new Integer(m_state);

		while(observers.hasMoreElements()) {

			Object observer = observers.nextElement();
			if (observer instanceof IActiveWidget) {

				IActiveWidget widget = (IActiveWidget) observer;
				widget.setState(type);
			}
			else if (observer != null) {	// in the other case it is a JavaScript object
				((JSObject) observer).call("setState", args);
			}
		}
	}

	/**
	 * Method hide sets the hidden state for the command and notifies all state observers.
	 */
	public void hide()
	{
		m_state = HIDDEN;
		notifyStateObservers();
	}

	public void enable()
	{
		m_state = ENABLED;
		notifyStateObservers();
	}

	public void disable()
	{
		m_state = DISABLED;
		notifyStateObservers();
	}

	/**
	 * @return a state type object from the inner state
	 */
	public StateType getStateType() {

		switch (m_state) {
			case ENABLED : return StateType.ENABLED;
			case DISABLED: return StateType.DISABLED;
			default      : return StateType.HIDDEN;
		}
	}

	/**
	 * Returns an image (path) of the command.
	 * @return an image (path) of the command.
	 */
	public String getImage()
	{
		return m_image;
	}

	/**
	 * Sets an icon for the command with the path to the pictures.
	 * The method does not affect to already drawn buttons or menu items.
	 * If icon is we want to set is changed on the fly, please
	 * directly operate on button object.
	 * @see com.garrarix.bfe.webtop.client.widgets.ie.Button#setIcon(String, String)
	 * @param image a string with the URI to the picture, which represents the enabled
	 * state of the button.
	 */
	public void setImage(String image)
	{
		m_image = image;
	}

	/**
	 * Sets an icon for the command with the path to the pictures for the normal
	 * and the mouse over image. The method does not affect to already drawn buttons or
	 * menu items. If icon is we want to set is changed on the fly, please
	 * directly operate buttons or menu items objects.
	 *
	 * @see Button
	 * @see Menu
	 * @param image a string with the URI to the picture, which represents the normal
	 * state of the button.
	 * @param mouseOverImage a string with the URI to the picture, which is shown
	 * when the mouse is over the button.
	 */
	public void setImage(String image, String mouseOverImage)
	{
		m_image = image;
		m_imageMouseOver = mouseOverImage;
	}

	/**
	 * Returns a text for the tooltip of the command.
	 * @return a tooltip of the command.
	 */
	public String getTooltip()
	{
		return m_tooltip;
	}

	/**
	 * Sets the visible text of the command.
	 * TODO: No effect on already drawn buttons or menu items. However this is also valid for other properties.
	 * @see #setImage
	 * @param text a string with the text,
	 */
	public void setText(String text)
	{
		m_text = text;
	}

	/**
	 * Returns a text for the visible text of the command.
	 * @return a text of the command.
	 */
	public String getText()
	{
		return m_text;
	}

	/**
	 *
	 * @return alternative text or the common text
	 */
	public String getAlternativeText() {
		// Falls back to the visible text until an alternative text is set.
		if (m_alternativeText!=null) {
			return m_alternativeText;
		} else {
			return m_text;
		}
	}
	/**
	 *
	 * @param alternativeText
	 */
	public void setAlternativeText(String alternativeText) {
		m_alternativeText = alternativeText;
	}
	
	/**
	 * Returns a text for the description of the command. (Duplicate of getText() to fulfill the IKeySupport interface)
	 * @return a description of the command.
	 */
	public String getDescription()
	{
		return m_text;
	}

	/**
	 * Sets an executable object into Command.
	 *
	 * @param exec An executable object.
	 * @see com.garrarix.bfe.webtop.client.IExecutable
	 */
	public void setExecutable(IExecutable exec)
	{
		// Replaces any executable set earlier without raising ExecutableAlreadySetException.
		m_executable = exec;
	}

	/**
	 * Sets an executable by direct specifying of an executable object and method name.
	 *
	 * @param object An executable object.
	 * @param method Name of method.
	 * @see com.garrarix.bfe.webtop.client.IExecutable
	 */
	public void setExecutable(Object object, String method)
	{
		// Null arguments bind the no-argument method of that name.
		setExecutable(object, method, null);
	}

	/**
	 * Sets an executable by direct specifying of an executable object, method name and parameters.
	 *
	 * @param object An executable object.
	 * @param method Name of method.
	 * @see com.garrarix.bfe.webtop.client.IExecutable
	 */
	public void setExecutable(Object object, String method, Object[] args)
	{
		// Replaces any earlier executable. The object must be non-null.
		m_executable = new ReflectionExecutable(object, method, args);
	}

	/**
	 * The method should be invoked by an access key handler, which detects a keypress.
	 * The method executes the command by call of execute() method.
	 */
	public void accessKeyPressed()
	{
		// The widget is null here, so executables reached through an access key must accept a null
		// widget.
		execute(null);
	}

   	/**
   	 * Implementation of the IKeySupporer
   	 */
	public void postAccessKeyPressed() {
	}

	/**
   	 * Implementation of the IKeySupporer
   	 */
    public void specialKeyPressed(char keycode, int keyModifiers) {
    }
    /**
     * String representation for the command.
     * @return the string representation of the executable object.
     * @see #setExecutable
     */
    public String toString()
    {
        // Requires an executable to have been set.
        return m_executable.toString();
    }


    public IKeyRegistry getSubRegistry() {
        return null;
    }

	/**
	 * Method returns the accesskey for the command.
	 * @see com.garrarix.bfe.webtop.client.widgets.ie.Menu
	 * @see com.garrarix.bfe.webtop.client.widgets.ie.Button
	 * @see com.garrarix.bfe.webtop.client.widgets.ie.CheckBox
	 * @return the accesskey
	 */
	public String getAccesskey()
	{
		return m_acceskey;
	}

	/**
	 * Sets the accesskey for the command.
	 * @param accesskey the accesskey to set.
	 */
	public void setAccesskey(String accesskey)
	{
		m_acceskey = accesskey;
	}

	/**
	 * Provides no effect on command-level.
	 */
	public void setRegistry(IKeyRegistry r)
	{
	}

	/**
  	 * Method provides no effect on command-level.
   	 */
	public void setSubRegistry(IKeyRegistry s) {
    }

	/**
	 * Returns the shortcut for the command.
	 * @return the shortcut
	 */
	public String getShortcut()
	{
		return m_shortcut;
	}

	/**
	 * Sets the shortcut for the command.
	 * @param shortcut the shortcut to set
	 */
	public void setShortcut(String shortcut)
	{
		m_shortcut = shortcut;
	}

	/**
	 * Method setInfo sets an additional information-object which can be retrieved by another
	 * framework-object (e.g. the view), so that scope-specific information can be transmitted
	 * additionally to the help, which specifies the current applications context.
	 * @see #getInfo()
	 * @param i the additional information object.
	 */
	public void setInfo(Object i)
	{
		m_info = i;
	}

	/**
	 * Method getInfo() returns the additional information-object which can be set by another
	 * framework-object (e.g. the view), so that scope-specific information can be transmitted
	 * additionally to the help, which specifies the current applications context.
	 * @see #setInfo(Object)
	 * @return the information-object.
	 */
	public Object getInfo()
	{
		return m_info;
	}

	/**
	 * Method setInfo2 sets an additional information-object which can be retrieved by another
	 * framework-object (e.g. the view), so that scope-specific information can be transmitted
	 * additionally to the help, which specifies the current applications context.
	 * @see #getInfo2()
	 * @param i the additional information object.
	 */
	public void setInfo2(Object i)
	{
		m_info2 = i;
	}

	/**
	 * Method getInfo2() returns the additional information-object which can be set by another
	 * framework-object (e.g. the view), so that scope-specific information can be transmitted
	 * additionally to the help, which specifies the current applications context.
	 * @see #setInfo2
	 * @return the information-object.
	 */
	public Object getInfo2()
	{
		return m_info2;
	}


}

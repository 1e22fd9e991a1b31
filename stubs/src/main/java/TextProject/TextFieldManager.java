/*
 * Stand-in for the ERP server's text-field service (the text editor business object); not served by
 * any registry. A plain stand-in that keeps the texts in memory, by company, text number and
 * language, so that a text written is read back. The setup of text fields, groups and editor
 * windows per company comes from setup.xml of the ERP server's data folder (see DataFolder). A
 * status it answers is 1 (done), or -1 for a field, group or window the setup does not hold; a text
 * never written is refused (BoiException) by Read, Rewrite and Properties alike.
 */
package TextProject;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.valmeren.services.runtime.DataFolder;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Element;

public class TextFieldManager extends BusinessObjectManager
{
	/** Texts of the whole stand-in server, as the server's text tables are shared by all sessions. */
	private static final Map<String, Text> texts = new HashMap<String, Text>();
	private static int lastTextNumber;

	static final int DONE = 1;

	private static final class Text
	{
		TextBufferAsc lines = new TextBufferAsc();
		TextProperties properties;
	}

	public TextFieldManager() throws BoiException
	{
	}

	private static String key(int company, int textNumber, String language)
	{
		return company + "/" + textNumber + "/" + language;
	}

	private static void store(String key, TextBufferAsc asc, TextProperties properties)
	{
		Text text = new Text();
		for (int i = 0; i < asc.sizeString(); i++)
			text.lines.addString(asc.getStringAt(i));
		text.properties = properties;
		texts.put(key, text);
	}

	public synchronized Write_retobj Write(String field, String language, int company, TextBufferAsc asc, TextBufferRtf rtf, TextProperties properties, int bidi) throws BoiException
	{
		synchronized (texts)
		{
			int number = ++lastTextNumber;
			store(key(company, number, language), asc, properties);
			return new Write_retobj(DONE, number);
		}
	}

	/** The text of that number, company and language; one never written is refused. */
	private static Text text(int company, int textNumber, String language) throws BoiException
	{
		Text text = texts.get(key(company, textNumber, language));
		if (text == null)
			throw new BoiException("text " + textNumber + " of company " + company + " in language " + language + " does not exist");
		return text;
	}

	public synchronized Rewrite_retobj Rewrite(String field, String language, int company, int textNumber, TextBufferAsc asc, TextBufferRtf rtf, TextProperties properties, int bidi) throws BoiException
	{
		synchronized (texts)
		{
			text(company, textNumber, language);
			store(key(company, textNumber, language), asc, properties);
			return new Rewrite_retobj(DONE);
		}
	}

	public synchronized Read_retobj Read(String field, int textNumber, int company, String language) throws BoiException
	{
		synchronized (texts)
		{
			Text text = text(company, textNumber, language);
			return new Read_retobj(DONE, text.properties, text.lines);
		}
	}

	public synchronized Delete_retobj Delete(String field, int textNumber, int company, String language) throws BoiException
	{
		synchronized (texts)
		{
			return new Delete_retobj(texts.remove(key(company, textNumber, language)) != null ? DONE : 0);
		}
	}

	public synchronized Properties_retobj Properties(String field, int textNumber, int company, String language) throws BoiException
	{
		synchronized (texts)
		{
			return new Properties_retobj(text(company, textNumber, language).properties);
		}
	}

	/**
	 * The server's setup of a text field, group or window of a company: the element of setup.xml
	 * of the data folder with this tag and name, or null (the answer's status is then -1).
	 */
	private static Element setup(String tag, String name, int company, String group) throws BoiException
	{
		try
		{
			return DataFolder.getSetup(tag, group == null ? new String[] {"name", name, "company", String.valueOf(company)}
				: new String[] {"name", name, "company", String.valueOf(company), "group", group});
		}
		catch (IOException e)
		{
			throw new BoiException(e.getMessage());
		}
	}

	private static int number(Element setup, String attribute)
	{
		return Integer.parseInt(setup.getAttribute(attribute));
	}

	public Defaults_retobj Defaults(String field, int company) throws BoiException
	{
		Element setup = setup("textField", field, company, null);
		return setup == null ? new Defaults_retobj(-1, "", "") : new Defaults_retobj(DONE, setup.getAttribute("group"), setup.getAttribute("window"));
	}

	public Permission_retobj Permission(String group, int company) throws BoiException
	{
		Element setup = setup("textGroup", group, company, null);
		return setup == null ? new Permission_retobj(-1, 0) : new Permission_retobj(DONE, number(setup, "permission"));
	}

	public Window_retobj Window(String window, int company) throws BoiException
	{
		Element setup = setup("textWindow", window, company, null);
		return setup == null ? new Window_retobj(-1, 0, 0) : new Window_retobj(DONE, number(setup, "columns"), number(setup, "rows"));
	}

	public TextEditorType_retobj TextEditorType(String field, String group, int company) throws BoiException
	{
		Element setup = setup("textField", field, company, group);
		return setup == null ? new TextEditorType_retobj(-1, 0) : new TextEditorType_retobj(DONE, number(setup, "editor"));
	}
}

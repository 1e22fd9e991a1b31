/*
 * Stand-in for the ERP server's text-field service (the text editor business object); not served by
 * any registry. A plain stand-in that keeps the texts in memory, by company, text number and
 * language, so that a text written is read back. Every status it answers is 1 (done).
 */
package TextProject;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObjectManager;
import java.util.HashMap;
import java.util.Map;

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

	public synchronized Rewrite_retobj Rewrite(String field, String language, int company, int textNumber, TextBufferAsc asc, TextBufferRtf rtf, TextProperties properties, int bidi) throws BoiException
	{
		synchronized (texts)
		{
			store(key(company, textNumber, language), asc, properties);
			return new Rewrite_retobj(DONE);
		}
	}

	public synchronized Read_retobj Read(String field, int textNumber, int company, String language) throws BoiException
	{
		synchronized (texts)
		{
			Text text = texts.get(key(company, textNumber, language));
			if (text == null)
				throw new BoiException("text " + textNumber + " of company " + company + " in language " + language + " does not exist");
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
			Text text = texts.get(key(company, textNumber, language));
			return new Properties_retobj(text == null ? new TextProperties() : text.properties);
		}
	}

	/** Every field writes to one text group and one editor window of the stand-in server. */
	public Defaults_retobj Defaults(String field, int company) throws BoiException
	{
		return new Defaults_retobj(DONE, "text", "text");
	}

	/** The one user of the stand-in server may read and write every group. */
	public Permission_retobj Permission(String group, int company) throws BoiException
	{
		return new Permission_retobj(DONE, 3);
	}

	public Window_retobj Window(String window, int company) throws BoiException
	{
		return new Window_retobj(DONE, 80, 20);
	}

	public TextEditorType_retobj TextEditorType(String field, String group, int company) throws BoiException
	{
		return new TextEditorType_retobj(DONE, 0);
	}
}

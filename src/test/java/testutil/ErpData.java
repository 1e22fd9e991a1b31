package testutil;

import java.nio.file.Path;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * What the ERP server stand-in's data folder (config/erp-server) holds, read as it stands, so that a
 * test expects what the data says instead of repeating it.
 */
public final class ErpData
{
	private static final Path FOLDER = Programs.ROOT.resolve("config/erp-server");

	private static Document parse(String file) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(FOLDER.resolve(file).toFile());
	}

	/** The rows of tables/<table>.xml, each as its columns by name. */
	public static List<Map<String, String>> rows(String table) throws Exception
	{
		List<Map<String, String>> rows = new ArrayList<>();
		NodeList found = parse("tables/" + table + ".xml").getElementsByTagName(table);
		for (int i = 0; i < found.getLength(); i++)
		{
			Map<String, String> row = new HashMap<>();
			for (Node column = found.item(i).getFirstChild(); column != null; column = column.getNextSibling())
				if (column instanceof Element)
					row.put(column.getNodeName(), column.getTextContent().trim());
			rows.add(row);
		}
		return rows;
	}

	/** The first row of the table whose column has this value. */
	public static Map<String, String> row(String table, String column, String value) throws Exception
	{
		for (Map<String, String> row : rows(table))
			if (value.equals(row.get(column)))
				return row;
		throw new NoSuchElementException(table + " has no row with " + column + "=" + value);
	}

	/** The first text of an element of this tag in the form definition sessions/<session>.xml. */
	public static String formText(String session, String tag) throws Exception
	{
		NodeList found = parse("sessions/" + session + ".xml").getElementsByTagName(tag);
		for (int i = 0; i < found.getLength(); i++)
			for (Node child = found.item(i).getFirstChild(); child != null; child = child.getNextSibling())
				if (child instanceof Text && child.getNodeValue().trim().length() > 0)
					return child.getNodeValue().trim();
		throw new NoSuchElementException(session + " has no text in " + tag);
	}

	/** The attribute of the first element of this tag that has it, in sessions/<session>.xml. */
	public static String formAttribute(String session, String tag, String attribute) throws Exception
	{
		NodeList found = parse("sessions/" + session + ".xml").getElementsByTagName(tag);
		for (int i = 0; i < found.getLength(); i++)
			if (((Element) found.item(i)).hasAttribute(attribute))
				return ((Element) found.item(i)).getAttribute(attribute);
		throw new NoSuchElementException(session + " has no " + tag + " with " + attribute);
	}

	private ErpData()
	{
	}
}

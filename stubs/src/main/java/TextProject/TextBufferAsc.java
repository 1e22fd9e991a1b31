/*
 * Stand-in for the ERP server's plain-text line buffer (see TextFieldManager); not served by any registry.
 */
package TextProject;

import java.util.ArrayList;
import java.util.List;

public class TextBufferAsc
{
	private final List<String> lines = new ArrayList<String>();

	public void removeAllString() { lines.clear(); }
	public void addString(String line) { lines.add(line); }
	public int sizeString() { return lines.size(); }
	public String getStringAt(int index) { return lines.get(index); }
}

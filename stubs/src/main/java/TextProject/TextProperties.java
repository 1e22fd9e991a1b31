/*
 * Stand-in for the ERP server's text properties (see TextFieldManager); not served by any registry.
 */
package TextProject;

public class TextProperties
{
	private String textGroup = "";
	private String textWindow = "";
	private String keyword1 = "";
	private int numberOfColumns;
	private int numberOfRows;
	private int editorType;

	public void setTextGroup(String textGroup) { this.textGroup = textGroup; }
	public void setTextWindow(String textWindow) { this.textWindow = textWindow; }
	public String getKeyword1() { return keyword1; }
	public void setKeyword1(String keyword1) { this.keyword1 = keyword1; }
	public int getNumberOfColumns() { return numberOfColumns; }
	public void setNumberOfColumns(int numberOfColumns) { this.numberOfColumns = numberOfColumns; }
	public int getNumberOfRows() { return numberOfRows; }
	public void setNumberOfRows(int numberOfRows) { this.numberOfRows = numberOfRows; }
	public void setEditorType(int editorType) { this.editorType = editorType; }
}

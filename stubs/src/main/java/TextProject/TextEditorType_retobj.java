/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class TextEditorType_retobj
{
	private final int status;
	private final int editorType;

	TextEditorType_retobj(int status, int editorType)
	{
		this.status = status;
		this.editorType = editorType;
	}

	public int getBoi_text_editor_type()
	{
		return status;
	}

	public int getEditorType()
	{
		return editorType;
	}
}

/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class Defaults_retobj
{
	private final int status;
	private final String textGroup;
	private final String textWindow;

	Defaults_retobj(int status, String textGroup, String textWindow)
	{
		this.status = status;
		this.textGroup = textGroup;
		this.textWindow = textWindow;
	}

	public int getBoi_text_defaults()
	{
		return status;
	}

	public String getTextGroup()
	{
		return textGroup;
	}

	public String getTextWindow()
	{
		return textWindow;
	}
}

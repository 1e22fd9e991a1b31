/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class Properties_retobj
{
	private final TextProperties textProperties;

	Properties_retobj(TextProperties textProperties)
	{
		this.textProperties = textProperties;
	}

	public TextProperties getTextProperties()
	{
		return textProperties;
	}
}

/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class Rewrite_retobj
{
	private final int status;

	Rewrite_retobj(int status)
	{
		this.status = status;
	}

	public int getBoi_text_rewrite()
	{
		return status;
	}
}

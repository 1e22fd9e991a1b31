/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class Delete_retobj
{
	private final int status;

	Delete_retobj(int status)
	{
		this.status = status;
	}

	public int getBoi_text_delete()
	{
		return status;
	}
}

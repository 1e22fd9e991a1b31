/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class Permission_retobj
{
	private final int status;
	private final int textGroupPermission;

	Permission_retobj(int status, int textGroupPermission)
	{
		this.status = status;
		this.textGroupPermission = textGroupPermission;
	}

	public int getBoi_text_permission()
	{
		return status;
	}

	public int getTextGroupPermission()
	{
		return textGroupPermission;
	}
}

/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class Write_retobj
{
	private final int status;
	private final int textNumber;

	Write_retobj(int status, int textNumber)
	{
		this.status = status;
		this.textNumber = textNumber;
	}

	public int getBoi_text_write()
	{
		return status;
	}

	public int getTextNumber()
	{
		return textNumber;
	}
}

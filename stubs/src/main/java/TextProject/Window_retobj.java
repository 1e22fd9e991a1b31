/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class Window_retobj
{
	private final int status;
	private final int numberColumn;
	private final int numberRow;

	Window_retobj(int status, int numberColumn, int numberRow)
	{
		this.status = status;
		this.numberColumn = numberColumn;
		this.numberRow = numberRow;
	}

	public int getBoi_text_window()
	{
		return status;
	}

	public int getNumberColumn()
	{
		return numberColumn;
	}

	public int getNumberRow()
	{
		return numberRow;
	}
}

/*
 * Stand-in for an answer of the ERP server's text-field service (see TextFieldManager).
 */
package TextProject;

public class Read_retobj
{
	private final int status;
	private final TextProperties textProperties;
	private final TextBufferAsc textBufferAsc;

	Read_retobj(int status, TextProperties textProperties, TextBufferAsc textBufferAsc)
	{
		this.status = status;
		this.textProperties = textProperties;
		this.textBufferAsc = textBufferAsc;
	}

	public int getBoi_text_read()
	{
		return status;
	}

	public TextProperties getTextProperties()
	{
		return textProperties;
	}

	public TextBufferAsc getTextBufferAsc()
	{
		return textBufferAsc;
	}

	public TextBufferRtf getTextBufferRtf()
	{
		return new TextBufferRtf();
	}
}

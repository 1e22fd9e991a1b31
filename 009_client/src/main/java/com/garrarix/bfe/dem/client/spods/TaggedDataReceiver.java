package com.garrarix.bfe.dem.client.spods;

/**
 * Default receiver: every callback does nothing and returns 0. Subclasses override what they need.
 * Nonzero results from signalIncoming, signalParseStart or signalIgnoring stop the reading.
 */
public class TaggedDataReceiver
{
	/** Called to handle pushing of data. */
	public int signalData(DataToken data)
	{
		return 0;
	}

	/**
	 * Called to handle pushing of an opening tag. Any other return than 0 (zero)
	 * will be recorded and signalPopping() will be ignored for this tag.
	 */
	public int signalPushing(TagToken data)
	{
		return 0;
	}

	/**
	 * Called with a closing tag for which no matching opening tag could be
	 * found.
	 */
	public int signalIgnoring(TagToken data)
	{
		return 0;
	}

	/** Called to handle popping of data. */
	public int signalPopping(TagToken data)
	{
		return 0;
	}
	/** Called with a tag that is dropped */
	public int signalDropping(TagToken start, TagToken stop)
	{
		return 0;
	}

	/**
	 * Called with the line that came in, if != 0 is returned by this method the
	 * parsing will stopped immediate.
	 */
	public int signalIncoming(String stream)
	{
		return 0;
	}

	/** Called when parsing starts */
	public int signalParseStart()
	{
		return 0;
	}

	/** Called when parsing stops */
	public int signalParseStop()
	{
		return 0;
	}

}

package com.garrarix.bfe.webtop.client.widgets;

/**
 *	Objects implementing this interface handle key events on their own.
 *
 */
public interface IKeySupporter
	{
		// This method must be implemented by derived classes which support Access Key/Special Key or modification keys workaround on its own
		public void				setRegistry		(IKeyRegistry keyRegistry);

		// returns registry of associated sub objects only if they dont implement IKeyRegistry
		public IKeyRegistry		getSubRegistry	();

		// Sets registry of associated sub objects
		public void				setSubRegistry	(IKeyRegistry subRegistry);

		// If this object supports pre/postactivate() and specialKeyPressed() event operations these to perform by specialKeyPressed() and then called postActivate()
		public void				accessKeyPressed();

		// If this object supports pre/postactivate() and specialKeyPressed() event operations these to perform by specialKeyPressed() and then called postActivate()
		public void				postAccessKeyPressed();

		// If this object supports pre/postactivate() and specialKeyPressed() event operations these to perform by specialKeyPressed() and then called postActivate()
		public void				specialKeyPressed(char keyCode, int iModifiers);
		
	}

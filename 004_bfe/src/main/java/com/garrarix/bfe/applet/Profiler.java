/*
 * Passes trace start and end calls through to the inherited tracer only when their level is at or
 * below the detail level, which starts at 0.
 */
package com.garrarix.bfe.applet;

public class Profiler extends Tracer {

   private int _detailLevel = 0;

   public Profiler() {
      super();
		_disabled = true;
	}

	public void traceEnd(int level) {
		if (level > _detailLevel) {
			return;
		}
		traceEnd();
	}

	public void traceStart(int level, String message) {
		if (level > _detailLevel) {
			return;
		}
		traceStart(message);
	}

	public void setDetailLevel(int level) {
		_detailLevel = level;
	}
}

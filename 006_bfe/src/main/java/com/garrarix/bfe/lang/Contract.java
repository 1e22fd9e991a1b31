package com.garrarix.bfe.lang;

/**
 * Two independent switches. Verification mode decides whether require, ensure and check run at
 * all. Exception mode decides whether a failure throws or ends the VM. The always* methods ignore
 * verification mode.
 */
public class Contract
{
	/**
	 * <p>
	 * A handy value to turn Contracting Off (a.k.a. Production Mode).
	 * </p>
	 */
	public static final int OFF = 0;

	/**
	 * <p>
	 * A handy value to turn Contracting On (a.k.a. Programming Mode).
	 * </p>
	 */
	public static final int ON = 1;

	/**
	 * <p>
	 * Verify that the given invariant returns true.
	 * </p>
	 */
	public static boolean alwaysSatisfies(ClassInvariant invariant)
	{
		return invariant.classInvariant();
	}

	/**
	 * <p>
	 * Verify that the given invariant returns true.
	 * </p>
	 */
	public static boolean satisfies(ClassInvariant invariant)
	{
		return verificationState.satisfies(invariant);
	}

	/**
	 * <p>
	 * End invocation of this VM in response to an abnormal termination code.
	 * </p>
	 */
	private static void panic(Violation v)
	{
		// Reached only when exception mode is off. The VM exits with status -1.
		v.printStackTrace();
		System.exit(-1);
	}

	/**
	 * <p>
	 * Insist that either the condition is false or that the final (always evaluated) condition is true.
	 * </p>
	 */
	public static void alwaysEnsureWhen(boolean precondition, boolean finalCondition, String errmsg)
	{
		if (precondition)
			alwaysEnsure(finalCondition, errmsg);
	}

	/**
	 * <p>
	 * Insist that either the condition is false or that the final (always evaluated) condition is true.
	 * </p>
	 */
	public final static void checkWhen(boolean condition, boolean finalCondition, String errmsg)
	{
		if (condition)
			check(finalCondition, errmsg);
	}

	/**
	 * The Condition is evaluated only when condition is true and verification is on. In the
	 * boolean overload, finalCondition is evaluated by the caller in every case.
	 */
	public final static void checkWhen(boolean condition, Condition finalCondition, String errmsg)
	{
		if (condition)
			check(finalCondition, errmsg);
	}

	/**
	 * <p>
	 * Test if violation throwing is on or off.
	 * </p>
	 * 
	 * @return true, if violation throwing is on; false, if not.
	 */
	public final static boolean isExceptionModeOn()
	{
		// Any value other than OFF, such as 2, counts as on.
		if (exceptionMode == OFF)
			return false;
		else
			return true;
	}

	/**
	 * <p>
	 * Insist that the boolean condition is always true.
	 * </p>
	 * 
	 * @param e
	 *            - a boolean expression false when the precondition is violated.
	 * @param errmsg
	 *            - an error message to be shown in case the precondition is violated.
	 * @exception Violation
	 *                when exception mode is "on" and the boolean expression is false
	 */
	public static void alwaysRequire(boolean e, String errmsg)
	{
		if (!e)
		{
			Violation v = new PreconditionViolation(errmsg);
			// The violation is built in both modes so that panic can print its stack trace.
			if (isExceptionModeOn())
				throw v;
			panic(v);
		}
	}

	/**
	 * <p>
	 * Insist that the postcondition is always true.
	 * </p>
	 */
	public static void alwaysEnsure(boolean e, String errmsg)
	{
		if (!e)
		{
			Violation v = new PostconditionViolation(errmsg);
			if (isExceptionModeOn())
				throw v;
			panic(v);
		}
	}

	/**
	 * <p>
	 * Insist that the postcondition is true if the contract is on.
	 * </p>
	 */
	private final static void ensure(boolean e, String errmsg)
	{
		// Private, so outside callers reach the boolean form only through ensureWhen.
		verificationState.ensure(e, errmsg);
	}

	/**
	 * <p>
	 * Report a postcondition violation with the given message; a null message passes.
	 * </p>
	 */
	public final static void ensure(String errmsg)
	{
		verificationState.ensure(errmsg);
	}

	/**
	 * <p>
	 * Insist that the precondition is true if the contract is on.
	 * </p>
	 */
	private final static void require(boolean e, String errmsg)
	{
		// Private, so outside callers reach the boolean form only through requireWhen.
		verificationState.require(e, errmsg);
	}

	/**
	 * <p>
	 * Report a precondition violation with the given message; a null message passes.
	 * </p>
	 */
	public final static void require(String errmsg)
	{
		verificationState.require(errmsg);
	}

	/**
	 * <p>
	 * Insist that an internal condition in the method is always true.
	 * </p>
	 */
	private final static void check(boolean e, String errmsg)
	{
		// Private, so outside callers reach the boolean form only through checkWhen.
		verificationState.check(e, errmsg);
	}

	public static void alwaysRequireWhen(boolean precondition, boolean finalCondition, String errmsg)
	{
		if (precondition)
			alwaysRequire(finalCondition, errmsg);
	}

	public static void alwaysCheckWhen(boolean precondition, boolean finalCondition, String errmsg)
	{
		if (precondition)
			alwaysCheck(finalCondition, errmsg);
	}

	/**
	 * <p>
	 * Conditional version of the always-on check() operation.
	 * </p>
	 */
	public static void alwaysCheckWhen(boolean precondition, Condition finalCondition, String errmsg)
	{
		if (precondition)
			alwaysCheck(finalCondition, errmsg);
	}

	/**
	 * <p>
	 * Insist that either the condition is false or that the final (always evaluated) condition is true.
	 * </p>
	 */
	public final static void ensureWhen(boolean precondition, boolean finalCondition, String errmsg)
	{
		if (precondition)
			ensure(finalCondition, errmsg);
	}

	/**
	 * <p>
	 * Report a condition violation with the given message; a null message passes.
	 * </p>
	 */
	public final static void check(String errmsg)
	{
		verificationState.check(errmsg);
	}

	/**
	 * <p>
	 * Turn exception mode "On" (the default) to throw violations, or "Off" to terminate the VM instead.
	 * </p>
	 */
	public final static void setExceptionMode(int flagOnOrOff)
	{
		exceptionMode = flagOnOrOff;
	}

	/**
	 * <p>
	 * Insist that an internal condition in the method or word code body is always true.
	 * </p>
	 */
	public final static void check(Condition condition, String errmsg)
	{
		verificationState.check(condition, errmsg);
	}

	/**
	 * <p>
	 * Insist that the given class invariant holds.
	 * </p>
	 */
	public final static void check(ClassInvariant invariant)
	{
		verificationState.check(invariant);
	}

	/**
	 * <p>
	 * Turn contract verification "On" (the default) will cause all assertions to be checked.
	 * </p>
	 */
	public final static void setVerificationMode(int onOrOff)
	{
		// Values other than ON and OFF leave the current state unchanged.
		switch (onOrOff)
		{
			case ON: {
				verificationState = new VerificationOnState();
				break;
			}
			case OFF: {
				verificationState = new VerificationOffState();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * <p>
	 * Test if verification is on or off.
	 * </p>
	 * 
	 * @return true, if verification is on; false, if not.
	 */
	public final static boolean isVerificationModeOn()
	{
		return (verificationState instanceof VerificationOnState);
	}

	/**
	 * <p>
	 * Test if verification is on or off.
	 * </p>
	 * 
	 * @return - true, if verification is off; false, if not.
	 */
	public final static boolean isOff()
	{
		return !isVerificationModeOn();
	}

	/**
	 * <p>
	 * Test if verification is Off or On.
	 * </p>
	 * 
	 * @return - true, if verification is on; false, if off.
	 */
	public final static boolean isOn()
	{
		return isVerificationModeOn();
	}

	/**
	 * <p>
	 * Use this to bracket "cannot happen" cases.
	 * </p>
	 */
	public final static void unreachable(String errmsg)
	{
		// The default message keeps a null argument from passing silently, since check(String)
		// treats null as success. Nothing is reported when verification is off.
		check((errmsg == null) ? "reached an unreachable statement" : errmsg);
	}

	/**
	 * <p>
	 * Insists that the final (always evaluated) condition is true.
	 * </p>
	 */
	public static void alwaysCheck(boolean condition, String errmsg)
	{
		if (!condition)
		{
			Violation v = new ConditionViolation(errmsg);
			if (isExceptionModeOn())
				throw v;
			panic(v);
		}
	}

	public static void alwaysCheck(Condition finalCondition, String errmsg)
	{
		Violation v;

		if (!finalCondition.evaluate())
		{
			// Precondition and Postcondition override createViolation, so the Condition subclass
			// chooses the kind of violation.
			v = finalCondition.createViolation(errmsg);
			if (isExceptionModeOn())
				throw v;
			panic(v);
		}
	}

	public static void alwaysCheck(ClassInvariant invariant)
	{
		Violation v;

		// The invariant is evaluated before its description is read, so classInvariant() may set a
		// description for this failure.
		if (!alwaysSatisfies(invariant))
		{
			v = new ClassInvariantViolation(invariant.getDescription());
			if (isExceptionModeOn())
				throw v;
			panic(v);
		}
	}

	/**
	 * <p>
	 * Insist that either the condition is false or that the final (always evaluated) condition is true if the contract is on.
	 * </p>
	 */
	public final static void requireWhen(boolean precondition, boolean finalCondition, String errmsg)
	{
		if (precondition)
			require(finalCondition, errmsg);
	}

	/**
	 * <p>
	 * Base class for class invariants; override classInvariant() to define the invariant.
	 * </p>
	 */
	public static class ClassInvariant
	{
		protected final void setDescription(String description)
		{
			// A null or empty description is ignored, and the previous one is kept.
			if (description != null && description.length() > 0)
				this.description = description;
		}

		final String getDescription()
		{
			String s = description;

			// Reading the description resets it, so a message set for one failure is not reported
			// again for a later one.
			description = ClassInvariant.defaultDescription;
			return s;
		}

		protected ClassInvariant()
		{
		}

		protected boolean classInvariant()
		{
			return true;
		}

		private final static String defaultDescription = "No detailed description is available";

		private String description = ClassInvariant.defaultDescription;
	}

	private interface VerificationState
	{
		public boolean satisfies(ClassInvariant invariant);

		public void require(boolean condition, String errmsg);

		public void require(String errmsg);

		public void ensure(boolean condition, String errmsg);

		public void ensure(String errmsg);

		public void check(boolean condition, String errmsg);

		public void check(String errmsg);

		public void check(Condition condition, String errmsg);

		public void check(ClassInvariant invariant);
	}

	public abstract static class Condition
	{
		public abstract boolean evaluate();

		Violation createViolation(String errmsg)
		{
			return new ConditionViolation(errmsg);
		}
	}

	public abstract static class Precondition extends Condition
	{
		final Violation createViolation(String errmsg)
		{
			return new PreconditionViolation(errmsg);
		}
	}

	public abstract static class Postcondition extends Condition
	{
		final Violation createViolation(String errmsg)
		{
			return new PostconditionViolation(errmsg);
		}
	}

	/**
	 * Extends Error, so a catch of Exception does not swallow violations.
	 */
	public abstract static class Violation extends Error
	{
		protected Violation(String errmsg)
		{
			super(errmsg);
		}
	}

	private static final class PreconditionViolation extends Violation
	{
		PreconditionViolation(String errmsg)
		{
			super("Precondition was violated: " + errmsg);
		}
	}

	private static final class PostconditionViolation extends Violation
	{
		PostconditionViolation(String errmsg)
		{
			super("Postcondition was violated: " + errmsg);
		}
	}

	private static final class VerificationOffState implements VerificationState
	{
		/**
		 * Reports every invariant as satisfied without evaluating it.
		 */
		public boolean satisfies(ClassInvariant i)
		{
			return true;
		}

		public void require(boolean condition, String errmsg)
		{
		}

		public void require(String errmsg)
		{
		}

		public void ensure(boolean condition, String errmsg)
		{
		}

		public void ensure(String errmsg)
		{
		}

		public void check(boolean condition, String errmsg)
		{
		}

		public void check(String errmsg)
		{
		}

		public void check(Condition c, String errmsg)
		{
		}

		public void check(ClassInvariant i)
		{
		}
	}

	private static final class VerificationOnState implements VerificationState
	{
		public boolean satisfies(ClassInvariant i)
		{
			return alwaysSatisfies(i);
		}

		public void require(boolean condition, String errmsg)
		{
			alwaysRequire(condition, errmsg);
		}

		public void require(String errmsg)
		{
			// A null message means success, and any other message is the failure text.
			alwaysRequire((errmsg == null), errmsg);
		}

		public void ensure(boolean condition, String errmsg)
		{
			alwaysEnsure(condition, errmsg);
		}

		public void ensure(String errmsg)
		{
			alwaysEnsure((errmsg == null), errmsg);
		}

		public void check(boolean condition, String errmsg)
		{
			alwaysCheck(condition, errmsg);
		}

		public void check(String errmsg)
		{
			alwaysCheck((errmsg == null), errmsg);
		}

		public void check(Condition c, String errmsg)
		{
			alwaysCheck(c, errmsg);
		}

		public void check(ClassInvariant i)
		{
			alwaysCheck(i);
		}
	}

	private static final class ConditionViolation extends Violation
	{
		ConditionViolation(String errmsg)
		{
			super("Condition was violated: " + errmsg);
		}
	}

	private static final class ClassInvariantViolation extends Violation
	{
		ClassInvariantViolation(String errmsg)
		{
			super("Class-invariant was violated, " + errmsg);
		}
	}

	private Contract()
	{
		// Programs should not be allowed to create these.
	}

	/**
	 * Both switches start on, so assertions are checked and failures throw.
	 */
	private static VerificationState verificationState = new VerificationOnState();
	private static int exceptionMode = ON;
}

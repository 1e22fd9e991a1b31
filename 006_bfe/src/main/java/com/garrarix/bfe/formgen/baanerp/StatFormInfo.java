/*
 * A FormInfo subtype with no members of its own, so it behaves exactly like FormInfo.
 */
package com.garrarix.bfe.formgen.baanerp;

public class StatFormInfo extends FormInfo
{
}

/*
 * Converts a char to an int code and back by plain casts; an int keeps only its low 16 bits.
 */
package com.garrarix.bfe.webtop.client.util;

public class KeyTable
{
public static int getCodeFromCharacter(char c)
{
	return (int) c;
}
public static char getCharacter(int code)
{
	return (char) code;
}
}

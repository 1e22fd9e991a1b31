/*
 * Checked exception raised when a form definition cannot be parsed. It carries an int severity.
 */
package com.garrarix.bfe.formgen.baanerp;

/**
 * Thrown when a BaanERP form definition cannot be parsed.
 */
public class FormParseException extends Exception
{
    /**
     * Severity levels, ranked from 1 (LOW) to 4 (CRITICAL).
     */
    protected final  static int  LOW = 1;
    protected final  static int  MEDIUM = 2;
    protected final  static int  SERIOUS = 3;
    protected final  static int  CRITICAL = 4;


    private int m_severity ;


    public FormParseException(String aMessage)
    {
        super(aMessage);
    }
    

    protected int getSeverity()
    {
        return m_severity;
    }
}

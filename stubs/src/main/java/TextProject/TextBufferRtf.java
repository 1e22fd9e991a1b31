/*
 * Stand-in for the ERP server's rich-text buffer (see TextFieldManager); the callers only hand it on.
 */
package TextProject;

public class TextBufferRtf
{
}

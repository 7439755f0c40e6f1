/*
 * Routes VBScript Err calls to a vbErr held per thread in a ThreadLocal, so each thread sees its
 * own error state. init must run on a thread before any other method is called there; otherwise
 * err() yields null and every delegate throws NullPointerException. The ThrowError variants clear
 * that state and then raise, and the rest of the code uses them to signal runtime errors by
 * number.
 */
package jasp.vbs;

import java.sql.SQLException;

import unnamed.ErrorMessages;

/**
 * VB function wrapper
 */
public class Err
{
	// static members

	private static ThreadLocal current = new ThreadLocal();

	public static void init(vbErr err)
	{
		current.set(err);
	}

	public static vbErr err()
	{
		return (vbErr)current.get();
	}

	public static void setHelpFile(String value)
	{
		err().setHelpFile(value);
	}

	public static String getHelpFile()
	{
		return err().getHelpFile();
	}

	public static void setHelpContext(int value)
	{
		err().setHelpContext(value);
	}

	public static int getHelpContext()
	{
		return err().getHelpContext();
	}

	public static int getNumber()
	{
		return err().getNumber();
	}

	public static void setNumber(int value)
	{
		err().setNumber(value);
	}

	/**
	 * Returns the same text as getDescription.
	 */
	public static String getMessage()
	{
		return err().getDescription();
	}

	public static String getSource()
	{
		return err().getSource();
	}

	public static void setSource(String value)
	{
		err().setSource(value);
	}

	public static String getDescription()
	{
		return err().getDescription();
	}

	public static void setDescription(String value) throws Exception
	{
		err().setDescription(value);
	}

	public static variant Clear()
	{
		return err().Clear();
	}

	public static void Raise(int number, String source, String description, String helpFile, int helpContext) throws Exception
	{
		err().Raise(number, source, description, helpFile, helpContext);
	}

	public static void Raise(int number, String source) throws Exception
	{
		err().Raise(number, source);
	}

	public static void Raise(int number, String source, String description, String helpFile) throws Exception
	{
		err().Raise(number, source, description, helpFile);
	}

	public static void Raise(int number, String source, String description) throws Exception
	{
		err().Raise(number, source, description);
	}

	public static void Raise(int number) throws Exception
	{
		err().Raise(number);
	}

	public static void ResumeNext()
	{
		err().ResumeNext();
	}

	public static void Goto0()
	{
		err().Goto0();
	}

    /**
     * Clearing first drops any earlier number, source or description before the raise; the
     * description comes from the ADO message table for this number.
     */
    public static void ThrowError(int number, String source) throws Exception
    {
        vbErr err = err();
        err.Clear();
        err.Raise(number, source, 
            unnamed.ErrorMessages.getAdoErrorMessage(number));
    }

    /**
     * Raises with the driver's vendor error code as the number, and a description made of the
     * source and the driver message, each followed by an HTML line break.
     */
    public static void ThrowError(SQLException x, String source) throws Exception
    {
        vbErr err = err();
        err.Clear();
        StringBuffer msg = new StringBuffer();
        msg.append(source).append("<br>");
        msg.append(x.getMessage()).append("<br>");
        err.Raise(x.getErrorCode(), source, msg.toString());
    }
	/**
	 * Raises with only the number, so source and description are whatever vbErr.Raise(int)
	 * supplies.
	 */
	public static void ThrowError(int number) throws Exception
	{
		vbErr err = err();
		err.Clear();
		err.Raise(number);
	}

	public static void ThrowError(int number, String source, String description) throws Exception
	{
		vbErr err = err();
		err.Clear();
		err.Raise(number, source, description);
	}
}

/*
 * An exception that also works as a VBScript-style Err object. It holds a number, source,
 * description, help file and help context. Each Raise overload fills these in, refreshes the stack
 * trace, and throws the object itself unless resume mode is on. ResumeNext and Goto0 clear the
 * fields and switch that mode, so after ResumeNext a Raise only records the error for later
 * inspection. The getters map null fields to defaults, and getMessage returns the description.
 */
package jasp.vbs;

import jasp.buildin.ASPError;

import unnamed.ErrorMessages;

public class vbErr extends java.lang.Exception
{
    /**
     * When true, Raise records the error but does not throw. ResumeNext sets it and Goto0 clears
     * it.
     */
    private boolean resumeOnError = false;
    private String helpFile = "";
    private String source = "";
    private String description = "";
    private int helpContext = 0;
    private int number = 0;

    /**
     * Shared by all instances. When true, every Raise prints the stack trace.
     */
    private static boolean printStackTraces = false;

    public void setHelpFile(String helpfile)
    {
        helpFile = helpfile;
    }

    public String getHelpFile()
    {
        if (helpFile == null) return "";
        return helpFile;
    }

    public void setHelpContext(int helpcontext)
    {
        this.helpContext = helpcontext;
    }

    public int getHelpContext()
    {
        return this.helpContext;
    }

    public int getNumber()
    {
        return this.number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public String getMessage()
    {
        return this.getDescription();
    }

    private ASPError getAspError()
    {
        return null;
    }

    public String getSource()
    {
        // Clear sets source to null, which reads back as a fixed runtime label.
        if (source == null) return "J-ASP runtime error";
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getDescription() {
        if (this.description == null) return "";
        return description;
    }

    /**
     * A null description clears the error and raises number 13, which throws unless resume mode is
     * on. An empty description is stored as null, so getDescription returns "".
     */
    public void setDescription(String desc) throws Exception {
        if (desc == null) {
            this.Clear();
            this.Raise(13);
            return;
        }
        if ((desc != null) && (desc.length() == 0) ) {
            this.description = null;
        } else {
            this.description = desc;
        }
    }

    public vbErr() {
        super("");
    }

    /**
     * Resets every field to its empty value. The returned variant is a new default instance.
     */
    public variant Clear()   {
        number = 0;
        description = null;
        source = null;
        helpFile = null;
        helpContext = 0;

        variant v = new variant();
        return v;
    }

    public void Raise(int number,String source ,String description, String helpfile, int helpcontext) throws Exception{
        this.number = number;
        this.source = source;
        this.description = description;
        this.helpContext = helpcontext;
        this.helpFile = helpfile;

        // Refreshes the trace so it points at this Raise, since one object can be raised more than
        // once.
        fillInStackTrace();
        if (printStackTraces) printStackTrace();
        // Throws the object itself, so a catcher sees the fields just set.
        if (!resumeOnError) throw this;
    }

    public void Raise(int number,String source ) throws Exception{
        this.number = number;
        this.source = source;
        // A description set earlier is kept, and the standard message for the number is looked up
        // only when none is set. Because Clear nulls the description, a Raise after Clear always
        // gets the lookup.
        if (description == null) description = ErrorMessages.getErrorMessage(number);

        fillInStackTrace();
        if (printStackTraces) printStackTrace();
        if (!resumeOnError) throw this;
    }

    public void Raise(int number,String source ,String description, String helpfile) throws Exception{
        this.number = number;
        this.source = source;
        this.description = description;
        this.helpFile = helpfile;

        fillInStackTrace();
        if (printStackTraces) printStackTrace();
        if (!resumeOnError) throw this;
    }

    public void Raise(int number,String source ,String description) throws Exception{
        this.number = number;
        this.source = source;
        this.description = description;

        fillInStackTrace();
        if (printStackTraces) printStackTrace();
        if (!resumeOnError) throw this;
    }

    public void Raise(int number) throws Exception {
        this.number = number;
        if (description == null) description = ErrorMessages.getErrorMessage(number);

        fillInStackTrace();
        if (printStackTraces) printStackTrace();
        if (!resumeOnError) throw this;
    }

    /**
     * Errors raised after this call are recorded rather than thrown, until Goto0.
     */
    public void ResumeNext() {
        this.Clear();
        resumeOnError = true;
    }

    public void Goto0() {
        this.Clear();
        resumeOnError = false;
    }


}

/*
 * An exception that records the class and method it came from, a program message and an optional
 * system message, such as a driver error text. Each constructor chains down to the no-argument
 * one, which first sets all four fields to "", so any field not given stays empty. getMessage is
 * overridden to return the program message. displayMessage prints all four fields to standard
 * output.
 */
package brinoRo.common;

public class HdbException extends Exception
{
	private String class_name;
	private String method;
	private String pgr_msg; // program message
	private String system_msg;
	
	public HdbException() 
	{ 
		setClassName("");
		setMethod(""); 
		setMessage("");
		setSystemMessage("");
	}

	public HdbException(String err_msg)
	{
		// Placeholder names stand in when only a message is given.
		this("Unkwon", "Unkown", err_msg);
	}

	public HdbException(String err_msg, String sys_errmsg)
	{
		this("Unkwon", "Unkown", err_msg, sys_errmsg);
	}

	public HdbException(String whitch_class, String method_name, String err_msg)
	{
		this();
		setClassName(whitch_class);
		setMethod(method_name);
		setMessage(err_msg);
	}

	public HdbException(String whitch_class, String method_name, String err_msg, String sys_errmsg)
	{
		this(whitch_class, method_name, err_msg);
		setSystemMessage(sys_errmsg);
	}
	
	public String getClassName() { return this.class_name; }
	public String getMethod() { return this.method; }
	/**
	 * Overrides Throwable.getMessage, so toString and stack traces show the program message, not
	 * the superclass message, which is never set.
	 */
	public String getMessage() { return this.pgr_msg; }
	public String getSystemMessage() { return this.system_msg; }
	
	public void setClassName(String whitch_class) { this.class_name = whitch_class; }
	public void setMethod(String method_name) { this.method = method_name; }
	public void setMessage(String usr_msg) { this.pgr_msg = usr_msg; }
	public void setSystemMessage(String sys_msg) { this.system_msg = sys_msg; }
	
	public void displayMessage()
	{
		// Empty fields are replaced with placeholders before printing, and these replacements stay
		// in the exception afterwards.
		if ( getClassName().equals("") ) setClassName("Unkwon");
		if ( getMethod().equals("") ) setMethod("Unkwon");
		if ( getMessage().equals("") ) setMessage("None");
		
		String msg = "\nError detected :\n\n";
		msg = (msg + "--> Class : " + getClassName() + "\n");
		msg = (msg + "--> Method : " + getMethod() + "\n");
		msg = (msg + "--> Descripton : " + getMessage() + "\n");
		// The system message is printed as is: empty when none was given, or "null" if null was
		// passed.
		msg = (msg + "                 " + getSystemMessage() + "\n");		
		System.out.println(msg);
	}
	

}//HdbException class

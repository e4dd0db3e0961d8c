/*
 * Exception that keeps a component name and a message id. Its message has the form "Error  from
 * [comp]  Id  [msgid]", and in the second and third constructors it ends with ": " plus the
 * cause's message or the extra text.
 */
package com.lanvebex.vplm.modeler.exception;

public class PLMxModelerException extends Exception
{
	private Throwable _father;
	private String _component;
	private String _msgId;

	public PLMxModelerException(String comp, String msgid)
	{
		super("Error  from  ["+comp+"]  Id  ["+msgid+"]");
		_father=null;
		_component = comp;
		_msgId = msgid;
	}

	public PLMxModelerException(Throwable father, String comp, String msgid)
	{
		// father must be non-null, because its message is read here. It is also passed on as the
		// standard cause.
		super("Error  from  ["+comp+"]  Id  ["+msgid+"] : "+ father.getMessage(), father);
		_father=father;
		_component = comp;
		_msgId = msgid;
	}

	public PLMxModelerException(String comp, String msgid, String text)
	{
		super("Error  from  ["+comp+"]  Id  ["+msgid+"] : "+ text);
		_father=null;
		_component = comp;
		_msgId = msgid;
	}

	public final Throwable getFatherError()
	{
		return _father;
	}

	public final String getComponent()
	{
		return _component;
	}

	public final String getMsgId()
	{
		return _msgId;
	}
}

/*
 * Exception carrying a component name and a message id, with an optional father error that is also
 * passed on as the standard cause. The stored message reads Error from [component] Id [msgId],
 * plus the father's message when there is one. However, getMessage returns the father's own
 * message whenever a father exists.
 */
package com.lanvebex.vplm.provider.exception;

public class PLMxException extends Exception
{
    private Throwable _father;
    private String _msgId;
    private String _component;

    public PLMxException( String component, String msgId ) {
        super( "Error  from  [" + component + "]  Id  [" + msgId + "]" );
        _father = null;
        _component = component;
        _msgId     = msgId;
    }

    public PLMxException( Throwable father, String component, String msgId ) {
        // The father must not be null, since its getMessage is called while the message is built.
        super( "Error  from  [" + component + "]  Id  [" + msgId + "] : "+father.getMessage(), father );
        _father = father;
        _component = component;
        _msgId     = msgId;
    }

    public final Throwable getFatherError() {
        return _father;
    }

    public final String getComponent() {
        return _component;
    }

    public final String getMsgId() {
        return _msgId;
    }
    
    @Override
    public String getMessage () {
        final Throwable lFather = getFatherError();
        if ( lFather != null ) {
            return lFather.getMessage();
        }
        else {
            return super.getMessage();
        }
    }
}

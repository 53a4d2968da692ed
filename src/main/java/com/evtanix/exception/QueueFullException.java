/*
 * Signals a full queue; the query classes catch it from InstanceRegistry.register and use -1 as
 * the instance id. The constructors only forward to RequestException.
 */
package com.evtanix.exception;

import unnamed.RequestException;

/** 
 * Queue Full Exception
 */
public class QueueFullException extends RequestException{

	public static final long serialVersionUID = 1L;

	public QueueFullException(){
    }
    
    public QueueFullException(String message) {
        super(message);
    }

    public QueueFullException(String message, Throwable cause) {
        super(message, cause);
    }

    public QueueFullException(Throwable cause) {
        super(cause);
    }
    

}

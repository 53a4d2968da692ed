/*
 * Abstract PushAction base type that declares no members of its own.
 */
package com.evtanix.service.push.action;

import unnamed.PushAction;

public abstract class ResponseAction implements PushAction {

}

/*
 * Contract for components that can be started and stopped on demand.
 */
package com.baidu.location;

public interface Controllable {

	public void start();
	public void stop();
}

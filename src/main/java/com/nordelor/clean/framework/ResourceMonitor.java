/*
 * Base type for resource monitors, whose single contract is unregister.
 */
package com.nordelor.clean.framework;

/**
 * 资源管理
 *
 */
abstract public class ResourceMonitor {

	public abstract void unregister();

}

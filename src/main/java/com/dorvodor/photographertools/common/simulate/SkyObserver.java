/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package com.dorvodor.photographertools.common.simulate;

public interface SkyObserver {
}

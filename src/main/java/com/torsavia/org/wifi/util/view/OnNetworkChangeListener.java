/*
 * Callback pair for a network becoming connected or disconnected.
 */
package com.torsavia.org.wifi.util.view;

public interface OnNetworkChangeListener {
	public void onNetWorkConnect();

	public void onNetWorkDisConnect();
}

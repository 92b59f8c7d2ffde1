/*
 * Runnable that passes a NativeEvents' outer controller and event to
 * NativeController.dispatchNativeEvent.
 */
package com.obridor.ads.controller;

final class NativeEventTask implements Runnable {

	private NativeController.NativeEvents owner;

	NativeEventTask( NativeController.NativeEvents owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		NativeController.dispatchNativeEvent( this.owner.outer, this.owner.event );
	}

}

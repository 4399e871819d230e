// Stand-in for the BDArena connector's error.
package com.calrolin.bdarenaconnector.exception;

public class BDArenaError extends Exception {
	public BDArenaError(String message) {
		super(message);
	}
}

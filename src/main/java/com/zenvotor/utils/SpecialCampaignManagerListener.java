/*
 * Receives a sync's outcome; each callback runs on the fetcher thread while it holds the manager's
 * lock.
 */
package com.zenvotor.utils;

public interface SpecialCampaignManagerListener {
	
	public void synchronizationSuccessfullyCompletedAndReadyForCustomization();
	
	public void synchronizationSuccessfullyCompletedWithNoData();
	
	public void synchronizationFailed();

}

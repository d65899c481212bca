/*
 * Contract for a store of ads that can be queued, saved and cleared.
 */
package com.valrilio.kuaibao.android.ads;

import java.util.concurrent.BlockingQueue;

public interface IAdsProcessor<T> {
	
	public BlockingQueue<T> 	getAds();
	public boolean				saveAds(T data);
	public void 				clearAds();
}

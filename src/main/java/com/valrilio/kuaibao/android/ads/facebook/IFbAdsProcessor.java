/*
 * Specializes the ad store for Facebook native ads by adding loading by ad key and count, taking
 * ads one at a time, and splicing generated previews into a content list.
 */
package com.valrilio.kuaibao.android.ads.facebook;

import com.facebook.ads.NativeAd;
import com.valrilio.kuaibao.android.ads.IAdsProcessor;
import com.valrilio.kuaibao.android.ads.IGenerator;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;

import java.util.List;

public interface IFbAdsProcessor extends IAdsProcessor<NativeAd>{

	public boolean 			isAdLoaded();
	
	public void				loadAds();
	
	public void				loadAds(String adKey,int num);
	
	public boolean 			saveAds(List<NativeAd> data);
	
	public NativeAd 		getAd();

	public List<ContentPreview> insertAds(List list,IGenerator<NativeAd,ContentPreview> generator);
	
}

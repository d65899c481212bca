/*
 * Marks video players; adds no methods to the IMediaPlay playback controls.
 */
package com.valrilio.kuaibao.android.multimedia.video;

import com.valrilio.kuaibao.android.multimedia.IMediaPlay;

public interface IVideoPlay extends IMediaPlay {
	
}

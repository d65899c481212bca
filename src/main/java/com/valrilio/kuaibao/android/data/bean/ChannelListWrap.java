package com.valrilio.kuaibao.android.data.bean;

import java.util.List;

/**
 * The in-memory channel list of the current user and its subscribed part.
 */
public class ChannelListWrap {

    private List<Channel> channels;
    private List<Channel> subscribeChannels;

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public List<Channel> getSubscribeChannels() {
        return subscribeChannels;
    }

    public void setSubscribeChannels(List<Channel> subscribeChannels) {
        this.subscribeChannels = subscribeChannels;
    }
}

/*
 * Describes one video: an id, an address, a time value and a play count, plus endTime text that is
 * filled on the client.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class VideoVoInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String vid;
    private String address;
    /**
     * A long that defaults to 0; its unit is not fixed by this class.
     */
    private long time;
    private int playNum;

    /** The duration formatted for display, filled on the client. */
    public String endTime;

    /**
     * Creates an empty instance whose fields are then filled through the setters.
     */
    public VideoVoInfo() {
    }

    /**
     * Sets address, endTime, vid and playNum; time is left at 0, so a caller who needs it must
     * call setTime afterwards.
     */
    public VideoVoInfo(String address, String endTime, String vid, int playNum) {
        this.address = address;
        this.endTime = endTime;
        this.vid = vid;
        this.playNum = playNum;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

}

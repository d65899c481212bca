/*
 * Serializable description of a channel theme: an id, a name, a description, a content count and
 * an ImageBean for its picture. All accessors are plain field reads and writes with no checks.
 * contentNum starts at 0 and the other fields at null until set.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;

public class ChannelTheme extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String id;
    private String themeName;
    private String themeDesc;
    private int contentNum;
    /**
     * Held as a nested ImageBean object rather than as an id string.
     */
    private ImageBean imageVoInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public int getContentNum() {
        return contentNum;
    }

    public void setContentNum(int contentNum) {
        this.contentNum = contentNum;
    }

    public ImageBean getImageVoInfo() {
        return imageVoInfo;
    }

    public void setImageVoInfo(ImageBean imageVoInfo) {
        this.imageVoInfo = imageVoInfo;
    }
}

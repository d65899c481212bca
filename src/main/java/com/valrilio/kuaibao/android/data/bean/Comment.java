/*
 * Serializable comment record. It holds the text, the author's nickname and picture, a time, like
 * and reply counts, the current user's like flag, share settings, and a list of child Comment
 * objects, so replies form a tree. setId, setCommentNums and setHasLike return this for chaining;
 * the other setters return nothing. No accessor checks or copies its value.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

public class Comment extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String id;
    private String objectId;
    private String content;
    private String commentNickName;
    private String commentUserImage;
    /**
     * A long that stays 0 until set; this class does no conversion on it.
     */
    private long commentDt;
    private int commentLikeNums;
    private int commentNums;
    /**
     * An int rather than a boolean, so any int value is stored as given.
     */
    private int hasLike;
    /**
     * Each child can hold its own commentVoList, so only the data limits the depth of nesting. The
     * list is null when unset.
     */
    private List<Comment> commentVoList;
    private String shareUrl;
    /**
     * Defaults to false until setShareToFacebook is called.
     */
    private boolean shareToFacebook;

    public String getId() {
        return id;
    }

    /**
     * Returns this so further chained setters can follow.
     */
    public Comment setId(String id) {
        this.id = id;
        return this;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentNickName() {
        return commentNickName;
    }

    public void setCommentNickName(String commentNickName) {
        this.commentNickName = commentNickName;
    }

    public String getCommentUserImage() {
        return commentUserImage;
    }

    public void setCommentUserImage(String commentUserImage) {
        this.commentUserImage = commentUserImage;
    }

    public long getCommentDt() {
        return commentDt;
    }

    public void setCommentDt(long commentDt) {
        this.commentDt = commentDt;
    }

    public int getCommentLikeNums() {
        return commentLikeNums;
    }

    public void setCommentLikeNums(int commentLikeNums) {
        this.commentLikeNums = commentLikeNums;
    }

    public int getCommentNums() {
        return commentNums;
    }

    /**
     * Chained setter. For example, c.setCommentNums(c.getCommentNums() + 1).setHasLike(1) changes
     * 2 replies to 3 and sets the like flag in one statement.
     */
    public Comment setCommentNums(int commentNums) {
        this.commentNums = commentNums;
        return this;
    }

    public int getHasLike() {
        return hasLike;
    }

    public Comment setHasLike(int hasLike) {
        this.hasLike = hasLike;
        return this;
    }

    public List<Comment> getCommentVoList() {
        return commentVoList;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getCommentVoList.
     */
    public void setCommentVoList(List<Comment> commentVoList) {
        this.commentVoList = commentVoList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isShareToFacebook() {
        return shareToFacebook;
    }

    public void setShareToFacebook(boolean shareToFacebook) {
        this.shareToFacebook = shareToFacebook;
    }
}

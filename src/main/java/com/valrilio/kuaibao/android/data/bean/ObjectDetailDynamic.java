/*
 * Holds counters for comments, likes, unlikes and plays, has-flags kept as ints, a status code, a
 * detail URL and a list of Recommend items. It extends BaseColumnBean but carries no DatabaseTable
 * or DatabaseField annotations, so ORMLite maps none of these fields. The fields are protected, so
 * subclasses can read and write them directly. Most setters return nothing, while setRecommend and
 * setStatus return this for chaining.
 */
package com.valrilio.kuaibao.android.data.bean;

import java.util.ArrayList;
import java.util.List;

public class ObjectDetailDynamic extends BaseColumnBean {

    protected int commentNum;
    /**
     * The has-flags are plain ints; nothing here limits them to 0 or 1.
     */
    protected int hasCollect;
    protected int hasComment;
    protected int hasLike;
    protected int likeNum;
    protected int playNum;
    protected int hasUnlike;
    protected int unlikeNum;
    protected int status;
    /**
     * Starts empty; setRecommend keeps the caller's list reference, including null.
     */
    protected List<Recommend> recommend = new ArrayList<Recommend>();
    protected String detailUrl;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
    }

    public int getHasComment() {
        return hasComment;
    }

    public void setHasComment(int hasComment) {
        this.hasComment = hasComment;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public int getHasUnlike() {
        return hasUnlike;
    }

    public void setHasUnlike(int hasUnlike) {
        this.hasUnlike = hasUnlike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getUnlikeNum() {
        return unlikeNum;
    }

    public void setUnlikeNum(int unlikeNum) {
        this.unlikeNum = unlikeNum;
    }

    public List<Recommend> getRecommend() {
        return recommend;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public ObjectDetailDynamic setRecommend(List<Recommend> recommend) {
        this.recommend = recommend;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ObjectDetailDynamic setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}

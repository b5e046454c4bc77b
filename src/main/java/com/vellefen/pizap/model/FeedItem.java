/*
 * Serializable record for one feed entry. It holds the image's name and its thumbnail and medium
 * URLs, the owner's names, the title and creation time, repost details, counters, flags, and the
 * entry's comments as a list. Every field has a plain getter and setter, and nothing checks one
 * field against another. A caller that changes a list, counter or flag must therefore update any
 * related field itself.
 */
package com.vellefen.pizap.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedItem implements Serializable {
    private String imageName;
    private String userName;
    private String name;
    private String title;
    private String thumbUrl;
    private String mediumUrl;
    /**
     * created and createdString are independent: setting one leaves the other as it was.
     */
    private int created;
    private String createdString;
    /**
     * commentCount is stored on its own and is not derived from commentList. The list is null
     * until set, and its size can differ from this count.
     */
    private int commentCount;
    private ArrayList<CommentItem> commentList;
    private int likeCount;
    private int repostCount;
    /**
     * repostName and repostParentUserName are null unless set, and nothing here ties them to
     * repostCount.
     */
    private String repostName;
    private String repostParentUserName;
    private int view;
    /**
     * The boolean getters use the getIs prefix, so their bean property names are isOwner, isPublic
     * and isUserLiking.
     */
    private boolean isOwner;
    private boolean isPublic;
    /**
     * isUserLiking and likeCount are separate fields, so toggling a like means setting both.
     */
    private boolean isUserLiking;

    public String getImageName() { return imageName; }
    public void setImageName(String imageName) { this.imageName = imageName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
    public String getMediumUrl() { return mediumUrl; }
    public void setMediumUrl(String mediumUrl) { this.mediumUrl = mediumUrl; }
    public int getCreated() { return created; }
    public void setCreated(int created) { this.created = created; }
    public String getCreatedString() { return createdString; }
    public void setCreatedString(String createdString) { this.createdString = createdString; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public ArrayList<CommentItem> getCommentList() { return commentList; }
    public void setCommentList(ArrayList<CommentItem> commentList) { this.commentList = commentList; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getRepostCount() { return repostCount; }
    public void setRepostCount(int repostCount) { this.repostCount = repostCount; }
    public String getRepostName() { return repostName; }
    public void setRepostName(String repostName) { this.repostName = repostName; }
    public String getRepostParentUserName() { return repostParentUserName; }
    public void setRepostParentUserName(String repostParentUserName) { this.repostParentUserName = repostParentUserName; }
    public int getView() { return view; }
    public void setView(int view) { this.view = view; }
    public boolean getIsOwner() { return isOwner; }
    public void setIsOwner(boolean isOwner) { this.isOwner = isOwner; }
    public boolean getIsPublic() { return isPublic; }
    public void setIsPublic(boolean isPublic) { this.isPublic = isPublic; }
    public boolean getIsUserLiking() { return isUserLiking; }
    public void setIsUserLiking(boolean isUserLiking) { this.isUserLiking = isUserLiking; }
}

/*
 * Serializable notification built by fromJson from one JSON object whose keys begin with capital
 * letters. After parsing, isFollowing is the only field that can be changed.
 */
package com.vellefen.pizap.model;

import org.json.JSONObject;

import java.io.Serializable;

public class Notification implements Serializable {
    private String type;
    private String relatedUserName;
    private String relatedName;
    private String relatedProfileImageUrl;
    private String imageName;
    private String imageSmallUrl;
    private String imageComment;
    private String createdDescription;
    private boolean isFollowing;

    public static Notification fromJson(JSONObject json) {
        Notification n = new Notification();
        // optString returns an empty string rather than null when a key is missing.
        n.type = json.optString("Type");
        n.relatedUserName = json.optString("RelatedUserName");
        n.relatedName = json.optString("RelatedName");
        n.relatedProfileImageUrl = json.optString("RelatedProfileImageUrl");
        n.imageName = json.optString("ImageName");
        n.imageSmallUrl = json.optString("ImageSmallUrl");
        n.imageComment = json.optString("ImageComment");
        n.createdDescription = json.optString("CreatedDescription");
        // A missing key gives false.
        n.isFollowing = json.optBoolean("IsFollowing");
        return n;
    }

    public String getType() { return type; }
    public String getRelatedUserName() { return relatedUserName; }
    public String getRelatedName() { return relatedName; }
    public String getRelatedProfileImageUrl() { return relatedProfileImageUrl; }
    public String getImageName() { return imageName; }
    public String getImageSmallUrl() { return imageSmallUrl; }
    public String getImageComment() { return imageComment; }
    public String getCreatedDescription() { return createdDescription; }
    public boolean getIsFollowing() { return isFollowing; }
    /**
     * The only setter, so the follow state can be changed in place after the notification has been
     * built.
     */
    public void setIsFollowing(boolean isFollowing) { this.isFollowing = isFollowing; }
}

/*
 * Serializable short form of a user: user name, display name, profile image and a following flag.
 * Every field is freely settable, with no checks.
 */
package com.vellefen.pizap.model;

import java.io.Serializable;

public class UserShort implements Serializable {
    private String userName;
    private String name;
    private String profileImage;
    private boolean isFollowing;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProfileImage() { return profileImage; }
    public void setProfileImage(String profileImage) { this.profileImage = profileImage; }
    public boolean getIsFollowing() { return isFollowing; }
    public void setIsFollowing(boolean isFollowing) { this.isFollowing = isFollowing; }
}

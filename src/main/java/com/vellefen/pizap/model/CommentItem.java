/*
 * Serializable holder for one comment: its text, the commenter's name and user name, an image
 * name, and the creation time stored both as an int and as a display string. The two time fields
 * are set separately, and nothing here keeps them in step.
 */
package com.vellefen.pizap.model;

import java.io.Serializable;

public class CommentItem implements Serializable {
    private String comment;
    private int created;
    private String createdString;
    private String imageName;
    private String name;
    private String userName;

    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public int getCreated() { return created; }
    public void setCreated(int created) { this.created = created; }
    public String getCreatedString() { return createdString; }
    public void setCreatedString(String createdString) { this.createdString = createdString; }
    public String getImageName() { return imageName; }
    public void setImageName(String imageName) { this.imageName = imageName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}

/*
 * Holds one user's progress on one achievement. fromJson fills it from JSON with a user name, an
 * achievement id and three Long values for start, completion and progress.
 */
package com.vellefen.pizap.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAchievement implements Serializable {

    private String userName;
    private String achievementId;
    private Long started;
    private Long completed;
    /**
     * These boxed Long fields stay null until set; fromJson either fills all of them or returns
     * null.
     */
    private Long progress;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public Long getStarted() {
        return started;
    }

    public void setStarted(Long started) {
        this.started = started;
    }

    public Long getCompleted() {
        return completed;
    }

    public void setCompleted(Long completed) {
        this.completed = completed;
    }

    public Long getProgress() {
        return progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    /**
     * All five keys are required. If any is missing, or a Long key holds a non-numeric value, the
     * JSONException is caught and printed and null is returned, so lists built with this method
     * can contain null entries.
     */
    public static UserAchievement fromJson(JSONObject jsonObject) {
        try {
            UserAchievement newUserAchievement = new UserAchievement();
            newUserAchievement.userName = jsonObject.getString("UserName");
            newUserAchievement.achievementId = jsonObject.getString("AchievementID");
            newUserAchievement.started = jsonObject.getLong("Started");
            newUserAchievement.completed = jsonObject.getLong("Completed");
            newUserAchievement.progress = jsonObject.getLong("Progress");
            return newUserAchievement;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}

/*
 * Represents a user account and profile, built from server JSON by fromJson and written back out
 * as a JSON string by toJSON. fromJson reads a fixed set of required keys with getString and
 * getLong, so if any of them is missing the JSONException is caught and null is returned. Later
 * keys guarded by has() are optional and keep their defaults when absent. FollowerCount and
 * isFollowing are parsed leniently, each with its own inner recovery. Achievements are parsed by
 * UserAchievement.fromJson and found by id through getUserAchievement.
 */
package com.vellefen.pizap.model;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

    /**
     * Set only through setAccess_token; fromJson never reads it, while toJSON writes it under
     * "access_token".
     */
    private String access_token;
    private String userName;
    private String fbUserId;
    private Long created;
    private Long numberPhotos;
    private Long pointCount;
    private String name;
    private String profileImage;
    private String countryCode;
    private String gender;
    private Long lastLogin;
    private List<Integer> upgrades;
    private String twitterUserId;
    private String googlePlusUserId;
    private Long likes;
    private String tagLine;
    private String galleryStyle;
    private Long followerCount;
    private Long followingCount;
    private String tumblrId;
    private Long coinz;
    private Long totalCoinz;
    private List<UserAchievement> achievements;
    /**
     * Starts as null and is never filled by fromJson; only setNotifications sets it.
     */
    private List<Notification> notifications = null;
    private boolean isFollowing;
    private boolean hasPassword;
    /**
     * These defaults stay when the input lacks "isPRO" or "PROBillingProvider", giving false and
     * an empty string rather than null.
     */
    private boolean isPRO = false;
    private String PROBillingProvider = "";


    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public void setFbUserId(String fbUserId) {
        this.fbUserId = fbUserId;
    }

    /**
     * Package-private getters such as this one are used by toJSON inside this class; code outside
     * the package cannot call them.
     */
    Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getNumberPhotos() {
        return numberPhotos;
    }

    public void setNumberPhotos(Long numberPhotos) {
        this.numberPhotos = numberPhotos;
    }

    Long getPointCount() {
        return pointCount;
    }

    public void setPointCount(Long pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * Falls back to userName when name is null or empty, so a name of "" with userName "ann"
     * returns "ann"; toJSON writes this fallback under "Name".
     */
    public String getName() {
        if (name == null || name.isEmpty()) {
            return userName;
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    Long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public List<Integer> getUpgrades() {
        return upgrades;
    }

    public void setUpgrades(List<Integer> upgrades) {
        this.upgrades = upgrades;
    }

    String getTwitterUserId() {
        return twitterUserId;
    }

    public void setTwitterUserId(String twitterUserId) {
        this.twitterUserId = twitterUserId;
    }

    String getGooglePlusUserId() {
        return googlePlusUserId;
    }

    public void setGooglePlusUserId(String googlePlusUserId) {
        this.googlePlusUserId = googlePlusUserId;
    }

    Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public String getTagLine() {
        return tagLine;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public String getGalleryStyle() {
        return galleryStyle;
    }

    public void setGalleryStyle(String galleryStyle) {
        this.galleryStyle = galleryStyle;
    }

    public Long getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(Long followingCount) {
        this.followingCount = followingCount;
    }

    public Long getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(Long followerCount) {
        this.followerCount = followerCount;
    }

    String getTumblrId() {
        return tumblrId;
    }

    public void setTumblrId(String tumblrId) {
        this.tumblrId = tumblrId;
    }

    public Long getCoinz() {
        return coinz;
    }

    public void setCoinz(Long coinz) {
        this.coinz = coinz;
    }

    public Long getTotalCoinz() {
        return totalCoinz;
    }

    public void setTotalCoinz(Long totalCoinz) {
        this.totalCoinz = totalCoinz;
    }

    public List<UserAchievement> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<UserAchievement> achievements) {
        this.achievements = achievements;
    }

    public void setPRO(boolean PRO) {
        isPRO = PRO;
    }

    public boolean isPRO() {
        return isPRO;
    }

    public void setPROBillingProvider(String PROBillingProvider) {
        this.PROBillingProvider = PROBillingProvider;
    }

    public String getPROBillingProvider() {
        return PROBillingProvider;
    }


    /**
     * Keys read here with getString or getLong are required: if one is missing, or a getLong key
     * holds a non-numeric value, a JSONException is thrown and the whole method returns null.
     */
    public static User fromJson(JSONObject jsonObject) {
        try {
            User newUserModel = new User();
            newUserModel.userName = jsonObject.getString("UserName");
            newUserModel.fbUserId = jsonObject.getString("FBUserId");
            // getLong also accepts a numeric string and truncates a fractional value, so 12.9
            // becomes 12.
            newUserModel.created = jsonObject.getLong("Created");

            newUserModel.numberPhotos = jsonObject.getLong("NumberPhotos");
            newUserModel.pointCount = jsonObject.getLong("PointCount");
            newUserModel.name = jsonObject.getString("Name");
            newUserModel.profileImage = jsonObject.getString("ProfileImage");
            newUserModel.countryCode = jsonObject.getString("CountryCode");
            newUserModel.gender = jsonObject.getString("Gender");
            newUserModel.lastLogin = jsonObject.getLong("LastLogin");

            // Each entry goes through getInt, so one non-numeric entry aborts the whole parse; an
            // empty array gives an empty list, not null.
            JSONArray upgrades = jsonObject.getJSONArray("Upgrades");
            newUserModel.upgrades = new ArrayList<>();
            for (int i = 0; i < upgrades.length(); i++) {
                newUserModel.upgrades.add(upgrades.getInt(i));
            }

            newUserModel.twitterUserId = jsonObject.getString("TwitterUserId");
            newUserModel.googlePlusUserId = jsonObject.getString("GooglePlusUserId");
            newUserModel.likes = jsonObject.getLong("Likes");
            newUserModel.tagLine = jsonObject.getString("Tagline");
            newUserModel.galleryStyle = jsonObject.getString("GalleryStyle");
            // FollowerCount is read as text and parsed with US grouping, so "1,234" becomes 1234
            // and 57 becomes 57; NumberFormat parses only the leading number, so "12k" gives 12.
            // On a ParseException, such as for "abc", followerCount stays null and parsing goes
            // on. A missing key throws a JSONException, which this inner catch does not handle, so
            // the method returns null.
            try {
                NumberFormat f = NumberFormat.getNumberInstance(Locale.US);
                Number number = f.parse(jsonObject.getString("FollowerCount"));
                newUserModel.followerCount = number.longValue();
            }catch ( ParseException e) {
                e.printStackTrace();
            }

            // FollowingCount, coinz and totalCoinz are checked with has(), so leaving them out
            // keeps them null; a value that is present but non-numeric still throws and makes the
            // result null.
            if (jsonObject.has("FollowingCount")) {
                newUserModel.followingCount = jsonObject.getLong("FollowingCount");
            }
            // getBoolean accepts true, false or the strings "true" and "false"; any other value
            // falls through to getInt, where 1 or 2 gives true and 0 or -1 gives false. If both
            // reads fail, the field keeps its default of false.
            if (jsonObject.has("isFollowing")) {
                try {
                    newUserModel.isFollowing = jsonObject.getBoolean("isFollowing");
                } catch(Exception e) {
                    try {
                        int isFollowing = jsonObject.getInt("isFollowing");
                        newUserModel.isFollowing = isFollowing >= 1;
                    } catch(Exception e1) {
                    }
                }
            }
            if (jsonObject.has("coinz")) {
                newUserModel.coinz = jsonObject.getLong("coinz");
            }
            if (jsonObject.has("totalCoinz")) {
                newUserModel.totalCoinz = jsonObject.getLong("totalCoinz");
            }
            // Entries are added just as UserAchievement.fromJson returns them, so a malformed
            // entry adds null to the list; without the key, achievements stays null.
            if (jsonObject.has("Achievements")) {
                JSONArray achievements = jsonObject.getJSONArray("Achievements");
                newUserModel.achievements = new ArrayList<>();
                for (int i = 0; i < achievements.length(); i++) {
                    newUserModel.achievements.add(UserAchievement.fromJson(achievements.getJSONObject(i)));
                }
            }
            // tumblrId is required even though it follows the optional keys; without it the method
            // returns null.
            newUserModel.tumblrId = jsonObject.getString("tumblrId");


            if (jsonObject.has("hasPassword")) {
                newUserModel.hasPassword = jsonObject.getBoolean("hasPassword");
            }

            if (jsonObject.has("isPRO")) {
                newUserModel.isPRO = jsonObject.getBoolean("isPRO");
            }

            if (jsonObject.has("PROBillingProvider")) {
                newUserModel.PROBillingProvider = jsonObject.getString("PROBillingProvider");
            }

            return newUserModel;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * A linear search that returns the first achievement whose id equals achievementId. Null
     * entries are skipped, and null is returned when the list is null or nothing matches.
     */
    public UserAchievement getUserAchievement(String achievementId) {
        if (achievements != null) {
            for (UserAchievement achievement : achievements) {
                if (achievement != null && achievement.getAchievementId().equals(achievementId)){
                    return achievement;
                }
            }
        }
        return null;
    }

    /**
     * Writes only the keys listed here, so coinz, totalCoinz, achievements, notifications,
     * hasPassword and isFollowing are left out. On a JSONException it returns an empty string
     * instead of JSON.
     */
    public String toJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("UserName", getUserName());
            jsonObject.put("FBUserId", getFbUserId());
            jsonObject.put("Created", getCreated());
            jsonObject.put("NumberPhotos", getNumberPhotos());
            jsonObject.put("PointCount", getPointCount());
            jsonObject.put("Name", getName());
            jsonObject.put("ProfileImage", getProfileImage());
            jsonObject.put("CountryCode", getCountryCode());
            jsonObject.put("Gender", getGender());
            jsonObject.put("LastLogin", getLastLogin());

            jsonObject.put("Upgrades", upgrades);

            jsonObject.put("TwitterUserId", getTwitterUserId());
            jsonObject.put("GooglePlusUserId", getGooglePlusUserId());
            jsonObject.put("Likes", getLikes());
            jsonObject.put("Tagline", getTagLine());
            jsonObject.put("GalleryStyle", getGalleryStyle());
            jsonObject.put("FollowerCount", getFollowerCount());
            jsonObject.put("FollowingCount", getFollowingCount());
            jsonObject.put("tumblrId", getTumblrId());
            jsonObject.put("access_token", getAccess_token());

            jsonObject.put("isPRO", isPRO);
            jsonObject.put("PROBillingProvider", getPROBillingProvider());

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }
}

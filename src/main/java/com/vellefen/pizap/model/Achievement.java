/*
 * Serializable achievement with a title, a progress value and ordered levels. Each level holds its
 * goal, its reward and the user's record for that level. getCurrentLevel chooses a level by
 * reading each level's completion in list order.
 */
package com.vellefen.pizap.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Achievement implements Serializable {
    private String title;
    private Long progress;
    /**
     * Starts as an empty list, so a new Achievement has no levels and getCurrentLevel returns null
     * for it.
     */
    private List<Level> levels = new ArrayList<>();

    public String getTitle() { return title; }
    public Long getProgress() { return progress; }
    public List<Level> getLevels() { return levels; }

    /** The first level not yet completed, else the last one. */
    public Level getCurrentLevel() {
        // A level counts as done only when its user record exists and its completed value is
        // present and above zero. For example, levels with completed values 1, 0 and 2 give the
        // second level.
        for (Level level : levels) {
            if (level.getUserAchievement() == null || level.getUserAchievement().getCompleted() == null
                    || level.getUserAchievement().getCompleted() <= 0)
                return level;
        }
        return levels.isEmpty() ? null : levels.get(levels.size() - 1);
    }

    public static class Level implements Serializable {
        private int level;
        private String description;
        private Integer reward;
        private Integer total;
        private String actionType;
        private UserAchievement userAchievement;

        public int getLevel() { return level; }
        public String getDescription() { return description; }
        public Integer getReward() { return reward; }
        public Integer getTotal() { return total; }
        public String getActionType() { return actionType; }
        public UserAchievement getUserAchievement() { return userAchievement; }
    }
}

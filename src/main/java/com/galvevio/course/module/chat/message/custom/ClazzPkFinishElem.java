/*
 * Data holder for the end of a points contest: the contest id plus a nested ChampionBean with the
 * winner's name and head photo URL. It has no logic beyond accessors.
 */
package com.galvevio.course.module.chat.message.custom;

public class ClazzPkFinishElem {

    private int points_contest_id;
    private ChampionBean champion;

    public int getPoints_contest_id() {
        return points_contest_id;
    }

    public void setPoints_contest_id(int points_contest_id) {
        this.points_contest_id = points_contest_id;
    }

    public ChampionBean getChampion() {
        return champion;
    }

    public void setChampion(ChampionBean champion) {
        this.champion = champion;
    }

    /**
     * Name and head photo URL of the contest winner.
     */
    public static class ChampionBean {

        private String name;
        private String head_photo_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead_photo_url() {
            return head_photo_url;
        }

        public void setHead_photo_url(String head_photo_url) {
            this.head_photo_url = head_photo_url;
        }
    }
}

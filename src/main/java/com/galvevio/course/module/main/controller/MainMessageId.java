/*
 * Groups message identifiers into nested interfaces by screen or feature, such as login, chat,
 * live room, download center and network. Every group is empty here. Any constant added to one of
 * these interfaces is implicitly public static final.
 */
package com.galvevio.course.module.main.controller;

public class MainMessageId {

    public interface Common {
    }

    public interface PicturePrepare {
    }

    public interface Login {
    }

    public interface PhoneLogin {
    }

    public interface Main {
    }

    public interface Register {
    }

    public interface RetrievePassword {
    }

    public interface Chat {
    }

    public interface LiveRoom {
    }

    public interface RN {
    }

    public interface GroupDetail {
    }

    public interface GroupMemberList {
    }

    public interface EditProfile {
    }

    public interface AnswerDetail {
    }

    public interface IM {
    }

    public interface EditAddress {
    }

    public interface DownloadCenter {
    }

    public interface LiveExperience {
    }

    public interface ShareIdea {
    }

    public interface NETWORK {
    }

    public interface UserInfo {
    }
}

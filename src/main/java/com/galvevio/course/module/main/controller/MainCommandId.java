/*
 * Groups command identifiers into nested types by screen or feature, such as chat, login, live,
 * camera and download center. Every group is empty here, so the class defines no command values
 * yet. All groups but CommonWeb and CommandIMDetection are interfaces.
 */
package com.galvevio.course.module.main.controller;

public class MainCommandId {

    public interface Common {
    }

    public interface Chat {
    }

    public interface RN {
    }

    public interface GroupDetail {
    }

    public interface GroupMember {
    }

    public interface Camera {
    }

    public interface BaseProgressDialog {
    }

    public interface PhotoOperaSelect {
    }

    public interface GroupNotification {
    }

    public interface AnswerDetail {
    }

    /**
     * Unlike the interface groups around it, this is a static nested class, so any constant added
     * here needs explicit static final modifiers. In an interface those modifiers are implicit.
     */
    public static class CommonWeb {
    }

    public interface LivePlayback {
    }

    public static class CommandIMDetection {
    }

    public interface Login {
    }

    public interface Main {
    }

    public interface Register {
    }

    public interface RetrievePassword {
    }

    public interface CreateAvatar {
    }

    public interface Live {
    }

    public interface VerifyPhone {
    }

    public interface VerifyOldPhone {
    }

    public interface ModifyPassword {
    }

    public interface ModifyPhone {
    }

    public interface VerifyCodeLogin {
    }

    public interface IM {
    }

    public interface EditAddress {
    }

    public interface CommandStateDownloadCenter {
    }

    public interface CommandStateDownloadCenterSub {
    }

    public interface LiveExperience {
    }

    public interface ProfileChange {
    }
}

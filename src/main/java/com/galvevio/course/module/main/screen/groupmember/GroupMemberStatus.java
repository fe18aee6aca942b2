/*
 * Modes for the member screen, which branches on AT_SOMEONE and JUST_CHECK_MEMBER.
 */
package com.galvevio.course.module.main.screen.groupmember;

public enum GroupMemberStatus {
    SHOW_TEACHER_DETAIL, AT_SOMEONE, JUST_CHECK_MEMBER
}

/*
 * Carries a system danmaku's comment pattern, its header image URL and the students the comment
 * names, each with an id and a name.
 */
package com.galvevio.course.module.chat.message.custom;

import java.util.List;

/**
 * A system danmaku (banner). comment is a format pattern whose first placeholder takes the
 * mentioned students' names.
 */
public class DanmakuElem {

    /**
     * There is no SerializedName here, so Gson binds each JSON key to the field of the same name;
     * renaming a field such as header_url changes the key it reads.
     */
    private String comment;

    private String header_url;

    /**
     * Null when the JSON has no students key.
     */
    private List<Student> students;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public static class Student {

        private int id;

        private String name;

        public Student(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

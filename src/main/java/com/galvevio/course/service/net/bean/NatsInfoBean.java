/*
 * Gson model of connection settings: data lists the server addresses as strings and gives one user
 * name and one password for the whole list. The list is null when its key is absent, so check it
 * before use.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How to connect to the NATS servers of a lesson.
 */
public class NatsInfoBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "servers")
        private List<String> servers;
        @SerializedName(value = "user")
        private String user;
        @SerializedName(value = "password")
        private String password;

        public List<String> getServers() {
            return servers;
        }

        public String getUser() {
            return user;
        }

        public String getPassword() {
            return password;
        }
    }
}

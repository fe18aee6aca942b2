/*
 * Holds the base web address as a mutable static string.
 */
package com.galvevio.base.web;

public class WebDef {
    public static String baseUrl = "http://webhost.example";

}

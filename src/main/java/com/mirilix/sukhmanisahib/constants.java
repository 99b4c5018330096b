/*
 * Strings for the "type" extra that pick which page Punjabidetail loads.
 */
package com.mirilix.sukhmanisahib;

public class constants {
    public static String c_Gurmukhi = "Gurmukhi";
    public static String c_Hindi = "Hindi";
    public static String c_English = "English";
}

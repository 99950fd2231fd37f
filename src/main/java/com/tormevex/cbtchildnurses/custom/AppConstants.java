package com.tormevex.cbtchildnurses.custom;

public class AppConstants {
    public static final String userIdKey = "UserId";
    /** The one backend address every call is made under; a run or a test points it elsewhere. */
    public static String baseUrl = "https://api.example/webservice/";
}

package com.ralvalio;

public class Utils {
    // which list MoreAppActivity shows: 1, 2 or 3 (home_tab1..3)
    public static int pos;
}

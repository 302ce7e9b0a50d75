/*
 * Process-wide static state: one shared list of activities and one shared counter.
 */
package com.hx.socialapp.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

    public static List<Activity> activityList = new ArrayList<Activity>();
    
    public static int num;
}

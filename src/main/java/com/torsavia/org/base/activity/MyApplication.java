package com.torsavia.org.base.activity;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Static and shared by every instance. Entries stay until exit or until the list itself is
     * replaced.
     */
    public static List<Activity> activityList=new LinkedList<Activity>();
    private static MyApplication instance;


    @Override
    public void onCreate() {
        super.onCreate();

    }



    public List<Activity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }


    public static void setInstance(MyApplication instance) {
        MyApplication.instance = instance;
    }


    public MyApplication(){ }

    /**
     * If setInstance was never called, this returns a plain new MyApplication rather than the one
     * the system created.
     */
    public static MyApplication getInstance(){
        if(null==instance){
            instance=new MyApplication();
        }
        return instance;
    }





    // 添加Activity 到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);

    }



    // 遍历所有Activity 并finish
    // Finishes every tracked activity and empties the list; only type 1 also ends the process
    // with System.exit(0).
    public void exit(int type) {
        for (Activity activity : activityList) {

            activity.finish();
        }
        activityList.clear();
        if (1==type) {
            System.exit(0);
        }
    }



}

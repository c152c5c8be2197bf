/*
 * Carries one process's name, PID, UID, memory, app label, icon, thread count, CPU and status in
 * public fields, ordered by name and then by memory, largest first.
 */
package com.torsavia.org.base.circle.model;

import android.graphics.drawable.Drawable;

public class CcAppProcessInfo implements Comparable<CcAppProcessInfo> {
    //进程名
    public String processName;
    //PID
    public int pid;
    //UID
    public int uid;
    //内存
    public long memory;
    //应用名称
    public String appName;
    //图标
    public Drawable icon;
    //线程数
    public String threadsCount;
    //CPU使用
    public String cpu;
    //进程状态
    public String status;

    public CcAppProcessInfo() {

    }

    public CcAppProcessInfo(String processName, int pid, int uid) {
        super();
        this.processName = processName;
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public int compareTo(CcAppProcessInfo another) {
        // With the same name it falls back to memory, so 800 against 500 returns -1 and the larger
        // sorts first; processName must be non-null on both objects.
        return (this.processName.compareTo(another.processName) == 0) ? ((this.memory < another.memory) ? 1
                : (this.memory == another.memory) ? 0 : -1)
                : (this.processName.compareTo(another.processName));
    }
}

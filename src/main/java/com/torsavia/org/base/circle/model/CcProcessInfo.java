/*
 * Plain holder for one process's name, PID, UID as text, memory, thread count, CPU and status; the
 * two-argument constructor fills only name and PID and leaves the rest at their defaults.
 */
package com.torsavia.org.base.circle.model;

public class CcProcessInfo {

    //进程名
    public String processName;
    //PID
    public int pid;
    //UID
    public String uid;
    //内存
    public long memory;
    //线程数
    public String threadsCount;
    //CPU使用
    public String cpu;
    //进程状态
    public String status;

    public CcProcessInfo() {
        super();
    }

    public CcProcessInfo(String processName, int pid) {
        super();
        this.processName = processName;
        this.pid = pid;
    }
}

package com.torsavia.org.base.circle.model;

/**
 * Holds CPU usage shares as strings exactly as read, with no parsing.
 */
public class CcCPUInfo {
    public String IRQ;//irq
    public String User;//USR
    public String System;//sys
    public String IOW;//I/O


    //分别是 User System IOW IRQ

    public CcCPUInfo(String user, String system, String iow, String irq) {
        this.User = user;
        this.System = system;
        this.IOW = iow;
        this.IRQ = irq;
    }

    public CcCPUInfo() {
        super();
    }
}

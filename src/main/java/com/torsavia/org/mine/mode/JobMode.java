/*
 * Holds one job as parsed from server JSON; a top-level job lists its sub-jobs in children, which
 * use the same type.
 */
package com.torsavia.org.mine.mode;

import java.util.List;

/**
 * 职业（api/job/getAllJobs），两级：大类含children，字段名与服务端JSON一致
 */
public class JobMode {

    //职业id
    public String id;
    //职业名称
    public String name;
    //子职业
    public List<JobMode> children;

    public JobMode() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Describes one home-screen function icon by drawable id, name and code, plus whether the icon
 * responds to clicks.
 */
package com.torsavia.org.main.model;

/**
 * 首页功能图标：图标资源、名称、功能编码、是否可点击
 */
public class FuncIconModel {

    //图标资源id
    private int id;
    //功能名称
    private String func_name;
    //功能编码
    private String func_code;
    //是否可点击
    private boolean canClick = true;

    public FuncIconModel() {
    }

    public FuncIconModel(int id, String func_name, String func_code) {
        this.id = id;
        this.func_name = func_name;
        this.func_code = func_code;
    }

    /**
     * Delegates to the three-argument constructor, which leaves canClick at its default of true,
     * then overrides it; no other member changes that flag.
     */
    public FuncIconModel(int id, String func_name, String func_code, boolean canClick) {
        this(id, func_name, func_code);
        this.canClick = canClick;
    }

    public int getId() {
        return id;
    }

    public String getFunc_name() {
        return func_name;
    }

    public String getFunc_code() {
        return func_code;
    }

    public boolean isCanClick() {
        return canClick;
    }
}

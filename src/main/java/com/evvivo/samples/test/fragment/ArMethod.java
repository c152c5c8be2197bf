/*
 * Contract for an AR mode: lifecycle calls, two timer pairs, location updates, POI loading,
 * navigation and search, with loosely typed varargs that each implementation casts itself.
 */
package com.evvivo.samples.test.fragment;

public interface ArMethod {
    void show(Object... objs);

    void hide(Object... objs);

    void pause(Object... objs);

    void restart(Object... objs);

    void destory(Object... objs);

    void initTimer();

    void startTimer();

    void stopTimer();

    void startSearchTimer();

    void stopSearchTimer();

    void uploadLocal(Object... objs);

    void loadPoi(Object... objs);

    void openPoi(Object... objs);

    void retractPoi(Object... objs);

    void startNav(Object... objs);

    void searchPoi(Object... objs);

    void exitSearchPoi(Object... objs);
}

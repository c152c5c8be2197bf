/*
 * Logs a member in without the login screen. It fetches the user through CommomUtil, waits for the
 * answer, and stores the same three defaults a successful SMS login leaves: userId, cardCode and
 * loginType "1".
 */
package com.torsavia.org.login;

import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.host.AppHost;

/** For the member-area tests: a member logged in as the login screen leaves it (user read from the stand-in). */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static UserInfo member(AppHost host, String userId) {
        // A one-element array lets the anonymous callback hand the user back, since it can only
        // capture effectively final locals.
        final UserInfo[] got = new UserInfo[1];
        CommomUtil util = CommomUtil.getIns(host.app());
        util.getUserInfoById(userId, new CommomUtil.OnFinishGetUserInfo() {
            @Override
            public void getSuccess(UserInfo userInfo) {
                got[0] = userInfo;
            }

            @Override
            public void getFail(int code) {
            }

            @Override
            public void getNoNet() {
            }
        }, true);
        // Polls at most 200 rounds. If only getFail or getNoNet is called, got[0] stays null and
        // the next line throws NullPointerException, failing the calling test.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            host.run(50);
        }
        util.setDefaultValue("userId", got[0].getId());
        util.setDefaultValue("cardCode", got[0].getCardCode());
        util.setDefaultValue("loginType", "1");
        return got[0];
    }
}

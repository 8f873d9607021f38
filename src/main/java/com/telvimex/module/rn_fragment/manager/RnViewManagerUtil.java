/*
 * Lazily created, process-wide holder through which the home page and topic managers share their
 * current views.
 */
package com.telvimex.module.rn_fragment.manager;

import com.telvimex.module.rn_fragment.home.view.RCTHomepageView;
import com.telvimex.module.rn_fragment.home.view.RCTTopicView;

public class RnViewManagerUtil {

    public RCTHomepageView mRctHomepageView;
    public RCTTopicView mRCTTopicView;
    static RnViewManagerUtil instance;

    /**
     * The lock is taken only while instance is null, and the inner check keeps a second waiting
     * thread from creating another.
     */
    public static RnViewManagerUtil getInstance() {
        if (instance == null) {
            synchronized (RnViewManagerUtil.class) {
                if (instance == null) {
                    instance = new RnViewManagerUtil();
                }
            }
        }
        return instance;
    }
}

/*
 * Request codes that link each input-panel action to its result in onActivityResult.
 */
package com.netease.nim.uikit.business.session.actions;

public class ActionRqCode {
    /**
     * Every other code is RQ_PIC plus a distinct offset, so the codes run from 101 to 109 without
     * repeats.
     */
    public static final int RQ_PIC         = 101;
    public static final int RQ_VIDEO       = RQ_PIC + 1;
    public static final int RQ_CONTACT     = RQ_PIC + 2;
    public static final int RQ_COLLECTION  = RQ_PIC + 3;
    public static final int RQ_AVCHAT_VIDEO  = RQ_PIC + 4;
    public static final int RQ_AVCHAT_AUDIO  = RQ_PIC + 5;
    public static final int RQ_AVCHAT_TEAM  = RQ_PIC + 6;
    public static final int RQ_LOCATION = RQ_PIC + 7;
    public static final int RQ_FILE = RQ_PIC + 8;
}

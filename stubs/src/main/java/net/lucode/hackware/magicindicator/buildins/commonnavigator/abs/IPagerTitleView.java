// Replacement for MagicIndicator (not served), written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A page title that shows whether its page is selected. */
public interface IPagerTitleView {

    /** Its page is the current one and the pager is at rest. */
    void onSelected(int index, int totalCount);

    /** Another page is the current one and the pager is at rest. */
    void onDeselected(int index, int totalCount);

    /** The pager is moving away from this page; leavePercent goes from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);

    /** The pager is moving onto this page; enterPercent goes from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);
}

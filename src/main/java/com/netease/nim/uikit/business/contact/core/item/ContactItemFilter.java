package com.netease.nim.uikit.business.contact.core.item;

import java.io.Serializable;

/**
 * Picks contact list entries: an item for which {@link #filter} returns true is the one the
 * option applies to (left out or greyed by itemFilter, made unclickable by itemDisableFilter).
 * Serializable because it travels inside ContactSelectOption.
 */
public interface ContactItemFilter extends Serializable {
    boolean filter(AbsContactItem item);
}

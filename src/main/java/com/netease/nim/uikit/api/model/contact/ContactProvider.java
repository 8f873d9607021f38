package com.netease.nim.uikit.api.model.contact;

/**
 * The current user's contacts.
 */
public interface ContactProvider {
    /** The alias the current user gave this friend, or null when none was given. */
    String getAlias(String account);
}

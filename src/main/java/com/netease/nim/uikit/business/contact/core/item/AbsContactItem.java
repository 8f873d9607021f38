package com.netease.nim.uikit.business.contact.core.item;

/**
 * An entry of a contact list; {@link ContactItem} is the one that holds a contact.
 */
public abstract class AbsContactItem {
}

package com.netease.nim.uikit.business.contact.core.item;

/**
 * A contact list entry holding one contact, known by its id (an account or a team id).
 */
public class ContactItem extends AbsContactItem {

    private final Contact contact;

    public ContactItem(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

    /**
     * What a list entry knows of its contact.
     */
    public interface Contact {
        String getContactId();
    }
}

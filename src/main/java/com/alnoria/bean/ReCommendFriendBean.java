/*
 * Holds one recommended friend entry, with display name, image and add-state fields.
 */
package com.alnoria.bean;

public class ReCommendFriendBean {
    public String username = "";
    public String fullname = "";
    public String image = "";
    public boolean isCanAdd = true;

    public String addTips;

    public String getImage() {
        return image;
    }
}

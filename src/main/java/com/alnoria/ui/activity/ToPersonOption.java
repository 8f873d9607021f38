/*
 * A plain holder for a person's friend status, avatar and ids.
 */
package com.alnoria.ui.activity;

public class ToPersonOption {
    public boolean isMyFriend;
    public String avatar;
    public String userId;//云信的userId
    public String memberNo;//会员号
}

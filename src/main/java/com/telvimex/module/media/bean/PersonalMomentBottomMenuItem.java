/*
 * Plain holder for a bottom menu entry: an int icon, a title and a type code.
 */
package com.telvimex.module.media.bean;

public class PersonalMomentBottomMenuItem {

    public int icon;

    public String title;

    public int type;
}

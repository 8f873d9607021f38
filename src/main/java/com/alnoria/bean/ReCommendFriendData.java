/*
 * Holds a list of recommended friend entries under a data key.
 */
package com.alnoria.bean;

import java.util.List;

public class ReCommendFriendData {
    public List<ReCommendFriendBean> data;
}

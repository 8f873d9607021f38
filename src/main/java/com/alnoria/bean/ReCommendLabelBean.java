/*
 * Holds one recommended label as an id and a name.
 */
package com.alnoria.bean;

public class ReCommendLabelBean {

    public String id;
    public String name;
}

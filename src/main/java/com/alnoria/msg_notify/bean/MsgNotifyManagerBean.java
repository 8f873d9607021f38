/*
 * Empty class with no fields or methods, carrying no data.
 */
package com.alnoria.msg_notify.bean;

public class MsgNotifyManagerBean {
}

package com.garrano.lib.base.http;

import java.io.Serializable;

/**
 * 接口返回的基础字段，各返回类继承它。
 * status is the request's status (200 or 201 means done), code the server's own reason code
 * (e.g. 425: publishing not allowed) and msg the text to show.
 */
public class HttpBaseBean implements Serializable {
    public int status;
    public int code;
    public String msg;
}

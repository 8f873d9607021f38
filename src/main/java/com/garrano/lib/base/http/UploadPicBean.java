/*
 * Serializable data holder with two public string fields and no behaviour.
 */
package com.garrano.lib.base.http;

import java.io.Serializable;

public class UploadPicBean implements Serializable {
    public String dirName;
    public String base64Str;
}

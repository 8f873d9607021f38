/*
 * Empty subclass of the androidx FileProvider; all of its file-sharing behaviour is inherited
 * unchanged.
 */
package com.telvimex.module.pick.imagepicker.model;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

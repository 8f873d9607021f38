/*
 * Plain data holder pairing an image id, an image list and selectMax.
 */
package com.telvimex.module.pick;

import com.telvimex.module.pick.imagepicker.model.GLImage;

import java.util.List;

public class ToEditVpEvent {

    public long imageId;
    public List<GLImage> imageList;
    public int selectMax;

}

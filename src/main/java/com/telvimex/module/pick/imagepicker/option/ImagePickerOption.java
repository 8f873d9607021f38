/*
 * Holds the picker's settings in one Serializable object, built with chained setters. Unless a
 * caller changes them, it picks images only, up to nine, in multi-select mode, with camera, crop
 * and mixing turned off.
 */
package com.telvimex.module.pick.imagepicker.option;

import java.io.Serializable;

/**
 * 选图参数：选什么（图片、视频或都有）、能选几个，以及拍照、裁剪、单选多选、混选的开关。
 * Passed to the picker screens as the Serializable extra "option". The setters return this so
 * they can be chained.
 */
public class ImagePickerOption implements Serializable {

    /**
     * Java serializes enum constants by name, so an option read back from an extra holds the same
     * constant.
     */
    public enum PickType {
        Image, Video, All
    }

    private PickType pickType = PickType.Image;
    /**
     * Nine unless setSelectMax is called.
     */
    private int selectMax = 9;
    private boolean showCamera;
    private boolean crop;
    /**
     * This is the only switch that starts true; the other three start false.
     */
    private boolean multiMode = true;
    private boolean mixMode;

    public PickType getPickType() {
        return pickType;
    }

    public ImagePickerOption setPickType(PickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public ImagePickerOption setSelectMax(int selectMax) {
        this.selectMax = selectMax;
        return this;
    }

    public ImagePickerOption setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePickerOption setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public ImagePickerOption setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public ImagePickerOption setMixMode(boolean mixMode) {
        this.mixMode = mixMode;
        return this;
    }
}

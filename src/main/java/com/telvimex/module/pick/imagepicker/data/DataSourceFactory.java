/*
 * Picks the media loader that matches the requested pick type and passes the activity and the from
 * tag through unchanged.
 */
package com.telvimex.module.pick.imagepicker.data;

import androidx.fragment.app.FragmentActivity;

import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;

public class DataSourceFactory {
    public static AbsDataSource create(
            FragmentActivity activity,
            String from,
            ImagePickerOption.PickType type
    ) {
        switch (type) {
            case Image:
                return new ImageDataSource(activity, from);

            case Video:
                return new VideoDataSource(activity, from);

            case All:
                return new AllDataSource(activity, from);

            // Any other type gets an anonymous source whose reload does nothing, so its listener
            // is never called and no folders appear.
            default:
                return new AbsDataSource() {
                    @Override
                    public void reload() {

                    }
                };
        }
    }
}

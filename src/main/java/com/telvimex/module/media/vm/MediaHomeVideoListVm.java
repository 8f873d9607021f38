/*
 * init2 sets the inherited category to "2" and then calls getData(true).
 */
package com.telvimex.module.media.vm;

public class MediaHomeVideoListVm extends MediaVideoListVm{

    public void init2() {
        category = "2";
        getData(true);
    }

}

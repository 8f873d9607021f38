/*
 * Serializable complaint payload, read from an Intent extra and posted as JSON by the complaint
 * request.
 */
package com.alnoria.im.ui.bean;

import java.io.Serializable;

public class ComplainParam implements Serializable {
    public String reportId;//被举报人id
    public int reportBusinessType;//投诉业务类型
    public String reportRemarks;//投诉备注
    public int reportType;//投诉类型：1-垃圾广告信息；2-有害信息；3-色情低俗； 4-违法违规；5-造谣、伪科学；6-其他

}

/*
 * Describes a quoted message by id, content, sender nick and a type code from QuoteMsgTypeData,
 * and builds the one-line preview for the input area. The preview is the sender nick, a colon and
 * two spaces, then a body chosen by the type.
 */
package com.netease.nim.uikit.my.bean;

public class QuoteMsgData {


    /**
     * 引用消息的ID
     */
    public String quoteMsgId;
    /**
     * 引用消息内容
     */
    public String quoteMsgContent;
    /**
     * 引用消息发送者名称
     */
    public String quoteMsgSendNick;
    /**
     * 引用消息类型
     */
    public int quoteMsgType;


    public String getInputShowContent() {
        // StringBuffer.append writes a null nick or null content as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(quoteMsgSendNick);
        sb.append(":  ");
        // Text and the share, location, file and goods types append quoteMsgContent as is; image
        // and video append a fixed placeholder instead; any other type code leaves only the
        // prefix, so nick "x" with type 9 gives "x:  ".
        switch (quoteMsgType) {
            case QuoteMsgTypeData.text:
                sb.append(quoteMsgContent);
                break;
            case QuoteMsgTypeData.image:
                sb.append("[图片]");
                break;
            case QuoteMsgTypeData.video:
                sb.append("[视频]");
                break;
            case QuoteMsgTypeData.shareCollection:
                sb.append("");
                sb.append(quoteMsgContent);
                break;
            case QuoteMsgTypeData.LocationMsg:
                sb.append("");
                sb.append(quoteMsgContent);
                break;
            case QuoteMsgTypeData.file:
                sb.append("");
                sb.append(quoteMsgContent);
                break;
            case QuoteMsgTypeData.shareGoods:
                sb.append("");
                sb.append(quoteMsgContent);
                break;
        }
        return sb.toString();
    }
}

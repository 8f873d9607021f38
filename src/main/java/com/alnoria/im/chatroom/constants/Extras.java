/*
 * Only string constants; each value is the key name, not the parameter itself.
 */
package com.alnoria.im.chatroom.constants;

/**
 * <p>
 * 聊天室相关的附加参数（一般从进入页面需要传递的参数）
 */
public interface Extras {

    String APP_KEY = "app_key";

    String ACCOUNT = "account";

    String PWD = "pwd";

    String ROOM_ID = "room_id";

    String MODE = "mode";
}

package com.alnoria.im.chatroom.constants;

/**
 * <p>
 * 设置进入的模式（聊天室sdk）
 */
public interface EnterMode {
    /**
     * 常规进入
     */
    int NORMAL = 0;

    /**
     * 独立模式进入
     */
    int INDEPENDENT = 1;
}

package com.netease.nim.uikit;

/**
 * Static, so the flag is shared process-wide; default is false.
 */
public class ImAVChatProfile {
  /**
   * 音视频 参数配置类
   */

    // 是否正在音视频
   static public boolean isAVChatting;
}

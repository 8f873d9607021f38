// Stand-in for Tencent LiteAV's ITXVodPlayListener (the player SDK decodes with native libraries that can't run here), written from the app's calls.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}

// Stand-in for MPSDK (outside code that no registry serves): its initialization callback.
package com.qmo.game.mpsdk.utils;

public interface OnInitCallbackListener {
    void complete();
}

// Stand-in for the game host's proxy, which loads this adapter; the real one ships with the host.
package com.myapp.sdkproxy;

public interface OnExitListener {
    void onExitCancel();
    void onExitConfirm();
}

/*
 * Stand-in for the Cocos2d-x engine (not rebuilt): the callback of Cocos2dxActivity.snapshot.
 */
package org.cocos2dx.lib;

public interface Cocos2dxSnapCallback {
    /**
     * Called on the GL thread once both files are written, or with success false when they could
     * not be.
     */
    void onSnapFinished(boolean success, String saveFile, String thumbFile);
}

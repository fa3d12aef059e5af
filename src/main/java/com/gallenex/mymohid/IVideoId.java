/*
 * Declares how a holder exposes the ID and title of a video to play.
 */
package com.gallenex.mymohid;

public interface IVideoId {
    String getVideoIdToPlay();
    String getVideoTitleToPlay();

}

/*
 * Exposes a VideoControllerApi through a single getter for whoever holds this object.
 */
package ads.mediation;

import video.VideoControllerApi;

public interface VideoControllerProvider
{
    VideoControllerApi getVideoController();
}

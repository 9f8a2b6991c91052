// Stands in for the video player service's play model (not rebuilt here): only the fields this app sets.
package com.draroto.app.TXPlayer;

/**
 * What SuperPlayerView plays: the video's url and the title shown over it.
 */
public class SuperPlayerModel {
    public String title;
    /**
     * A null or empty url leaves SuperPlayerView stopped, with only the title shown.
     */
    public String url;
}

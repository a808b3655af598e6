package com.baidu.searchcraft.homepage

/**
 * Told when the doodle GIF of the home page starts and stops playing.
 */
interface GifCallback {
    /**
     * Neither callback takes arguments, so listeners learn nothing about which GIF played.
     */
    fun onPlayStarted()

    fun onPlayFinished()
}

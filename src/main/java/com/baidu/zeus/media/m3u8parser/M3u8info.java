package com.baidu.zeus.media.m3u8parser;

/**
 * One segment of an HLS (m3u8) playlist; the downloader keeps a list of them.
 */
public class M3u8info {
}

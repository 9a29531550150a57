package cn.tordarel.siteparser;

/**
 * One segment of a stream: its number, URL, size in bytes and length in seconds.
 */
public class VideoSeg {
    public int fileNO;
    public String url = "";
    public long fileSize;
    public int seconds;
}

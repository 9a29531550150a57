package cn.tordarel.siteparser;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a parse: filled by the native parser through JNI.
 */
public class VideoResult {
    public String vName = "";
    public String tags = "";
    public int timeLength;
    public long totalSize;
    public int frameCount;
    public int vSiteID;
    public List streams = new ArrayList();

    public VideoSiteID getVSiteID() {
        return VideoSiteID.fromInteger(vSiteID);
    }
}

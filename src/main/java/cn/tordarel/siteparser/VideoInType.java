package cn.tordarel.siteparser;

import java.util.ArrayList;
import java.util.List;

/**
 * One stream of a parse result (a type such as a resolution) with its segments.
 */
public class VideoInType {
    public String strType = "";
    public List segs = new ArrayList();
}

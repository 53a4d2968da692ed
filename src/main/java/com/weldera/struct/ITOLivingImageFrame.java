package com.weldera.struct;

public class ITOLivingImageFrame {
    public Object alpha;
    public Object b;
    public android.graphics.Bitmap data;
    public Object faceId;
    public Object g;
    public Object height;
    public Object keypoint_score;
    public Object keypoints;
    public Object nChannels;
    public Object nkeypt;
    public Object pitch;
    public Object quality;
    public Object r;
    public Object rect_height;
    public Object rect_width;
    public Object rect_x;
    public Object rect_y;
    public Object roll;
    public Object stage;
    public Object timestamp;
    public Object width;
    public Object yaw;
}

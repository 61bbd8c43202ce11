package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * A help video (help/videoList). Passed to ShowVideoActivity as the "data" extra.
 */
public class VideoModel implements Serializable {
    private String video_id;
    private String name;
    private String image_url; //封面
    private String video_url; //播放地址
    private String video_pic; //预览图

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_pic() {
        return video_pic;
    }
}

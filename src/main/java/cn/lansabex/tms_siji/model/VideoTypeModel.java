package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * A help-video category (help/videoTypeList); each one becomes a tab of VideoHelpActivity.
 */
public class VideoTypeModel implements Serializable {
    private String type_id;
    private String name;

    public String getName() {
        return name;
    }

    public String getType_id() {
        return type_id;
    }
}

package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * A help-centre question with its answer (help/qaList). Passed to QuestionDetailActivity as a
 * Serializable extra.
 */
public class QuestionModel implements Serializable {
    private String title;
    private String content;

    public QuestionModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

package cn.lansabex.core.model;

/**
 * Base of response models that also keep the envelope's code and msg. AesCallBack and
 * AesTypeCallBack parse the data into the subclass and then copy the envelope's code and msg
 * in through the setters.
 */
public class WithMsgModel {

    private int code;
    private String message;

    public WithMsgModel() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

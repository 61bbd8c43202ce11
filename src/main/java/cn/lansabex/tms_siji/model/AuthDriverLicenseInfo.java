package cn.lansabex.tms_siji.model;

/**
 * Driving-licence recognition result of /discern (tag 2). Type 1 (main page) fills the personal
 * and validity fields, type 2 (copy page) fills file_number and record. The fields are public so
 * JszActivity can merge two results and write the form values back before submitting. Dates are
 * second timestamps kept as strings; valid_to "32503564800" means long-term.
 */
public class AuthDriverLicenseInfo {
    public String name; //姓名
    public String number; //驾驶证号
    public String sex; //性别
    public String nationality; //国籍
    public String address; //住址
    public String birth; //出生日期
    public String issue_date; //初次领证日期
    public String _class; //准驾车型
    public String valid_from; //有效期自
    public String valid_to; //有效期至
    public String issuing_authority; //发证机关
    public String file_number; //档案编号
    public String record; //记录
    private String check_status;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String get_class() {
        return _class;
    }

    public String getIssuing_authority() {
        return issuing_authority;
    }

    public String getValid_from() {
        return valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
}

/*
 * Holds three text fields and five int status codes, with equality and hashing over all eight so
 * that two copies can be compared field by field. Every field is public and also has a getter and
 * setter, so both paths read and write the same state. The class is serializable, so the whole
 * record can be stored or passed as one object.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;
import java.util.Objects;

public class PersonInfoModel implements Serializable {
    /**
     * Fields are public, so the setters below are not the only way to change them, and nothing
     * checks values on either path.
     */
    public String mobile;
    public String name;
    public String avatar;
    /**
     * The five int codes default to 0 when never assigned, so an unset status reads as 0.
     */
    public int auth_status;
    public int person_status;
    public int driver_licence_status;
    public int road_transport_status;
    public int sign_status;

    @Override
    public String toString() {
        // Prints every field for logging, with strings in quotes; a null string prints as
        // mobile='null', not as an empty value.
        return "PersonInfoModel{" +
                "mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", auth_status=" + auth_status +
                ", person_status=" + person_status +
                ", driver_licence_status=" + driver_licence_status +
                ", road_transport_status=" + road_transport_status +
                ", sign_status=" + sign_status +
                '}';
    }

    /**
     * Two models are equal only when all eight fields match, so a change in any single status
     * makes them differ. PersonInfoModelObserver relies on this to skip updates that change
     * nothing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means an instance of a subclass never equals a plain
        // PersonInfoModel.
        if (o == null || getClass() != o.getClass()) return false;
        PersonInfoModel model = (PersonInfoModel) o;
        // Strings go through Objects.equals, so two null names count as equal instead of throwing.
        return auth_status == model.auth_status &&
                person_status == model.person_status &&
                driver_licence_status == model.driver_licence_status &&
                road_transport_status == model.road_transport_status &&
                sign_status == model.sign_status &&
                Objects.equals(mobile, model.mobile) &&
                Objects.equals(name, model.name) &&
                Objects.equals(avatar, model.avatar);
    }

    /**
     * Hashes the same eight fields that equals compares. Changing any field after the model is put
     * in a hash set or map changes its hash and leaves the entry unreachable.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mobile, name, avatar, auth_status, person_status, driver_licence_status, road_transport_status, sign_status);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public int getPerson_status() {
        return person_status;
    }

    public void setPerson_status(int person_status) {
        this.person_status = person_status;
    }

    public int getDriver_licence_status() {
        return driver_licence_status;
    }

    public void setDriver_licence_status(int driver_licence_status) {
        this.driver_licence_status = driver_licence_status;
    }

    public int getRoad_transport_status() {
        return road_transport_status;
    }

    public void setRoad_transport_status(int road_transport_status) {
        this.road_transport_status = road_transport_status;
    }

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }
}

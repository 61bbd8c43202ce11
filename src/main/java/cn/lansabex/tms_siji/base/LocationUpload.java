/*
 * Declares an empty public class with no fields or methods.
 */
package cn.lansabex.tms_siji.base;

public class LocationUpload {
}

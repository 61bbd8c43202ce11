package cn.lansabex.tms_siji.utils;

import cn.jpush.android.service.JCommonService;

/**
 * Empty subclass; all behaviour comes from the JPush JCommonService base.
 */
public class JService extends JCommonService {

}

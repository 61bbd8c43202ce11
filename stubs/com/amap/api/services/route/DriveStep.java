/* Stand-in for the AMap search SDK (served jar needs AMap's servers): one step of a drive path. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep {
    private final String action;
    private final String instruction;
    private final String road;
    private final List<LatLonPoint> polyline;
    private final List<TMC> tmcs = new ArrayList<TMC>();

    public DriveStep(String action, String instruction, String road, List<LatLonPoint> polyline) {
        this.action = action;
        this.instruction = instruction;
        this.road = road;
        this.polyline = polyline;
    }

    public String getAction() {
        return action;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getRoad() {
        return road;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** Traffic sections; always empty here. */
    public List<TMC> getTMCs() {
        return tmcs;
    }
}

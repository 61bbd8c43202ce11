/* Stand-in for the hdgq ministry freight-location SDK (its platform is not reachable here): the
   answer to auth/start/restart/stop. */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    void onSuccess(List<ShippingNoteInfo> shippingNoteInfos);

    void onFailure(String errorCode, String errorMessage);
}

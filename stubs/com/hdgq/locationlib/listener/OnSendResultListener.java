/* Stand-in for the hdgq ministry freight-location SDK (its platform is not reachable here): the
   answer to send; a failure carries the notes that were not sent. */
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {
    void onSuccess(List<ShippingNoteInfo> shippingNoteInfos);

    void onFailure(String errorCode, String errorMessage, List<ShippingNoteInfo> shippingNoteInfos);
}

package cn.lansabex.tms_siji.ui.main.order;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.lansabex.tms_siji.R;

/** The receipt (voucher) of a waybill signed for by the receiver (ConfirmFinishActivity). */
public class TaskReceiptTest extends TaskTestSupport {

    @Test
    public void receiptPhotoIsUploadedAndShownOnTheWaybill() throws IOException {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderFinishFragment.class, "已收货", "WB");
        waitUntil(() -> shows(waybill, "凭证上传"), 10000);
        String code = ((TextView) waybill.findViewById(R.id.transOrderNum)).getText().toString();
        click(waybill, "凭证上传");
        ConfirmFinishActivity receipt = follow(ConfirmFinishActivity.class);
        settle(300);

        receipt.findViewById(R.id.confirm).performClick();
        assertEquals("请上传凭证图片", ShadowToast.getTextOfLatestToast());
        addPhotoBySheet(receipt, receipt.findViewById(R.id.pic00));
        receipt.findViewById(R.id.confirm).performClick();

        waitUntil(receipt::isFinishing, 10000);
        assertEquals(1, waybill(code).getAsJsonObject("images").getAsJsonArray("proof_pic").size());
        waitUntil(() -> shows(waybill, "回单凭证"), 10000);
    }

    /** The receipt screen, recreated (e.g. rotated), still uploads the receipt of its waybill. */
    @Test
    public void receiptIsStillUploadedAfterTheScreenIsRecreated() throws IOException {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderFinishFragment.class, "已收货", "WB");
        waitUntil(() -> shows(waybill, "凭证上传"), 10000);
        String code = ((TextView) waybill.findViewById(R.id.transOrderNum)).getText().toString();
        click(waybill, "凭证上传");
        follow(ConfirmFinishActivity.class);
        ConfirmFinishActivity receipt = recreateLast();
        addPhotoBySheet(receipt, receipt.findViewById(R.id.pic00));
        receipt.findViewById(R.id.confirm).performClick();
        waitUntil(receipt::isFinishing, 10000);
        assertEquals(1, waybill(code).getAsJsonObject("images").getAsJsonArray("proof_pic").size());
    }
}

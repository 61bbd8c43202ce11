package cn.lansabex.tms_siji.ui.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.lansabex.tms_siji.R;

/** The waybill detail (TransOrderDetailActivity): contacts, the number, cancelling the waybill. */
public class TaskWaybillDetailTest extends TaskTestSupport {

    @Test
    public void cancellingTheOnlyWaybillCancelsTheOrder() {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "待装货", "WB202406010003");
        waitUntil(() -> shows(waybill, "取消运单"), 10000);

        click(waybill, "取消运单");
        confirmPrompt();

        waitUntil(waybill::isFinishing, 10000);
        assertEquals(70, status("WB202406010003"));
        waitUntil(() -> rows(list(main, OrderFragment.OrderWaitFragment.class), "待装货") == 0, 10000);
    }

    @Test
    public void contactsAreCalledAndTheNumberCopied() {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "待装货", "WB202406010003");
        waitUntil(() -> shows(waybill, "13700137002"), 10000);

        click(waybill, "13700137002");
        Intent dial = startedOf(Intent.ACTION_DIAL);
        assertEquals("tel:13700137002", dial.getDataString());

        waybill.findViewById(R.id.transOrderNum).performClick();
        ClipboardManager clipboard = (ClipboardManager) waybill.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("WB202406010003"));
    }

    /** Tapping the number before the detail has loaded does nothing; the detail still loads. */
    @Test
    public void tappingTheNumberBeforeTheDetailHasLoadedDoesNothing() {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "待装货", "WB202406010003");
        waybill.findViewById(R.id.transOrderNum).performClick();
        waitUntil(() -> shows(waybill, "完成装货"), 10000);
    }

    /** Recreated (e.g. rotated), the pictures screen with other documents still shows both sections. */
    @Test
    public void otherPicturesStayWhenTheirScreenIsRecreated() {
        JsonObject images = waybill("WB202406010005").getAsJsonObject("images");
        images.getAsJsonArray("unloading_pic").add(server.url() + "/files/u.jpg");
        images.getAsJsonArray("unloading_other_pic").add(server.url() + "/files/o.jpg");
        lookAtUnloadingPictures();
        follow(LookGoodsOtherPictureActivity.class);

        Activity recreated = recreateLast();
        assertTrue(shows(recreated, "卸货单据"));
        RecyclerView pictures = recreated.findViewById(R.id.recycler);
        layout(pictures);
        assertTrue(shows(pictures, "卸货单"));
        assertTrue(shows(pictures, "其他单据"));
    }
}

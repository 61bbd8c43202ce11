package cn.lansabex.tms_siji.ui.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BigPicActivity;

/**
 * Loading and unloading from the waybill detail (TransOrderDetailActivity) through
 * ConfirmUploadOrderDocumentActivity, with photos picked in ChoosePicActivity.
 */
public class TaskLoadingTest extends TaskTestSupport {
    private ConfirmUploadOrderDocumentActivity tapAction(TransOrderDetailActivity waybill, String action) {
        waitUntil(() -> shows(waybill, action), 10000);
        click(waybill, action);
        return follow(ConfirmUploadOrderDocumentActivity.class);
    }

    private static RecyclerView photoGrid(ConfirmUploadOrderDocumentActivity upload) {
        RecyclerView photos = upload.findViewById(R.id.recycler);
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1, 10000);
        return photos;
    }

    private static final OnResultListener IGNORED = new OnResultListener() {
        @Override
        public void onSuccess(List<ShippingNoteInfo> notes) {
        }

        @Override
        public void onFailure(String code, String message) {
        }
    };

    /** The platform stand-in lives as long as the process: leave no track of these tests running. */
    @After
    public void stopTracks() {
        LocationOpenApi.stop(RuntimeEnvironment.getApplication(), "", "", "", note("WB202406010003"), IGNORED);
        settle(50);
    }

    private static ShippingNoteInfo[] note(String waybillCode) {
        ShippingNoteInfo note = new ShippingNoteInfo();
        note.setShippingNoteNumber(waybillCode);
        return new ShippingNoteInfo[]{note};
    }

    /** Whether the ministry platform (hdgq stand-in) is tracking the waybill: a send succeeds. */
    private static boolean tracked(Context context, String waybillCode) {
        Boolean[] answer = new Boolean[1];
        LocationOpenApi.send(context, "", "", "", note(waybillCode), new OnSendResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> notes) {
                answer[0] = true;
            }

            @Override
            public void onFailure(String code, String message, List<ShippingNoteInfo> notes) {
                answer[0] = false;
            }
        });
        waitUntil(() -> answer[0] != null, 10000);
        return answer[0];
    }

    @Test
    public void loadingWithTwoPhotosPutsTheWaybillInTransit() throws IOException {
        locateAt(31.3747, 121.2655); // at the sender
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "待装货", "WB202406010003");
        ConfirmUploadOrderDocumentActivity upload = tapAction(waybill, "完成装货");
        assertTrue(shows(upload, "确认装货"));
        RecyclerView photos = photoGrid(upload);
        addPhoto(photos, "拍照");
        addPhoto(photos, "从相册上传");

        upload.findViewById(R.id.confirm).performClick();

        waitUntil(upload::isFinishing, 10000);
        assertEquals(40, status("WB202406010003"));
        assertEquals(2, waybill("WB202406010003").getAsJsonObject("images").getAsJsonArray("loading_pic").size());
        assertTrue(tracked(upload, "WB202406010003"));
        TransOrderDetailActivity shown = follow(TransOrderDetailActivity.class);
        waitUntil(() -> shows(shown, "卸货结算"), 10000);
        assertTrue(shows(shown, "装货时间"));
        click(shown.findViewById(R.id.lookLoadGoods), "查看");
        LookGoodsPictureActivity pictures = follow(LookGoodsPictureActivity.class);
        assertTrue(shows(pictures, "共2张"));
        pictures.findViewById(R.id.pic00).performClick();
        follow(BigPicActivity.class);
    }

    /** Loading the server refuses (no photo) leaves the upload screen open to try again. */
    @Test
    public void loadingRefusedByTheServerKeepsTheScreenOpen() {
        locateAt(31.3747, 121.2655); // at the sender
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "待装货", "WB202406010003");
        ConfirmUploadOrderDocumentActivity upload = tapAction(waybill, "完成装货");
        assertTrue(shows(upload, "确认装货"));
        upload.findViewById(R.id.confirm).performClick(); // no photo: the server answers 602
        waitUntil(() -> ShadowToast.showedToast("请上传装货照片"), 10000);
        settle(300);
        assertFalse(upload.isFinishing());
        assertEquals(20, status("WB202406010003"));
    }

    @Test
    public void unloadingFinishesTheWaybill() throws IOException {
        locateAt(29.9244, 121.8447); // at the receiver
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "已装货", "WB202406010004");
        ConfirmUploadOrderDocumentActivity upload = tapAction(waybill, "卸货结算");
        assertTrue(shows(upload, "确认卸货"));
        addPhoto(photoGrid(upload), "从相册上传");
        LocationOpenApi.start(upload, "沪A12345", "张建国", "", note("WB202406010004"), IGNORED); // as its loading did

        upload.findViewById(R.id.confirm).performClick();

        waitUntil(upload::isFinishing, 10000);
        assertEquals(50, status("WB202406010004"));
        assertFalse(tracked(upload, "WB202406010004"));
        TransOrderDetailActivity shown = follow(TransOrderDetailActivity.class);
        waitUntil(() -> shows(shown, "卸货时间"), 10000);
        waitUntil(() -> rows(list(main, OrderFragment.OrderWaitFragment.class), "已装货") == 0, 10000);
        click(main, "已送达");
        row(list(main, OrderFragment.OrderFinishFragment.class), "已卸货");
    }

    @Test
    public void farFromTheSenderAsksForLoadingDocumentsFirst() {
        locateAt(31.2304, 121.4737); // about 25 km away
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "待装货", "WB202406010003");
        waitUntil(() -> shows(waybill, "完成装货"), 10000);
        click(waybill, "完成装货");

        confirmPrompt(); // 去上传
        ConfirmUploadOrderDocumentActivity upload = follow(ConfirmUploadOrderDocumentActivity.class);
        assertTrue(shows(upload, "上传装货单据"));
        assertTrue(shows(upload, "其他单据"));
        assertEquals(20, status("WB202406010003"));
    }
}

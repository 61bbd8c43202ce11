package cn.lansabex.tms_siji.ui.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.model.TaskListModel;
import cn.lansabex.tms_siji.model.WaybillList;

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

    /**
     * The loading confirmation (ConfirmUploadOrderActivity) of the seeded WB...0003, started through
     * its start() with the order and waybill from the seed, the device at the sender.
     */
    private ConfirmUploadOrderActivity openLoadingConfirmation() {
        locateAt(31.3747, 121.2655);
        TaskListModel.Order order = new TaskListModel.Order();
        order.id = 103;
        order.cargo_loading_sn = "CL202406010003";
        WaybillList.Result item = new WaybillList.Result();
        item.id = 5003;
        item.cargo_loading_sn = "CL202406010003";
        item.waybill_code = "WB202406010003";
        item.send_lat = 31.3747;
        item.send_lng = 121.2655;
        ConfirmUploadOrderActivity.start(openMain(), 0, order, item);
        return follow(ConfirmUploadOrderActivity.class);
    }


    /** Confirming the loading confirmation checks the position with the server and loads the waybill. */
    @Test
    public void loadingConfirmationChecksThePositionAndLoadsTheWaybill() throws IOException {
        ConfirmUploadOrderActivity screen = openLoadingConfirmation();
        addPhotoBySheet(screen, screen.findViewById(R.id.pic00));

        screen.findViewById(R.id.confirm).performClick();

        waitUntil(screen::isFinishing, 10000);
        assertEquals(40, status("WB202406010003"));
    }

    /** The loading confirmation recreated (e.g. rotation) keeps its waybill: the server still gets it. */
    @Test
    public void loadingConfirmationKeepsItsWaybillWhenRecreated() {
        openLoadingConfirmation();
        ConfirmUploadOrderActivity screen = recreateLast();
        assertTrue(shows(screen, "确认装货"));

        screen.findViewById(R.id.confirm).performClick(); // no photo: the server answers 602
        waitUntil(() -> ShadowToast.showedToast("请上传装货照片"), 10000);
    }

    /** The unloading pictures screen recreated (e.g. rotation) still shows its pictures and title. */
    @Test
    public void picturesStayWhenThePicturesScreenIsRecreated() {
        waybill("WB202406010005").getAsJsonObject("images").getAsJsonArray("unloading_pic").add(server.url() + "/files/u.jpg");
        lookAtUnloadingPictures();
        follow(LookGoodsPictureActivity.class);

        LookGoodsPictureActivity pictures = recreateLast();
        assertTrue(shows(pictures, "卸货照片"));
        assertTrue(shows(pictures, "共1张"));
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.pic00).getVisibility());
    }

    /** How many choosers (dialog fragments) the picker shows. */
    private static int choosers(ChoosePicActivity picker) {
        int n = 0;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            n += f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing() ? 1 : 0;
        }
        return n;
    }

    /**
     * The photo picker recreated (e.g. rotation) while its chooser shows: no crash, one chooser,
     * and the picture chosen there reaches the grid.
     */
    @Test
    public void photoPickerRecreatedWithItsChooserOpenShowsOneChooser() throws IOException {
        locateAt(31.3747, 121.2655); // at the sender
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "待装货", "WB202406010003");
        RecyclerView photos = photoGrid(tapAction(waybill, "完成装货"));
        layout(photos);
        photos.getChildAt(0).performClick();
        ChoosePicActivity picker = follow(ChoosePicActivity.class);
        waitUntil(() -> choosers(picker) == 1, 10000);

        ChoosePicActivity recreated = recreateLast();
        waitUntil(() -> choosers(recreated) > 0, 10000);
        assertEquals(1, choosers(recreated));

        int tiles = photos.getAdapter().getItemCount();
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                row(((DialogFragment) f).getDialog().findViewById(R.id.recycler), "从相册上传").performClick();
            }
        }
        answerPicture(recreated);
        waitUntil(() -> photos.getAdapter().getItemCount() == tiles + 1, 10000);
    }

    /** A photo the camera takes while the screen is recreated (e.g. rotation) is still added. */
    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsAdded() throws IOException {
        ConfirmUploadOrderActivity screen = openLoadingConfirmation();
        screen.findViewById(R.id.pic00).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.online).performClick(); // 拍照
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();

        ConfirmUploadOrderActivity recreated = recreateLast();
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(recreated).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        settle(100);

        assertEquals(View.VISIBLE, recreated.findViewById(R.id.clear00).getVisibility());
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.pic01).getVisibility());
    }
}

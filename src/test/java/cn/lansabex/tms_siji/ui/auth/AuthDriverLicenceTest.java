package cn.lansabex.tms_siji.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.lansabex.tms_siji.AuthTestSupport;
import cn.lansabex.tms_siji.R;
import server.State;

/** Driving-licence certification from the certification overview. */
public class AuthDriverLicenceTest extends AuthTestSupport {
    private MyAuthInfoListActivity overview;
    private RecyclerView rows;
    private JszActivity jsz;

    /** A driver with the real name approved and the licence still to complete opens its row. */
    @Before
    public void openLicenceFromTheOverview() {
        driver().addProperty("driver_licence_status", 0);
        overview = openTracked(new Intent(RuntimeEnvironment.getApplication(), MyAuthInfoListActivity.class));
        rows = overview.findViewById(R.id.authRecycler);
        assertEquals("待完善", rowText(rows, 1, R.id.tv_me_contact));
        row(rows, 1).performClick();
        jsz = follow(JszActivity.class);
    }

    private void uploadBothPages() throws Exception {
        jsz.findViewById(R.id.imageJszA).performClick();
        pickFromAlbum(jsz);
        // nothing could be read from the photo: the driver types the fields
        assertEquals(View.VISIBLE, jsz.findViewById(R.id.groupDetail).getVisibility());
        assertEquals("", text(jsz, R.id.textNum));
        jsz.findViewById(R.id.imageJszB).performClick();
        pickFromAlbum(jsz);
    }

    /** Both pages uploaded, the real name and this number typed, valid from today for the long term; 确认. */
    private void submitLongTermLicence(String number) throws Exception {
        uploadBothPages();
        type(jsz, R.id.textNum, "张建国");
        type(jsz, R.id.editJszNum, number);
        type(jsz, R.id.editCarType, "A2");
        type(jsz, R.id.editOrg, "上海市公安局交通警察总队");
        jsz.findViewById(R.id.dateStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_finish).performClick(); // today
        jsz.findViewById(R.id.jszLongCheckYes).performClick();
        assertEquals("长期", text(jsz, R.id.dateTo));
        jsz.findViewById(R.id.confirm).performClick();
        settle();
    }

    @Test
    public void submittedLicenceShowsInReviewOnTheOverview() throws Exception {
        submitLongTermLicence("310101198001011234");

        // the number's check digit is wrong: the driver hands it to manual review
        assertEquals("无法自动核验驾驶证信息，可提交人工审核",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();

        assertEquals("人工审核中，请耐心等待", text(jsz, R.id.textReview));
        assertEquals(1, driver().get("driver_licence_status").getAsInt());
        assertEquals("32503564800", State.text(driver(), "driver_licence_valid_period_end_time"));
        assertNotNull(State.text(driver(), "driver_licence_copy_side"));
        jsz.finish();
        assertEquals("审核中", rowText(rows, 1, R.id.tv_me_contact));
    }

    @Test
    public void aLicenceOfTheRealNameAndItsIdNumberIsApprovedAtOnce() throws Exception {
        driver().addProperty("card_no", "31010119800101123X"); // an ID number whose check digit is right
        submitLongTermLicence("31010119800101123X");

        assertEquals("恭喜您，证件信息认证成功，可继续进行签约操作！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, driver().get("driver_licence_status").getAsInt());
    }

    @Test
    public void emptyLicenceNumberIsRefusedWithTheScreensMessage() throws Exception {
        uploadBothPages();
        type(jsz, R.id.textNum, "张建国");
        jsz.findViewById(R.id.confirm).performClick();
        assertEquals("请填写驾驶证号", latestToast());
        assertEquals(0, driver().get("driver_licence_status").getAsInt());
    }

    @Test
    public void expiredLicenceIsRefusedWithContactService() throws Exception {
        uploadBothPages();
        type(jsz, R.id.textNum, "张建国");
        type(jsz, R.id.editJszNum, "310101198001011234");
        type(jsz, R.id.editCarType, "A2");
        type(jsz, R.id.editOrg, "上海市公安局");
        ((TextView) jsz.findViewById(R.id.dateStart)).setText("2010-01-01"); // as the picker puts them
        ((TextView) jsz.findViewById(R.id.dateTo)).setText("2016-01-01");
        jsz.findViewById(R.id.confirm).performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("驾驶证已过期", shadowOf(dialog).getMessage().toString());
        assertEquals("联系客服", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, driver().get("driver_licence_status").getAsInt());
    }
}

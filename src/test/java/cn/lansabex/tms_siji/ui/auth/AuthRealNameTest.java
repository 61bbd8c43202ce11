package cn.lansabex.tms_siji.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import cn.lansabex.tms_siji.AuthTestSupport;
import cn.lansabex.tms_siji.R;

/** Real-name certification: consent, face liveness, ID card. */
public class AuthRealNameTest extends AuthTestSupport {

    /** A driver who has not started: real name and licence still to complete. */
    @Before
    public void notCertifiedYet() {
        driver().addProperty("person_status", 0);
        driver().addProperty("driver_licence_status", 0);
    }

    @Test
    public void livenessReportsTheRefusedLicenceAndStops() {
        MyAuthInfoListActivity overview =
                openTracked(new Intent(RuntimeEnvironment.getApplication(), MyAuthInfoListActivity.class));
        row((RecyclerView) overview.findViewById(R.id.authRecycler), 0).performClick();
        FaceAuthStatementActivity statement = follow(FaceAuthStatementActivity.class);
        statement.findViewById(R.id.confirm).performClick(); // 同意
        FaceLivenessActivity liveness = follow(FaceLivenessActivity.class);

        String state = text(liveness, R.id.tvFaceState);
        assertTrue(state, state.startsWith("人脸识别服务不可用（-1）") && state.contains("licence refused"));
        assertEquals("人脸识别初始化失败，请稍后重试", latestToast());
        assertTrue(liveness.isFinishing());
        assertEquals(null, IdentityCardActivity.IdentityCardModel.getInstance().faceData);
        assertEquals(0, driver().get("person_status").getAsInt());
    }

    @Test
    public void idCardWithTypedFieldsGoesOnToLiveness() throws Exception {
        IdentityCardActivity card = openTracked(new Intent(RuntimeEnvironment.getApplication(), IdentityCardActivity.class));
        card.findViewById(R.id.image_identify_a).performClick();
        pickFromAlbum(card);
        // nothing read from the photo: empty rows to type in
        assertEquals(View.VISIBLE, card.findViewById(R.id.textNum).getVisibility());
        assertEquals("", text(card, R.id.editIdentify));
        card.findViewById(R.id.image_identify_b).performClick();
        pickFromAlbum(card);

        type(card, R.id.textNum, "张建国");
        type(card, R.id.editIdentify, "310101198001011234");
        card.findViewById(R.id.confirm).performClick();
        startedOf(FaceLivenessActivity.class.getName()); // no face captured yet
    }

    @Test
    public void aCheckedIdNumberIsApprovedAtOnceAndLeadsOnToTheLicence() throws Exception {
        IdentityCardActivity card = openTracked(new Intent(RuntimeEnvironment.getApplication(), IdentityCardActivity.class));
        card.findViewById(R.id.image_identify_a).performClick();
        pickFromAlbum(card);
        card.findViewById(R.id.image_identify_b).performClick();
        pickFromAlbum(card);
        type(card, R.id.textNum, "张建国");
        type(card, R.id.editIdentify, "110101199003074514"); // its check digit is right
        // behind the liveness licence check: the face a passed liveness leaves
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        IdentityCardActivity.IdentityCardModel.getInstance().faceData = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        card.findViewById(R.id.confirm).performClick();
        settle();

        assertEquals(2, driver().get("person_status").getAsInt());
        assertEquals("恭喜您，实名认证通过，可继续进行证件信息认证！", shadowOf(alert()).getMessage().toString());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE); // 下一步
        settle();
        startedOf(JszActivity.class.getName()); // the licence is still to complete
    }
}

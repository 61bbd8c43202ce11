package cn.lansabex.tms_siji.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.lansabex.tms_siji.AuthTestSupport;
import cn.lansabex.tms_siji.R;
import server.State;

/** Road-transport qualification from the certification overview. */
public class AuthQualificationTest extends AuthTestSupport {

    @Test
    public void theCheckedIdNumberAsCertificateNumberIsApprovedOnOpening() {
        driver().addProperty("road_transport_status", 0);
        driver().addProperty("card_no", "31010119800101123X"); // an ID number whose check digit is right
        MyAuthInfoListActivity overview =
                openTracked(new Intent(RuntimeEnvironment.getApplication(), MyAuthInfoListActivity.class));
        row((RecyclerView) overview.findViewById(R.id.authRecycler), 3).performClick();
        follow(TransCertificateActivity.class);
        settle();

        assertEquals("恭喜您，从业资质认证成功", shadowOf(alert()).getMessage().toString());
        assertEquals(2, driver().get("road_transport_status").getAsInt());
        assertEquals("31010119800101123X", State.text(driver(), "road_transport_qualification_certificate_no"));
    }

    /** A rejected qualification resubmitted with a checked ID number is approved with the new photo. */
    @Test
    public void resubmittedIdNumberIsApprovedWithTheNewPhoto() throws Exception {
        driver().addProperty("road_transport_status", 3);
        driver().addProperty("card_no", "31010119800101123X"); // an ID number whose check digit is right
        MyAuthInfoListActivity overview =
                openTracked(new Intent(RuntimeEnvironment.getApplication(), MyAuthInfoListActivity.class));
        row((RecyclerView) overview.findViewById(R.id.authRecycler), 3).performClick();
        TransCertificateActivity screen = follow(TransCertificateActivity.class);
        screen.findViewById(R.id.image).performClick();
        pickFromAlbum(screen);
        type(screen, R.id.textNum, "31010119800101123X");
        screen.findViewById(R.id.confirm).performClick();
        settle();

        assertEquals("恭喜您，从业资质认证成功", shadowOf(alert()).getMessage().toString());
        assertEquals(2, driver().get("road_transport_status").getAsInt());
        assertFalse(State.text(driver(), "road_transport_qualification_certificate_pic").isEmpty());
    }

    @Test
    public void submittedCertificateGoesToReview() throws Exception {
        driver().addProperty("road_transport_status", 0);
        MyAuthInfoListActivity overview =
                openTracked(new Intent(RuntimeEnvironment.getApplication(), MyAuthInfoListActivity.class));
        RecyclerView rows = overview.findViewById(R.id.authRecycler);
        row(rows, 3).performClick();
        TransCertificateActivity screen = follow(TransCertificateActivity.class);
        // the number defaults to the ID number, whose check digit is wrong: a photo is asked for
        assertEquals(View.VISIBLE, screen.findViewById(R.id.groupJszPic).getVisibility());
        screen.findViewById(R.id.image).performClick();
        pickFromAlbum(screen);
        type(screen, R.id.textNum, "310000201900123");
        screen.findViewById(R.id.confirm).performClick();
        settle();

        assertEquals("人工审核中，请耐心等待", text(screen, R.id.textReview));
        assertEquals("310000201900123", State.text(driver(), "road_transport_qualification_certificate_no"));
        assertEquals("审核中", rowText(rows, 3, R.id.tv_me_contact));
    }
}

package cn.lansabex.tms_siji.ui.main.me.consignor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.graborder.GrabTestSupport;
import cn.lansabex.tms_siji.ui.sign.SignActivity;
import server.State;

/** My consignors, opened as the me tab and the system messages open it. */
public class MyConsignorListTest extends GrabTestSupport {

    @Test
    public void signingThenRefusingAConsignor() throws Exception {
        MyConsignorListActivity screen = openTracked(new Intent(main, MyConsignorListActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> count(list) == 1);
        assertEquals("李经理", text(row(list, 0), R.id.tv_consignor_name));
        assertEquals("待签约", text(row(list, 0), R.id.tv_consignor_status));

        row(list, 0).findViewById(R.id.tv_sign).performClick();
        Intent sign = nextScreen();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        // the driver agrees on the signing page, then comes back to the list
        String url = sign.getStringExtra("url");
        try (InputStream page = new URL(url + "/confirm").openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("carrier://demo/signBack"));
        }
        controllerOf(screen).pause().stop().restart().start().resume();
        waitFor(() -> "已签约".equals(text(row(list, 0), R.id.tv_consignor_status)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_sign).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_contract_time).getVisibility());

        row(list, 0).findViewById(R.id.tv_refuse).performClick();
        waitForDialog("确定拒绝李经理的委托吗");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "已拒绝".equals(text(row(list, 0), R.id.tv_consignor_status)));
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals("2", State.text(State.find(server.state().list("consignors"), "consignor_driver_id", "301"), "status"));
    }
}

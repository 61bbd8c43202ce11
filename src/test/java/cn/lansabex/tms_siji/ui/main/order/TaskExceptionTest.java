package cn.lansabex.tms_siji.ui.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.lansabex.tms_siji.R;

/** Exception reports on a waybill (ExceptionReportActivity) and their history (ExceptionHistory*). */
public class TaskExceptionTest extends TaskTestSupport {

    private TransOrderDetailActivity openWaybill() {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderWaitFragment.class, "待装货", "WB202406010003");
        waitUntil(() -> shows(waybill, "异常上报"), 10000);
        return waybill;
    }

    /** Reports broken goods in transport with a description and a photo, from the waybill detail. */
    private void report(TransOrderDetailActivity waybill) throws IOException {
        click(waybill, "异常上报");
        submit(follow(ExceptionReportActivity.class));
    }

    private void submit(ExceptionReportActivity report) throws IOException {
        report.findViewById(R.id.exceptionTrans).performClick();
        report.findViewById(R.id.typeBroke).performClick();
        ((EditText) report.findViewById(R.id.editDescribe)).setText("两箱外包装破损");
        addPhotoBySheet(report, report.findViewById(R.id.pic00));
        report.findViewById(R.id.confirm).performClick();
        waitUntil(report::isFinishing, 10000);
    }

    @Test
    public void reportedExceptionIsStoredWithItsPhoto() throws IOException {
        report(openWaybill());

        JsonArray reports = server.state().list("abnormal_reports");
        JsonObject stored = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("3", stored.get("stage").getAsString());
        assertEquals("2", stored.get("type").getAsString());
        assertEquals("两箱外包装破损", stored.get("desc").getAsString());
        assertEquals(1, JsonParser.parseString(stored.get("images").getAsString()).getAsJsonArray().size());
    }

    /** The report screen, recreated (e.g. rotated) while open, still sends the report for its waybill. */
    @Test
    public void reportIsStoredForTheWaybillAfterTheScreenIsRecreated() throws IOException {
        click(openWaybill(), "异常上报");
        follow(ExceptionReportActivity.class);
        submit(recreateLast());

        JsonArray reports = server.state().list("abnormal_reports");
        JsonObject stored = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("WB202406010003", stored.get("waybill_code").getAsString());
        assertEquals("两箱外包装破损", stored.get("desc").getAsString());
    }

    /** The waybill's one report: its history row (stage, status) tapped, the detail it opens. */
    private ExceptionHistoryDetailActivity onlyReport(TransOrderDetailActivity waybill, String stage, String status) {
        waitUntil(() -> shows(waybill, "1条"), 10000);
        click(waybill, "1条");
        ExceptionHistoryActivity history = follow(ExceptionHistoryActivity.class);
        View row = row(history.findViewById(R.id.recycler), stage);
        assertNotNull(find(row, status));
        row.performClick();
        return follow(ExceptionHistoryDetailActivity.class);
    }

    @Test
    public void reportAppearsInTheHistory() throws IOException {
        TransOrderDetailActivity waybill = openWaybill();
        report(waybill);
        ExceptionHistoryDetailActivity detail = onlyReport(waybill, "运输异常", "未处理");
        waitUntil(() -> shows(detail, "两箱外包装破损"), 10000);
        assertNotNull(find(detail.findViewById(R.id.type), "破损"));
    }

    /** The seeded report the back office handled shows its handler and result. */
    @Test
    public void handledReportShowsItsHandlerAndResult() {
        assertNotNull(find(handledReport().findViewById(R.id.handleContent), "按正常签收结算"));
    }

    /** The seeded handled report of WB202406010005, its detail opened and showing its handler. */
    private ExceptionHistoryDetailActivity handledReport() {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderFinishFragment.class, "已收货", "WB202406010005");
        ExceptionHistoryDetailActivity detail = onlyReport(waybill, "卸货异常", "已处理");
        waitUntil(() -> shows(detail, "平台客服王敏"), 10000);
        return detail;
    }

    /** The report history, recreated (e.g. rotated) while open, still lists the waybill's report. */
    @Test
    public void historyStillListsTheReportAfterTheScreenIsRecreated() {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderFinishFragment.class, "已收货", "WB202406010005");
        waitUntil(() -> shows(waybill, "1条"), 10000);
        click(waybill, "1条");
        row(follow(ExceptionHistoryActivity.class).findViewById(R.id.recycler), "卸货异常");
        View row = row(recreateLast().findViewById(R.id.recycler), "卸货异常");
        assertNotNull(find(row, "已处理"));
    }

    /** A report's detail, recreated (e.g. rotated) while open, still shows the report. */
    @Test
    public void reportDetailStillShowsAfterTheScreenIsRecreated() {
        handledReport();
        Activity recreated = recreateLast();
        waitUntil(() -> shows(recreated, "平台客服王敏"), 10000);
        assertNotNull(find(recreated.findViewById(R.id.handleContent), "按正常签收结算"));
    }

    /** The waybill detail with a handled report keeps its state when the screen stops. */
    @Test
    public void waybillWithAReportSavesItsState() {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderFinishFragment.class, "已收货", "WB202406010005");
        waitUntil(() -> shows(waybill, "1条"), 10000);
        Bundle state = new Bundle();
        waybill.onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        try {
            state.writeToParcel(parcel, 0); // as Android does when the screen stops
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void noReportScreenOnceTheWaybillHasEightReports() {
        for (int i = 0; i < 8; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(i + 1));
            r.addProperty("driver_id", "1");
            r.addProperty("waybill_code", "WB202406010003");
            server.state().list("abnormal_reports").add(r);
        }
        TransOrderDetailActivity waybill = openWaybill();

        click(waybill, "异常上报");

        settle(1500);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(ExceptionReportActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }
}

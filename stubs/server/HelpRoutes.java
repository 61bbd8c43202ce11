/* Part of the stand-in server (stubs/server) that replaces the app's backend here: the help area
 * (questions and answers, help videos, the guide video, feedback). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Help paths. Params are the decrypted "data" fields (all text); "answer" is the decrypted data of
 * a code-200 envelope. A list answer is WrapNumModel: {"num": matches in all pages, "list": [...]}.
 * All paths need a session.
 * <pre>
 * help/qaList          title (may be empty). The seed's help_questions whose title contains the
 *                      text (case-insensitive; empty = all), as QuestionModel {"title","content"}
 *                      (content is the HTML answer NoticeDetailsActivity shows).
 * help/videoTypeList   The seed's video_types as VideoTypeModel {"type_id","name"}.
 * help/videoList       type_id, page (from 1), pageSize (default 15). That type's videos as
 *                      VideoModel {"video_id","name","image_url","video_url","video_pic"}; a page
 *                      past the end is an empty list. File names in the seed become URLs under
 *                      help/media/ on this server.
 * help/videoView       video_id. The video's "views" count grows by one; answer []. Unknown id 602.
 * videoGuide           The video marked "is_guide": 1, as VideoModel; none 602.
 * help/feedbackSubmit  mobile, content. Empty content 602 "请填写您宝贵的意见"; bad mobile 602.
 *                      Adds a feedback of the driver {"id","driver_id","content","mobile",
 *                      "reply":"","created_at": now in seconds,"handle_time":"","is_handle":"0"};
 *                      answer [].
 * help/feedbackList    page (from 1), page_size (default 15), is_handle ("1" handled / "0" not),
 *                      and the drawer's filters: mobile (contained in the feedback's mobile),
 *                      created_at_start/created_at_end, handle_time_start/handle_time_end (seconds
 *                      at the start of the picked days; an end takes its whole day). Empty values
 *                      filter nothing; "checked" (which pair is in use) and "is_export" change
 *                      nothing. The driver's own feedback, newest first, as QuestionListItemModel
 *                      {"content","mobile","reply","created_at","handle_time","is_handle"}.
 * help/media/NAME      raw GET: the media file a seeded video names: NAME.mp4 a small MP4
 *                      container (ftyp box and a free box with the video's name), NAME.png a
 *                      320x180 PNG cover. Names no video uses: HTTP 404.
 * </pre>
 */
public final class HelpRoutes implements Routes {
    private static final String MEDIA = "help/media/";

    @Override
    public void register(Map<String, Handler> table) {
        table.put("help/qaList", new Handler() {
            @Override
            public Answer handle(Call call) {
                String title = call.param("title");
                String needle = title == null ? "" : title.trim().toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : call.state.list("help_questions")) {
                    JsonObject q = e.getAsJsonObject();
                    String t = State.text(q, "title");
                    if (needle.isEmpty() || (t != null && t.toLowerCase().contains(needle))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("title", t);
                        item.addProperty("content", State.text(q, "content"));
                        found.add(item);
                    }
                }
                return Answer.ok("获取成功", page(found, 1, found.size()));
            }
        });
        table.put("help/videoTypeList", new Handler() {
            @Override
            public Answer handle(Call call) {
                List<JsonObject> types = new ArrayList<>();
                for (JsonElement e : call.state.list("video_types")) {
                    JsonObject t = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("type_id", State.text(t, "type_id"));
                    item.addProperty("name", State.text(t, "name"));
                    types.add(item);
                }
                return Answer.ok("获取成功", page(types, 1, types.size()));
            }
        });
        table.put("help/videoList", new Handler() {
            @Override
            public Answer handle(Call call) {
                String typeId = call.param("type_id");
                List<JsonObject> videos = new ArrayList<>();
                for (JsonElement e : call.state.list("videos")) {
                    JsonObject v = e.getAsJsonObject();
                    if (typeId != null && typeId.equals(State.text(v, "type_id"))) {
                        videos.add(video(call, v));
                    }
                }
                return Answer.ok("获取成功", page(videos, call.intParam("page", 1), call.intParam("pageSize", 15)));
            }
        });
        table.put("help/videoView", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject v = State.find(call.state.list("videos"), "video_id", call.param("video_id"));
                if (v == null) {
                    return Answer.fail(602, "视频不存在");
                }
                v.addProperty("views", number(State.text(v, "views")) + 1);
                return Answer.ok("操作成功", new JsonArray());
            }
        });
        table.put("videoGuide", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject guide = State.find(call.state.list("videos"), "is_guide", "1");
                if (guide == null) {
                    return Answer.fail(602, "暂无新手引导视频");
                }
                return Answer.ok("获取成功", video(call, guide));
            }
        });
        table.put("help/feedbackSubmit", new Handler() {
            @Override
            public Answer handle(Call call) {
                String content = call.param("content");
                String mobile = call.param("mobile");
                if (content == null || content.trim().isEmpty()) {
                    return Answer.fail(602, "请填写您宝贵的意见");
                }
                if (!SignInRoutes.isMobile(mobile)) {
                    return Answer.fail(602, "请输入正确的手机号");
                }
                JsonArray all = call.state.list("feedback");
                JsonObject f = new JsonObject();
                f.addProperty("id", State.nextId(all, "id"));
                f.addProperty("driver_id", call.driverId());
                f.addProperty("content", content);
                f.addProperty("mobile", mobile);
                f.addProperty("reply", "");
                f.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
                f.addProperty("handle_time", "");
                f.addProperty("is_handle", "0");
                all.add(f);
                return Answer.ok("提交成功", new JsonArray());
            }
        });
        table.put("help/feedbackList", new Handler() {
            @Override
            public Answer handle(Call call) {
                return feedbackList(call);
            }
        });
        table.put(MEDIA, StandInServer.raw(new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                JsonObject owner = null;
                for (JsonElement e : call.state.list("videos")) {
                    JsonObject v = e.getAsJsonObject();
                    for (String field : new String[]{"video_url", "image_url", "video_pic"}) {
                        if (call.rest.equals(State.text(v, field))) {
                            owner = v;
                        }
                    }
                }
                if (owner == null || call.rest.isEmpty()) {
                    return Answer.text(404, "no such media: " + call.rest);
                }
                String name = String.valueOf(State.text(owner, "name"));
                if (call.rest.endsWith(".mp4")) {
                    return Answer.bytes(200, "video/mp4", mp4(name));
                }
                if (call.rest.endsWith(".png")) {
                    return Answer.bytes(200, "image/png", png(call.rest));
                }
                return Answer.text(404, "no such media: " + call.rest);
            }
        }));
    }

    private static Answer feedbackList(Call call) {
        String isHandle = call.param("is_handle");
        String mobile = call.param("mobile");
        long createdFrom = seconds(call.param("created_at_start"));
        long createdTo = seconds(call.param("created_at_end"));
        long handledFrom = seconds(call.param("handle_time_start"));
        long handledTo = seconds(call.param("handle_time_end"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.state.list("feedback")) {
            JsonObject f = e.getAsJsonObject();
            if (!String.valueOf(call.driverId()).equals(State.text(f, "driver_id"))) {
                continue;
            }
            if (isHandle != null && !isHandle.isEmpty() && !isHandle.equals(State.text(f, "is_handle"))) {
                continue;
            }
            if (mobile != null && !mobile.isEmpty() && !String.valueOf(State.text(f, "mobile")).contains(mobile)) {
                continue;
            }
            if (!inDays(seconds(State.text(f, "created_at")), createdFrom, createdTo)
                    || !inDays(seconds(State.text(f, "handle_time")), handledFrom, handledTo)) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String field : new String[]{"content", "mobile", "reply", "created_at", "handle_time", "is_handle"}) {
                item.addProperty(field, State.text(f, field));
            }
            found.add(0, item);
        }
        return Answer.ok("获取成功", page(found, call.intParam("page", 1), call.intParam("page_size", 15)));
    }

    /** True when no bound is set, else when time lies from the day of from to the end of the day of to. */
    private static boolean inDays(long time, long from, long to) {
        if (from <= 0 && to <= 0) {
            return true;
        }
        if (time <= 0) {
            return false;
        }
        return (from <= 0 || time >= from) && (to <= 0 || time < to + 86400);
    }

    /** One page (from 1) of items as WrapNumModel: {"num": all items, "list": the page}. */
    private static JsonObject page(List<JsonObject> items, int page, int size) {
        JsonArray list = new JsonArray();
        int from = Math.max(page - 1, 0) * Math.max(size, 0);
        for (int i = from; i < items.size() && i < from + size; i++) {
            list.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("num", items.size());
        answer.add("list", list);
        return answer;
    }

    /** VideoModel of a seeded video; bare file names become URLs under help/media/ here. */
    private static JsonObject video(Call call, JsonObject v) {
        JsonObject item = new JsonObject();
        item.addProperty("video_id", State.text(v, "video_id"));
        item.addProperty("name", State.text(v, "name"));
        for (String field : new String[]{"image_url", "video_url", "video_pic"}) {
            String file = State.text(v, field);
            item.addProperty(field, file == null || file.isEmpty() || file.contains("://")
                    ? file : call.server.url() + "/" + MEDIA + file);
        }
        return item;
    }

    /** A small MP4 (ISO base media) file: an ftyp box, then a free box holding the name. */
    private static byte[] mp4(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = "ftypisom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1);
        box(out, ftyp);
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] free = new byte[4 + text.length];
        System.arraycopy("free".getBytes(StandardCharsets.ISO_8859_1), 0, free, 0, 4);
        System.arraycopy(text, 0, free, 4, text.length);
        box(out, free);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, byte[] typeAndBody) {
        int size = typeAndBody.length + 4;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(typeAndBody, 0, typeAndBody.length);
    }

    /** A 320x180 one-colour PNG; the colour comes from the file name. */
    private static byte[] png(String name) throws Exception {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static long seconds(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Stand-in for the app's backend server (not part of the app): the user centre. On port 9998 the
 * profile changes (/uc/user/modifyUserInfo act nickname, sex, interested, photo; act=address is in
 * AccountApi), the hobby catalogue (/uc/user/getInterested) and the points (/uc/intergral …); on
 * 9999 the about page; on 9991 the app version check and the download of the newest version.
 *
 * Points: a user's balance is the user's "score"; each change of it is a record of the "points"
 * table {id, userinfoid, title, score, status, createtime}: status 1 = obtained (score > 0),
 * -1 = consumed (score < 0), so a user's records add up to the balance. Whoever moves points
 * (e.g. neighbour help when a request is finished) changes "score" and adds a record.
 *
 * Versions: the "versions" table {id, subversion, url, upiteration, editdate, size}; url is the
 * full download address, .../hx_admin/appupgrade/socialapp.apk?subversion=X, served here as a
 * package of size bytes.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class UserCentreApi extends Api {

    private static final int MAX_HOBBIES = 3;

    @Override
    protected void routes() {
        on(9998, "/uc/user/modifyUserInfo?act=nickname", q -> {
            JSONObject u = user(q.s("userinfoid"));
            String nickname = q.s("nickname").trim();
            if (nickname.isEmpty()) {
                throw refuse("昵称不能为空");
            }
            u.put("nickname", nickname);
            return ok("修改成功").object(view(u));
        });

        // 1 男, 2 女, 0 保密
        on(9998, "/uc/user/modifyUserInfo?act=sex", q -> {
            JSONObject u = user(q.s("userinfoid"));
            int sex = q.i("sex", -1);
            if (sex < 0 || sex > 2) {
                throw refuse("请选择性别");
            }
            u.put("sex", sex);
            return ok("修改成功").object(view(u));
        });

        // 爱好名称以逗号连接, 可含目录外自填的名称
        on(9998, "/uc/user/modifyUserInfo?act=interested", q -> {
            JSONObject u = user(q.s("userinfoid"));
            List<String> names = csv(q.s("interested"));
            if (names.isEmpty()) {
                throw refuse("请选择爱好");
            }
            if (names.size() > MAX_HOBBIES) {
                throw refuse("最多选择3个爱好");
            }
            u.put("interested", String.join(",", names));
            return ok("修改成功").object(view(u));
        });

        // 头像: multipart, 一个图片文件
        on(9998, "/uc/user/modifyUserInfo?act=photo", q -> {
            JSONObject u = user(q.s("userinfoid"));
            if (q.files().isEmpty()) {
                throw refuse("请选择头像");
            }
            u.put("photo", q.files().get(0).path);
            return ok("头像修改成功").object(view(u));
        });

        on(9998, "/uc/user/getInterested", q -> ok().data(table("hobbies").all()));

        // 积分余额: 完整的用户
        on(9998, "/uc/intergral/findAllAgg", q -> ok().object(view(user(q.s("userinfoid")))));

        // 积分明细: 全部 / -1 消费 / 1 获得; object.score = 所列记录之和
        on(9998, "/uc/intergral/index", q -> {
            String id = user(q.s("userinfoid")).getString("id");
            String status = q.s("status");
            List<JSONObject> rows = table("points").where(p -> id.equals(p.getString("userinfoid"))
                    && (status.isEmpty() || status.equals(p.getString("status"))));
            Comparator<JSONObject> byTime = Comparator.comparing(p -> p.getString("createtime"));
            if (!"0".equals(q.s("orderDirection"))) {
                // 新的在前; 同一时刻的, 后记的在前
                Collections.reverse(rows);
                byTime = byTime.reversed();
            }
            rows.sort(byTime);
            int sum = 0;
            for (JSONObject p : rows) {
                sum += p.getIntValue("score");
            }
            return ok().page(rows, q).object(obj("score", sum));
        });

        // 关于: 介绍与联系方式, 及最新版本的说明
        on(9999, "/ad/aboutapp/latestVersion", q -> {
            JSONObject about = (JSONObject) doc("about").clone();
            JSONObject v = newest();
            if (v != null) {
                about.put("id", v.getString("id"));
                about.put("upiteration", v.getString("upiteration"));
                about.put("editdate", v.getString("editdate"));
            }
            return ok().object(about);
        });

        // 版本检查: subversion = 应用当前版本; 有更新的版本时 object = 该版本
        on(9991, "/hx_admin/appupgrade/checkAppVersion", q -> {
            JSONObject v = newest();
            if (v == null || number(v.getString("subversion")) <= number(q.s("subversion"))) {
                return ok("已是最新版本");
            }
            return ok("有新版本").object(obj("id", v.getString("id"), "subversion", v.getString("subversion"),
                    "url", v.getString("url")));
        });

        // 安装包下载
        on(9991, "/hx_admin/appupgrade/socialapp.apk", q -> {
            JSONObject v = table("versions").find("subversion", q.s("subversion"));
            if (v == null) {
                throw gone("该版本不存在");
            }
            return Reply.bytes(apk(v), "application/vnd.android.package-archive");
        });
    }

    /** The version record with the highest subversion, or null. */
    private static JSONObject newest() {
        JSONObject best = null;
        for (JSONObject v : table("versions")) {
            if (best == null || number(v.getString("subversion")) > number(best.getString("subversion"))) {
                best = v;
            }
        }
        return best;
    }

    private static float number(String version) {
        try {
            return Float.parseFloat(version.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The package of that version: a zip naming the version, filled up to the record's size; the
     * same bytes on every download (entries dated by the record's editdate).
     */
    private static byte[] apk(JSONObject v) throws IOException {
        long time = v.getDate("editdate") == null ? 0 : v.getDate("editdate").getTime();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry name = new ZipEntry("version.txt");
            name.setTime(time);
            zip.putNextEntry(name);
            zip.write(("socialapp " + v.getString("subversion")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] fill = new byte[Math.max(0, v.getIntValue("size"))];
            new Random(v.getString("id").hashCode()).nextBytes(fill);
            ZipEntry entry = new ZipEntry("assets/data.bin");
            entry.setTime(time);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(fill.length);
            CRC32 crc = new CRC32();
            crc.update(fill);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(fill);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}

// Stand-in for the app's backend server (not part of the app): web pages, share pages, the
// update APK and uploaded files.
package com.valritia.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * /pages/agreement, /pages/questions (WebViews of the app), /i/{code} (invitation share page),
 * /invitations/show/{gid} (growth share page), /download/valritia.apk (update), /files/{name}
 * (uploads; {name}@{size} gets the stored file as it is), /backend/code?account=... (latest
 * verification code, for a person testing by hand).
 */
public class WebService {
    public static final String APK_PATH = "/download/valritia.apk";

    private final Store store;

    public WebService(Store store) {
        this.store = store;
    }

    public void register(BackendServer server) {
        server.page("/pages/agreement", ex -> html(ex, 200, "用户协议",
                "<p>欢迎使用本应用。注册即表示您同意：</p><ol>"
                        + "<li>您提供的手机号码或邮箱属于您本人；</li>"
                        + "<li>您在圈子中发布和编辑的资料仅对该圈子的成员可见；</li>"
                        + "<li>您可以随时修改或删除自己的资料。</li></ol>"));
        server.page("/pages/questions", ex -> html(ex, 200, "常见问题",
                "<h3>收不到验证码怎么办？</h3><p>请稍候重新获取，或选择语音验证码。</p>"
                        + "<h3>忘记密码怎么办？</h3><p>在登录页面找回密码，用手机号码或邮箱重新设置。</p>"
                        + "<h3>如何邀请成员？</h3><p>在圈子中选择邀请成员，通过短信、邮件或分享发送邀请。</p>"));
        server.page("/i/", this::invitationPage);
        server.page("/invitations/show/", this::growthPage);
        server.page(APK_PATH, ex -> BackendServer.send(ex, 200, "application/vnd.android.package-archive", apk()));
        server.page("/files/", this::file);
        server.page("/backend/code", this::code);
    }

    private void invitationPage(HttpExchange ex) throws IOException {
        String code = ex.getRequestURI().getPath().substring("/i/".length());
        Map<String, Object> page;
        synchronized (store) {
            page = store.invitationPages.get(code);
        }
        if (page == null) {
            html(ex, 404, "邀请", "<p>邀请不存在或已失效。</p>");
        } else {
            html(ex, 200, "邀请", "<p>" + esc(page.get("inviter")) + " 邀请您加入【" + esc(page.get("circle"))
                    + "】</p><p>邀请码：" + esc(code) + "</p>");
        }
    }

    private void growthPage(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/invitations/show/".length());
        Map<String, Object> page = null;
        try {
            synchronized (store) {
                page = store.growthPages.get(Integer.valueOf(id));
            }
        } catch (NumberFormatException e) {
            // not an id: no such page
        }
        if (page == null) {
            html(ex, 404, "成长", "<p>内容不存在或已删除。</p>");
        } else {
            html(ex, 200, esc(page.get("title")), "<p>" + esc(page.get("content")) + "</p>");
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        int sized = name.indexOf('@');
        if (sized > 0) {
            // A sized copy ("f1.jpg@200w_200h.jpg"): the stored file is served as it is.
            name = name.substring(0, sized);
        }
        Store.StoredFile f;
        synchronized (store) {
            f = store.file(name);
        }
        if (f == null) {
            BackendServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            BackendServer.send(ex, 200, f.contentType, f.data);
        }
    }

    private void code(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String account = query != null && query.startsWith("account=")
                ? URLDecoder.decode(query.substring("account=".length()), StandardCharsets.UTF_8) : "";
        String code;
        synchronized (store) {
            code = store.lastCode(account);
        }
        BackendServer.send(ex, code == null ? 404 : 200, "text/plain; charset=utf-8",
                (code == null ? "no code" : code).getBytes(StandardCharsets.UTF_8));
    }

    /** A package file naming the offered version (a zip, as an APK is). */
    private byte[] apk() throws IOException {
        String version;
        synchronized (store) {
            version = store.androidVersion;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Name: " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
        BackendServer.send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

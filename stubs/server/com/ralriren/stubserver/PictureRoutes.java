/*
 * Stand-in for the app's backend server (not part of the app): the pictures that its answers name.
 */
package com.ralriren.stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The pictures of the data and the routes (banners, icons, goods, the daily card, the policy...)
 * are named on a made-up host, which the app's Picasso client (not redirected by syd.server)
 * can't reach. Every answer names them on this server instead (see {@link #onServer}), and this
 * route serves each a placeholder: the file of its first folder under {@link #FILES} (banner,
 * guide, mall...: one solid colour a folder), else picture.png.
 */
final class PictureRoutes {

    /** The host the pictures are named on in the data and the routes. */
    static final String HOST = "https://img.lender.example/";
    /** Where this server serves them: HOST's paths under it. */
    static final String PATH = "/img/";
    /** The placeholder files, one a folder. */
    static final String FILES = "stubs/server/img/";

    private PictureRoutes() {
    }

    static void register(StubServer server) {
        // Picasso (banners, icons, goods, the daily card) and PhotoViewActivity (the policy).
        server.prefixRoute(PATH, false, call -> {
            String rest = call.path.substring(PATH.length());
            Path file = Paths.get(FILES, rest.substring(0, Math.max(rest.indexOf('/'), 0)) + ".png");
            try {
                return new StubServer.Raw("image/png", Files.readAllBytes(Files.isRegularFile(file) ? file
                        : Paths.get(FILES, "picture.png")));
            } catch (IOException e) {
                throw new StubServer.ApiException(1, "no picture");
            }
        });
    }

    /** A JSON answer with its pictures named on the server at url (e.g. http://127.0.0.1:8080). */
    static String onServer(String json, String url) {
        return json.replace(HOST, url + PATH);
    }
}

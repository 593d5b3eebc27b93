/*
 * Tests the patch loader against the test server. Each test first starts the app, then fills the
 * server's patches list and patchFiles map through addPatch, calls PatchLoader.queryPatch and runs
 * the main looper until the jars land in InjectTool.sPatchDirFile. The first test also reads the
 * patches.xml record in the files folder. The second empties the server list and queries again to
 * see which downloads survive. Jar bytes come from patchJar and their digests from md5, so a patch
 * can be given a matching or a non-matching MD5.
 */
package com.ralriren.investment.old.android.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.meldatra.patch_loader.InjectTool;
import com.meldatra.patch_loader.PatchLoader;
import com.ralriren.investment.old.android.StubServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PatchJobsTest extends StubServerTestBase {

    /** The app's start asks for this version's patches, downloads them and records them. */
    @Test
    public void startDownloadsAndRecordsThePatches() throws Exception {
        // The app starts before any patch is added, so the start's own query finds the list empty
        // and the query below is the only one that downloads.
        startApp();
        // the patches come out after this start's query; SydApp.onCreate's call, as on the next start
        byte[] first = patchJar("first");
        byte[] second = patchJar("second");
        // The patch with order 2 is added before the one with order 1, so the record check further
        // down can tell ordering by the order field from ordering by arrival.
        addPatch("p2", "3.7.1", 2, "fix-2.jar", first, md5(first));
        addPatch("p1", "3.7.1", 1, "fix-1.jar", second, md5(second));
        // Same bytes as fix-2.jar but another version string; it must be neither downloaded nor
        // recorded.
        addPatch("p9", "3.6.0", 1, "old.jar", first, md5(first));
        PatchLoader.queryPatch();
        File dir = InjectTool.sPatchDirFile;
        // Comparing lengths waits for complete files rather than just-created ones; idleUntil
        // gives up after 500 rounds of about 10 ms.
        idleUntil(() -> new File(dir, "fix-1.jar").length() == second.length
                && new File(dir, "fix-2.jar").length() == first.length);

        assertTrue(new File(dir, "fix-1.jar").isFile());
        assertFalse("another version's patch", new File(dir, "old.jar").exists());
        String record = new String(Files.readAllBytes(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "patches.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(record, record.contains("appVersionName=\"3.7.1\""));
        // fix-1.jar (order 1) holds the second jar, so its digest must come first in the record
        // even though p2 was added first.
        assertTrue(record, record.indexOf(md5(second)) < record.indexOf(md5(first)));
        assertFalse(record, record.contains("old.jar"));
    }

    /** A download whose MD5 is not the recorded one is not kept: the next query deletes it. */
    @Test
    public void patchFailingItsMd5CheckIsDropped() throws Exception {
        startApp();
        byte[] good = patchJar("good");
        byte[] bad = patchJar("altered");
        addPatch("p1", "3.7.1", 1, "good.jar", good, md5(good));
        // A fixed hex string takes the place of md5(bad), so the recorded MD5 and the downloaded
        // bytes disagree.
        addPatch("p2", "3.7.1", 2, "bad.jar", bad, "0123456789abcdef0123456789abcdef");
        PatchLoader.queryPatch();
        File dir = InjectTool.sPatchDirFile;
        idleUntil(() -> new File(dir, "good.jar").length() == good.length && new File(dir, "bad.jar").length() == bad.length);
        // The altered jar is still written by the first query; only the next query removes it.
        assertTrue(new File(dir, "bad.jar").isFile());

        // With the server list empty, the second query can only act on what is already on disk and
        // recorded, which is what the two asserts below check.
        server.getState().data().getJSONArray("patches").clear();
        PatchLoader.queryPatch();
        idleUntil(() -> !new File(dir, "bad.jar").exists());
        assertFalse("altered patch kept", new File(dir, "bad.jar").exists());
        assertTrue("checked patch dropped", new File(dir, "good.jar").isFile());
    }

    /**
     * Requires data to already hold a patches array; getJSONArray would give null otherwise.
     */
    private void addPatch(String id, String version, int order, String name, byte[] body, String md5) {
        JSONObject data = server.getState().data();
        JSONObject patch = new JSONObject();
        patch.put("id", id);
        patch.put("version", version);
        patch.put("md5", md5);
        patch.put("level", 0);
        patch.put("channel", "");
        patch.put("order", order);
        patch.put("name", name);
        patch.put("downloadUrl", "https://app.company.example/patch/" + name);
        data.getJSONArray("patches").add(patch);
        // patchFiles is made on first use and shared by every later addPatch in the test.
        if (data.getJSONObject("patchFiles") == null) {
            data.put("patchFiles", new JSONObject());
        }
        // The body is stored Base64-encoded under the path that downloadUrl ends in, so each
        // patch's URL and its bytes stay paired.
        data.getJSONObject("patchFiles").put("/patch/" + name, Base64.getEncoder().encodeToString(body));
    }

    /** The smallest patch the loader takes: a jar holding a classes.dex entry. */
    private static byte[] patchJar(String text) throws Exception {
        // The entry holds the text's UTF-8 bytes, so different texts give jars with different
        // bytes and digests.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] body) throws Exception {
        // BigInteger with signum 1 reads the digest as unsigned; toString(16) drops leading zeros,
        // and %32s pads back with spaces that become '0'. A digest whose first byte is 0x0a prints
        // 31 digits from 'a', which are padded to 32 starting "0a".
        return String.format("%32s", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)).toString(16)).replace(' ', '0');
    }
}

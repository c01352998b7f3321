package velvovo.apps.getijden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetijdenDownloaderTest {
    @Rule
    public TemporaryFolder map = new TemporaryFolder();

    @Test
    public void cleanCacheFolderWistAlleenAndereDatumsVanDezelfdePlaats() throws IOException {
        File oud = map.newFile("20260615_7-VLISSGN.xml");
        File nieuw = map.newFile("20260616_7-VLISSGN.xml");
        File anderePlaats = map.newFile("20260615_7-BATH.xml");
        new GetijdenDownloader(null, map.getRoot() + "/").CleanCacheFolder(map.getRoot().getPath(), nieuw.getName());
        assertFalse(oud.exists());
        assertTrue(nieuw.exists() && anderePlaats.exists());
    }
}

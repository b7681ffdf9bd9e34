package cn.lorlerix.succulentbook;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Makes the app's data folder that Android makes at install, and drops the copied database. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    static final String[] ALL_NAMES = {"玉露", "条纹十二卷", "熊童子", "桃美人", "吉娃娃", "静夜", "生石花"};

    @Before
    public void freshDatabase() {
        new File("/data/data/cn.lorlerix.succulentbook/").mkdirs();
        new File("/data/data/cn.lorlerix.succulentbook/databases/succulent.db").delete();
    }
}

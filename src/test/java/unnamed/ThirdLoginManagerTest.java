package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginManagerTest {

    @After
    public void tearDown() {
        ThirdLoginManager.getInstance().deleteThirdUserInfo();
        ThirdLoginManager.instance = null;
    }

    /** A QQ login whose account has no avatar is still known after the app restarts. */
    @Test
    public void loginWithoutAvatarIsKeptAfterRestart() {
        ThirdPartyUserInfo info = new ThirdPartyUserInfo();
        info.accessToken = "token1";
        info.expiresIn = 7200L;
        info.userName = "mo_123";
        info.thirdUid = "openid1";
        info.type = ThirdPartyUserInfo.TYPE_QQ;
        ThirdLoginManager.getInstance().saveThirdUserInfo(info);

        ThirdLoginManager.instance = null;
        ThirdPartyUserInfo loaded = ThirdLoginManager.getInstance().getLastThirdUserInfo();

        assertNotNull(loaded);
        assertEquals("mo_123", loaded.userName);
        assertEquals("0100_openid1", loaded.getPrefixedUid());
        assertNull(loaded.profileUrl);
    }
}

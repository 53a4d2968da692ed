package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {

    @Test
    public void postsStayWhenUserInfoIsEmpty() {
        LgtDataModel model = MessageFactory.parseResponse(0,
                "{\"errorCode\":0,\"result\":{\"postlist\":{\"1\":{\"pid\":5,\"content\":\"hello\"}},\"userinfo\":{}}}");
        assertNotNull(model);
        assertEquals(1, model.getItems().size());
        assertEquals("hello", model.getItems().get(0).getContent());
    }

    @Test
    public void textBeforeAnUnreadableSegmentIsShown() {
        LgtDataModel model = MessageFactory.parseResponse(0,
                "{\"errorCode\":0,\"result\":{\"postlist\":{\"1\":{\"pid\":5,\"content\":\"buy <begin>oops<end> now\"}}}}");
        assertEquals("buy  now", model.getItems().get(0).getContent());
    }
}

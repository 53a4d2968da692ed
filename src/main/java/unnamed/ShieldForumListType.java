/*
 * Subclassing TypeToken captures List<MessageSettingModel> so Gson can deserialize forum arrays.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.evtanix.android.component.push.setting.MessageSettingModel;

import java.util.List;

public class ShieldForumListType extends TypeToken<List<MessageSettingModel>> {
}

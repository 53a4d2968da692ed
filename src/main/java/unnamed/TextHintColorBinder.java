/*
 * Data-binding adapter for the text_auto_hintcolor_id attribute. It looks up the color id through
 * ThemeManager with the EditText's context and sets the result as the hint color.
 */
package unnamed;

import android.widget.EditText;

import androidx.databinding.BindingAdapter;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.theme.ThemeManager;

public class TextHintColorBinder {

    @BindingAdapter(value = "text_auto_hintcolor_id")
    public void bindHintColor(IComponent component, EditText editText, int id) {
        editText.setHintTextColor(ThemeManager.getColor(editText.getContext(), id));
    }

}

/*
 * Contract for a bar bound to an adapter of type T, set up from a context and optional attributes,
 * that receives Messages.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NavBar<T extends NaviAdapter> {

    void initialize(Context context, @Nullable AttributeSet attrs);
    void setupWithAdapter(T adapter);
    void handleMsg(@NonNull Message msg);
    void setAdapter(@NonNull T adapter);
}

/*
 * Contract for starting a fragment from a FieldBundle plus a component Bundle; it returns a
 * boolean and declares the ActivityNotFoundException and SecurityException a launch may throw.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.os.Bundle;

import androidx.annotation.NonNull;

public interface FragmentStarter {

    String START_FRAGMENT_KEY = "StartFragment";

    boolean startFragment(@NonNull FieldBundle fieldBundle, @NonNull Bundle componentBundle)
            throws ActivityNotFoundException, SecurityException;
}

/*
 * Empty class whose only content is the androidx data binding @BindingBuildInfo annotation.
 */
package unnamed;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}

// Stand-in for androidx.databinding.DataBindingComponent, the interface that the data binding compiler writes for
// an app (no compiler runs in this build). It hands the generated bindings the objects whose instance binding
// adapters they call; the getters are those the generated classes of this app call.
package androidx.databinding;

public interface DataBindingComponent {

    unnamed.ViewBindingAdapter getViewBindingAdapter();

    unnamed.TextViewBindingAdapter getTextViewBindingAdapter();

    unnamed.ImageViewBindingAdapter getImageViewBindingAdapter();
}

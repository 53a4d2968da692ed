package unnamed;

import io.reactivex.Flowable;

public interface FlowableTransformer2<T, R> {

        @NonNull2
        R apply(@NonNull2 Flowable<T> upstream);
    }

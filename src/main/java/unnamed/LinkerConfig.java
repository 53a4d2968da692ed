/*
 * Accepts either of two index-resolver kinds for items of type T.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * 链接器配置
 */
public interface LinkerConfig<T> {

    void withClassLinker(@NonNull IndexResolver<T> linker);

    void withLinker(@NonNull IndexResolver2<T> linker);
}

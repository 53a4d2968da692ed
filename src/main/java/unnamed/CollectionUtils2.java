/*
 * An empty final subclass of Kotlin's generated collections helper class that adds nothing of its
 * own.
 */
package unnamed;

import kotlin.collections.CollectionsKt___CollectionsKt;

public final class CollectionUtils2 extends CollectionsKt___CollectionsKt {}

package unnamed;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Merges two lists, each assumed ordered by the comparator, into one new ordered list in linear
 * time, as a two-argument function usable in reactive pipelines.
 */
public final class SortedListMerger <T> implements BiFunction<List<T>, List<T>, List<T>> {

    public final Comparator<? super T> comparator;
    public SortedListMerger(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public List<T> apply(List<T> list1, List<T> list2) throws Exception {
        int size = list1.size() + list2.size();
        if (size == 0) {
            return new ArrayList<>();
        }
        // Presizing to the combined length avoids regrowth.
        List<T> result = new ArrayList<>(size);

        Iterator<T> iterator1 = list1.iterator();
        Iterator<T> iterator2 = list2.iterator();
        T ele1 = iterator1.hasNext() ? iterator1.next() : null;
        T ele2 = iterator2.hasNext() ? iterator2.next() : null;
        while (ele1 != null && ele2 != null) {
            // Ties take from list2 first: merging [1,4] with [2,4] gives 1, 2, then list2's 4,
            // then list1's 4.
            if (comparator.compare(ele1, ele2) < 0) {
                result.add(ele1);
                ele1 = iterator1.hasNext() ? iterator1.next() : null;
            } else {
                result.add(ele2);
                ele2 = iterator2.hasNext() ? iterator2.next() : null;
            }
        }

        // Once one side is exhausted, the other side's held element and its remaining items are
        // appended unchanged.
        if (ele1 != null) {
            result.add(ele1);
            while (iterator1.hasNext()) {
                result.add(iterator1.next());
            }
        } else {
            result.add(ele2);
            while (iterator2.hasNext()) {
                result.add(iterator2.next());
            }
        }


        return result;
    }
}

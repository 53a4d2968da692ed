/*
 * Carries a success flag and the returned list of QSDynamicItem entries.
 */
package unnamed;

import java.util.List;

public class QSDynamicListResult {

    public boolean success;
    public List<QSDynamicItem> qsDynamicList;
}

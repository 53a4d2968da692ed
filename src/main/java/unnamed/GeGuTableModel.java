/*
 * Binds a table model to page 1278 through the superclass and keeps the landscape table view it
 * serves.
 */
package unnamed;

import com.evtanix.android.component.GeGuDDETableLandscape;

/**
 * 个股DDE横屏表格的数据模型，页面号1278的表格数据
 */
public class GeGuTableModel extends TableModel2 {

    private final GeGuDDETableLandscape table;

    public GeGuTableModel(GeGuDDETableLandscape table) {
        super(1278);
        this.table = table;
    }
}
